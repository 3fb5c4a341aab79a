/*
 * Dagger component that fills an H5ResponseActivity's fields. build() requires both modules.
 * initialize wraps each module factory in DoubleCheck, so each view, the web view, the presenter
 * and each MessageGrasp is made once per component and then reused. inject pulls every value and
 * hands it to the members injectors, with the web view going through PayList's injector. The three
 * callback factories are not wrapped, but each feeds only one cached MessageGrasp, so each
 * callback is built once as well.
 */
package com.dortemex.mpos.pay.h5.di;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.pay.h5.H5ResponseActivity_MembersInjector;
import com.dortemex.mpos.pay.h5.PayPresenter;
import com.dortemex.mpos.pay.h5.base.PayList_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerH5Component implements H5Component {
    /**
     * Scoped providers set in initialize; the first get() calls the module, and later calls return
     * the same object.
     */
    private Provider<ImageView> provideBackProvider;

    private Provider<ImageView> provideCloseProvider;

    private Provider<TextView> provideTitleViewProvider;

    private Provider<TextView> provideSeeOrderDetailsProvider;

    private Provider<FrameLayout> provideWVContainerProvider;

    /**
     * Unscoped: each get() asks H5CallBackModule for a new callback.
     */
    private H5CallBackModule_ProvideSYCallBackFactory provideSYCallBackProvider;

    private Provider<MessageGrasp> provideMessageGraspSYProvider;

    private H5CallBackModule_ProvideTongLianCallBackFactory provideTongLianCallBackProvider;

    private Provider<MessageGrasp> provideMessageGraspTlProvider;

    private H5CallBackModule_ProvideYiCallBackFactory provideYiCallBackProvider;

    private Provider<MessageGrasp> provideMessageGraspYiProvider;

    private Provider<PayPresenter> providePayPresenterProvider;

    private Provider<WLWebView> provideWebViewProvider;

    /**
     * Only Builder.build reaches this, after checking that both modules are set.
     */
    private DaggerH5Component(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Callback factories are assigned before the MessageGrasp factories that take them as
     * arguments; reversing that order would pass null fields, and those MessageGrasp factories
     * would fail on their first get().
     */
    private void initialize(final Builder builder) {
        // No module method runs here; each runs on the first get(), which inject triggers.
        this.provideWebViewProvider = DoubleCheck.provider(H5Module_ProvideWebViewFactory.create(builder.h5Module));
        this.provideBackProvider = DoubleCheck.provider(H5Module_ProvideBackFactory.create(builder.h5Module));
        this.provideCloseProvider = DoubleCheck.provider(H5Module_ProvideCloseFactory.create(builder.h5Module));
        this.provideTitleViewProvider = DoubleCheck.provider(H5Module_ProvideTitleViewFactory.create(builder.h5Module));
        this.provideSeeOrderDetailsProvider = DoubleCheck.provider(H5Module_ProvideSeeOrderDetailsFactory.create(builder.h5Module));
        this.provideWVContainerProvider = DoubleCheck.provider(H5Module_ProvideWVContainerFactory.create(builder.h5Module));
        this.provideTongLianCallBackProvider = H5CallBackModule_ProvideTongLianCallBackFactory.create(builder.h5CallBackModule);
        this.provideMessageGraspTlProvider = DoubleCheck.provider(H5Module_ProvideMessageGraspTlFactory.create(builder.h5Module,
                provideTongLianCallBackProvider));
        this.provideYiCallBackProvider = H5CallBackModule_ProvideYiCallBackFactory.create(builder.h5CallBackModule);
        this.provideMessageGraspYiProvider = DoubleCheck.provider(H5Module_ProvideMessageGraspYiFactory.create(builder.h5Module, provideYiCallBackProvider));
        this.provideSYCallBackProvider = H5CallBackModule_ProvideSYCallBackFactory.create(builder.h5CallBackModule);
        this.provideMessageGraspSYProvider = DoubleCheck.provider(H5Module_ProvideMessageGraspSYFactory.create(builder.h5Module,
                provideSYCallBackProvider));
        this.providePayPresenterProvider = DoubleCheck.provider(H5Module_ProvidePayPresenterFactory.create(builder.h5Module));

    }

    @Override
    public void inject(H5ResponseActivity resHomeAct) {
        injectH5ResponseActivity(resHomeAct);
    }

    private H5ResponseActivity injectH5ResponseActivity(H5ResponseActivity instance) {
        // The web view goes in through PayList's injector because the field is declared on
        // PayList.
        PayList_MembersInjector.injectWebView(instance, provideWebViewProvider.get());
        H5ResponseActivity_MembersInjector.injectBack(instance, provideBackProvider.get());
        H5ResponseActivity_MembersInjector.injectClose(instance, provideCloseProvider.get());
        H5ResponseActivity_MembersInjector.injectTitleView(instance, provideTitleViewProvider.get());
        H5ResponseActivity_MembersInjector.injectSeeTheOrderDetails(instance, provideSeeOrderDetailsProvider.get());
        H5ResponseActivity_MembersInjector.injectWvContainer(instance, provideWVContainerProvider.get());
        // The three MessageGrasp fields get separate objects, each bound to its own callback type.
        H5ResponseActivity_MembersInjector.injectTongLianMsgHandle(instance, provideMessageGraspTlProvider.get());
        H5ResponseActivity_MembersInjector.injectYiMsgHandle(instance, provideMessageGraspYiProvider.get());
        H5ResponseActivity_MembersInjector.injectSYMsgHandle(instance, provideMessageGraspSYProvider.get());
        // The presenter provider casts the module's activity to PayContract.View, so the activity
        // must implement it.
        H5ResponseActivity_MembersInjector.injectSetPresenter(instance, providePayPresenterProvider.get());
        return instance;
    }

    /**
     * Both modules are required: a setter given null throws at once, and build throws
     * IllegalStateException naming the module left unset.
     */
    public static final class Builder {
        private H5Module h5Module;

        private H5CallBackModule h5CallBackModule;

        private Builder() {
        }

        public H5Component build() {
            if (h5Module == null) {
                throw new IllegalStateException(H5Module.class.getCanonicalName() + " must be set");
            }
            if (h5CallBackModule == null) {
                throw new IllegalStateException(H5CallBackModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerH5Component(this);
        }

        public Builder h5Module(H5Module h5Module) {
            this.h5Module = Preconditions.checkNotNull(h5Module);
            return this;
        }

        public Builder h5CallBackModule(H5CallBackModule h5CallBackModule) {
            this.h5CallBackModule = Preconditions.checkNotNull(h5CallBackModule);
            return this;
        }

    }
}
