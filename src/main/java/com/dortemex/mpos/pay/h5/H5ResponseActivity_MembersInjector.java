/*
 * Fills the fields of an H5ResponseActivity from ten Dagger providers. create only wraps the
 * providers, and each call to injectMembers asks every provider for a value once and assigns it.
 * The web view goes through PayList_MembersInjector's static injector rather than a method here.
 * The presenter is set last through the activity's setPresenter method instead of a direct field
 * write, so that method runs after all view and handler fields are already in place. The static
 * inject methods can also be called alone to set one member.
 */
package com.dortemex.mpos.pay.h5;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.pay.h5.base.PayList_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class H5ResponseActivity_MembersInjector implements MembersInjector<H5ResponseActivity> {
    private final Provider<WLWebView> webViewProvider;
    private final Provider<ImageView> backProvider;
    private final Provider<ImageView> closeProvider;
    private final Provider<TextView> titleViewProvider;
    private final Provider<TextView> seeTheOrderDetailsProvider;
    private final Provider<FrameLayout> wvContainerProvider;
    private final Provider<MessageGrasp> tongLianMsgHandleProvider;
    private final Provider<MessageGrasp> yiMsgHandleProvider;
    private final Provider<MessageGrasp> sYMsgHandleProvider;
    private final Provider<PayPresenter> presenterProvider;

    /**
     * Only stores the providers; no provider is asked for a value until injectMembers runs.
     */
    public H5ResponseActivity_MembersInjector(Provider<WLWebView> webViewProvider, Provider<ImageView> backProvider, Provider<ImageView> closeProvider, Provider<TextView> titleViewProvider, Provider<TextView> seeTheOrderDetailsProvider, Provider<FrameLayout> wvContainerProvider, Provider<MessageGrasp> tongLianMsgHandleProvider, Provider<MessageGrasp> yiMsgHandleProvider, Provider<MessageGrasp> sYMsgHandleProvider, Provider<PayPresenter> presenterProvider) {
        this.webViewProvider = webViewProvider;
        this.backProvider = backProvider;
        this.closeProvider = closeProvider;
        this.titleViewProvider = titleViewProvider;
        this.seeTheOrderDetailsProvider = seeTheOrderDetailsProvider;
        this.wvContainerProvider = wvContainerProvider;
        this.tongLianMsgHandleProvider = tongLianMsgHandleProvider;
        this.yiMsgHandleProvider = yiMsgHandleProvider;
        this.sYMsgHandleProvider = sYMsgHandleProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Static factory with the same ten providers in the same order as the constructor; a swap
     * between two providers of the same type, such as the three MessageGrasp ones, would still
     * compile but wire the wrong handler.
     */
    public static MembersInjector<H5ResponseActivity> create(Provider<WLWebView> webViewProvider, Provider<ImageView> backProvider, Provider<ImageView> closeProvider, Provider<TextView> titleViewProvider, Provider<TextView> seeTheOrderDetailsProvider, Provider<FrameLayout> wvContainerProvider, Provider<MessageGrasp> tongLianMsgHandleProvider, Provider<MessageGrasp> yiMsgHandleProvider, Provider<MessageGrasp> sYMsgHandleProvider, Provider<PayPresenter> presenterProvider) {
        return new H5ResponseActivity_MembersInjector(webViewProvider, backProvider, closeProvider, titleViewProvider, seeTheOrderDetailsProvider, wvContainerProvider, tongLianMsgHandleProvider, yiMsgHandleProvider, sYMsgHandleProvider, presenterProvider);
    }

    @Override
    public void injectMembers(H5ResponseActivity instance) {
        // The web view member is set by the injector of PayList, so this class has no
        // injectWebView of its own.
        PayList_MembersInjector.injectWebView(instance, webViewProvider.get());
        injectBack(instance, backProvider.get());
        injectClose(instance, closeProvider.get());
        injectTitleView(instance, titleViewProvider.get());
        injectSeeTheOrderDetails(instance, seeTheOrderDetailsProvider.get());
        injectWvContainer(instance, wvContainerProvider.get());
        injectTongLianMsgHandle(instance, tongLianMsgHandleProvider.get());
        injectYiMsgHandle(instance, yiMsgHandleProvider.get());
        injectSYMsgHandle(instance, sYMsgHandleProvider.get());
        // Coming after every field assignment, setPresenter can rely on the views and message
        // handlers above already being set.
        injectSetPresenter(instance, presenterProvider.get());
    }

    public static void injectBack(H5ResponseActivity instance, ImageView back) {
        instance.back = back;
    }

    public static void injectClose(H5ResponseActivity instance, ImageView close) {
        instance.close = close;
    }

    public static void injectTitleView(H5ResponseActivity instance, TextView titleView) {
        instance.titleView = titleView;
    }

    public static void injectSeeTheOrderDetails(H5ResponseActivity instance, TextView seeTheOrderDetails) {
        instance.seeTheOrderDetails = seeTheOrderDetails;
    }

    public static void injectWvContainer(H5ResponseActivity instance, FrameLayout wvContainer) {
        instance.wvContainer = wvContainer;
    }

    /**
     * The three MessageGrasp providers share one type and are told apart only by their position in
     * the constructor, so each must be bound to the matching handler.
     */
    public static void injectTongLianMsgHandle(H5ResponseActivity instance, MessageGrasp TongLianMsgHandle) {
        instance.TongLianMsgHandle = TongLianMsgHandle;
    }

    public static void injectYiMsgHandle(H5ResponseActivity instance, MessageGrasp YiMsgHandle) {
        instance.YiMsgHandle = YiMsgHandle;
    }

    public static void injectSYMsgHandle(H5ResponseActivity instance, MessageGrasp SYMsgHandle) {
        instance.SYMsgHandle = SYMsgHandle;
    }

    /**
     * Injects through a setter, so any logic inside setPresenter runs during injection.
     */
    public static void injectSetPresenter(H5ResponseActivity instance, PayPresenter presenter) {
        instance.setPresenter(presenter);
    }
}
