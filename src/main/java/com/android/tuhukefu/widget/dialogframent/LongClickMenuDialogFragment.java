/*
 * Shows a small dialog whose only action is copy. Tapping it passes MenuAction.COPY to the
 * callback given through setCallBack and then dismisses. onResume sizes the dialog to 75% of the
 * screen width. show(FragmentManager) does nothing for a null manager and otherwise shows the
 * dialog under TAG.
 */
package com.android.tuhukefu.widget.dialogframent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dortemex.kefu.R;

public class LongClickMenuDialogFragment extends KeFuBaseDialogFragment implements View.OnClickListener {
    /**
     * Used as the fragment tag by show(FragmentManager).
     */
    private static final String        TAG = "LongClickMenuDialogFragment";

    private              MenuClickCallBack callBack;

    public enum MenuAction {
        COPY
    }

    /**
     * Returns this so calls can chain, as in newInstance().setCallBack(cb).show(manager).
     */
    public LongClickMenuDialogFragment setCallBack(MenuClickCallBack callBack){
        this.callBack = callBack;
        return this;
    }

    public static LongClickMenuDialogFragment newInstance() {
        Bundle args = new Bundle();
        LongClickMenuDialogFragment fragment = new LongClickMenuDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Transparent window background lets the layout's own background and shape show.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.kefu_widget_long_click_menu, container,
            false);
        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onResume() {
        // 获取屏幕尺寸信息
        DisplayMetrics dm = new DisplayMetrics();
        // Resizing happens in onResume, after the dialog window exists; a 1080px-wide screen gives
        // an 810px-wide dialog with height wrapping its content.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //屏幕的宽度
        int screenWidth = dm.widthPixels;
        getDialog().getWindow().setLayout((int) (screenWidth * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view,
        @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // getView() is non-null here because this runs from onViewCreated.
        getView().findViewById(R.id.copy).setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        this.show(manager, TAG);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.copy){
            // With no callback set, tapping copy does nothing and the dialog stays open.
            if(callBack != null){
                callBack.onClick(MenuAction.COPY);
                dismissAllowingStateLoss();
            }
        }
    }

    public interface MenuClickCallBack{
        void onClick(MenuAction action);
    }
}
