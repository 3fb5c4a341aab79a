/*
 * Shows a bottom-anchored dialog that lists map apps to navigate with, plus a cancel row, and
 * reports the user's pick through a Callback2. The caller creates it with newInstance and must
 * call setData before the views are bound, because bindData builds the list from the stored
 * context, flag and callback. setupViews wires the RecyclerView and NavigateOptionAdapter.
 * loadOptions fills the list, and onOptionClick turns a tapped row's code into dismissal and a
 * callback.
 */
package com.dortemex.android.platform.web.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.ViewHolder;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.platform.web.R;
import com.dortemex.android.platform.web.navigation.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

public class NavigateOptionDialog extends BaseDialog {

    private LinearLayout rootLayout;
    private NavigateOptionAdapter adapter;
    private Callback2<Boolean,String> callback;
    private boolean showOnlyInstalled = false;//是否只展示已安装的导航选项，默认展示全部
    /**
     * Stored as a plain Context but cast back to Activity in setupViews, so setData's Activity
     * argument is what makes that cast hold.
     */
    private Context context;

    public static NavigateOptionDialog newInstance(){
        NavigateOptionDialog dialog = new NavigateOptionDialog();
        // Configures the layout to fill the width, wrap its height and sit at the bottom of the
        // screen.
        dialog.configs(-1, R.layout.platform_web_layout_navigation_dialog,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutIndexs.Bottom, null);
        return dialog;
    }

    public void setData(Activity context, boolean showOnlyInstalled,Callback2<Boolean,String> callback){
        this.context = context;
        this.callback = callback;
        this.showOnlyInstalled = showOnlyInstalled;
    }

    private void setupViews(ViewHolder holder) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_view);
        rootLayout = (LinearLayout) holder.getView(R.id.ll_root_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NavigateOptionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> NavigateOptionDialog.this.onOptionClick(adapter1,view,position));
        // Options are rebuilt every time views are bound, so the installed-app checks reflect the
        // state at that moment.
        loadOptions((Activity) context);
    }

    private void onOptionClick(BaseQuickAdapter adapter, View view, int position) {
        List<NavigateOptionModel> options = this.adapter.getData();
        // Rejects positions outside the current data, such as the -1 a list reports for a row that
        // is no longer attached.
        if (position <= -1 || position >= options.size()) {
            return;
        }
        NavigateOptionModel selectModel = options.get(position);
        if(selectModel==null){
            return;
        }
        String code = selectModel.getButtonCode();
        if(NullCheckUtils.checkNotNull(code)){
            // "baidu" and "gaode" dismiss and then pass true with the code. "cancel" only
            // dismisses. Any other code leaves the dialog open and sends nothing, so setData must
            // have supplied a non-null callback before a map row can be tapped.
            switch (code){
                case "baidu":
                    dismissAllowingStateLoss();
                    callback.callback(true,"baidu");
                    break;
                case "gaode":
                    dismissAllowingStateLoss();
                    callback.callback(true,"gaode");
                    break;
                case "cancel":
                    dismissAllowingStateLoss();
                    break;
            }
        }
    }

    private void loadOptions(Activity context){
        List<NavigateOptionModel> list = new ArrayList<>();
        // With showOnlyInstalled false both map rows are always added. With true, each is added
        // only if its package is installed, so the list ends up with one to three rows.
        if(!showOnlyInstalled || AppInstallChecker.isAppAvailable(context,"com.baidu.BaiduMap")){
            NavigateOptionModel model = new NavigateOptionModel();
            model.setButtonCode("baidu");
            model.setButtonName("百度地图");
            model.setButtonColor(ContextCompat.getColor(context,R.color.platform_web_0A0F1A));
            list.add(model);
        }
        if(!showOnlyInstalled || AppInstallChecker.isAppAvailable(context,"com.autonavi.minimap")){
            NavigateOptionModel gaodeModel = new NavigateOptionModel();
            gaodeModel.setButtonCode("gaode");
            gaodeModel.setButtonName("高德地图");
            gaodeModel.setButtonColor(ContextCompat.getColor(context,R.color.platform_web_0A0F1A));
            list.add(gaodeModel);
        }
        // The cancel row is always added last, so the list is never empty and its first row gets
        // the adapter's top-rounded styling.
        NavigateOptionModel cancelModel = new NavigateOptionModel();
        cancelModel.setButtonCode("cancel");
        cancelModel.setButtonName("取消");
        cancelModel.setButtonColor(ContextCompat.getColor(context,R.color.platform_web_666F80));
        list.add(cancelModel);
        adapter.setNewData(list);
    }

    @Override
    public void bindData(ViewHolder holder) {
        if(holder!=null){
            setupViews(holder);
        }
    }


    public interface Callback2<T, R> {
        /**
         * The dialog always calls this with true as the first argument and the chosen code,
         * "baidu" or "gaode", as the second.
         */
        void callback(T success, R failure);
    }

}
