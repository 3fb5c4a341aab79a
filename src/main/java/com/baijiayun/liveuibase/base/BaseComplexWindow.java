/*
 * Base for windows whose body is fragments. The constructor finds the room's RouterViewModel,
 * records mode and orientation, and then calls the subclass hooks in a fixed order: title, exit
 * and back listeners, button visibility, container view and finally initView. These hooks run
 * inside this constructor, before any subclass field initialisers, so they must not rely on the
 * subclass's own fields.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/** A window with back and close buttons and a title, whose content pages are fragments. */
public abstract class BaseComplexWindow extends BaseWindow {
    protected FragmentManager mFragmentManager;
    protected RouterViewModel mRouterViewModel;
    protected FrameLayout complexContainer;
    protected boolean isLiveEE;
    protected boolean isPortrait;

    public BaseComplexWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        mFragmentManager = fragmentManager;
        // The room activity supplies its own RouterViewModel, and any other FragmentActivity gets
        // one scoped to it. Other contexts leave it null, which makes isLiveEE false.
        if (context instanceof LiveRoomBaseActivity) {
            mRouterViewModel = ((LiveRoomBaseActivity) context).getRouterViewModel();
        } else if (context instanceof FragmentActivity) {
            mRouterViewModel = new ViewModelProvider((FragmentActivity) context).get(RouterViewModel.class);
        }
        isLiveEE = mRouterViewModel != null && mRouterViewModel.isLiveEE();
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The view model becomes the router only when the context itself was not a RouterListener.
        if (mRouterViewModel != null && routerListener == null) routerListener = mRouterViewModel;
        setTitle(getDefaultWindowTitle());
        setExitListener();
        setBackListener();
        setBackBtnVisibility(isShowBackBtn() ? View.VISIBLE : View.GONE);
        $.id(R.id.iv_complex_window_refresh).visibility(isShowRefreshBtn() ? View.VISIBLE : View.GONE);
        onCreateContainerView(context);
        initView();
    }

    @Override
    protected View onCreateView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.bjy_base_window_complex, null);
        // Assigned while BaseWindow's constructor runs, so it is ready when onCreateContainerView
        // is called later.
        complexContainer = root.findViewById(R.id.fl_complex_window_container);
        return root;
    }

    protected abstract void setExitListener();

    protected abstract void setBackListener();

    protected abstract String getDefaultWindowTitle();

    protected abstract void onCreateContainerView(Context context);

    protected void initView() {
    }

    protected abstract void showFragment(Fragment fragment);

    protected abstract void removeFragment(Fragment fragment);

    protected boolean isShowBackBtn() {
        return true;
    }

    protected boolean isShowRefreshBtn() {
        return false;
    }

    protected void setBackBtnVisibility(int visibility) {
        $.id(R.id.iv_complex_window_back).visibility(visibility);
    }

    protected void setTitle(int res) {
        setTitle(context.getString(res));
    }

    protected void setTitle(String title) {
        ((TextView) view.findViewById(R.id.tv_complex_window_title)).setText(title);
    }

    protected void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
