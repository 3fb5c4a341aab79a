/*
 * Dagger members injector for PayList. It holds a WLWebView provider, and on injectMembers it
 * takes one instance from it. It writes that instance straight into the protected webView field,
 * which it can reach because it shares PayList's package.
 */
package com.dortemex.mpos.pay.h5.base;

import com.dortemex.mpos.bridge.WLWebView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayList_MembersInjector implements MembersInjector<PayList> {
    private final Provider<WLWebView> webViewProvider;

    public PayList_MembersInjector(Provider<WLWebView> webViewProvider) {
        this.webViewProvider = webViewProvider;
    }

    public static MembersInjector<PayList> create(Provider<WLWebView> webViewProvider) {
        return new PayList_MembersInjector(webViewProvider);
    }

    @Override
    public void injectMembers(PayList instance) {
        injectWebView(instance, webViewProvider.get());
    }

    public static void injectWebView(PayList instance, WLWebView webView) {
        instance.webView = webView;
    }
}
