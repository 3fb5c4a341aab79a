/*
 * Base view model that receives the host's lifecycle callbacks. It turns UI requests such as
 * toasts, dialogs, navigation, finishing and loading into events on a UiEvents holder, which is
 * created on demand and observed by BaseMvvmActivity. An optional repository is released in
 * onDestroy. Navigation requests are packed into a map keyed by Constants.IntentKeys, which the
 * activity unpacks.
 */
package com.dortemex.android.lib.mvvm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dortemex.android.lib.mvvm.inter.IBaseViewModel;
import com.dortemex.android.lib.mvvm.model.DialogParams;
import com.dortemex.android.lib.mvvm.model.SingleLiveEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：ViewModel基类
 *
 */
public class BaseViewModel<Rep extends BaseRepository> extends AndroidViewModel implements IBaseViewModel {

    protected Application application;
    protected Rep repository;
    private UiEvents uiEvents;
    /**
     * Set by BaseMvvmActivity after the view model is created; its referent can become null once
     * the activity is collected.
     */
    public WeakReference<Activity> activityRef;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public BaseViewModel(@NonNull Application application, @NonNull Rep rep) {
        super(application);
        this.application = application;
        this.repository = rep;
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Releases the repository only if one was supplied through the two-argument constructor.
     */
    @Override
    public void onDestroy() {
        if (repository != null) {
            repository.release();
        }
    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    /**
     * These senders use uiEvents directly, so getUC must have run first; BaseMvvmActivity calls it
     * while subscribing in onCreate. postValue allows calls from a background thread.
     */
    public void showToast(String msg) {
        uiEvents.toastEvent.postValue(msg);
    }

    public void showDialog(String msg) {
        uiEvents.showDialogEvent.postValue(msg);
    }

    public void showDialogWithOperate(DialogParams dialogParams) {
        uiEvents.showDialogWithOperateEvent.postValue(dialogParams);
    }

    public void showMsgDialog(DialogParams dialogParams) {
        uiEvents.showMsgDialog.postValue(dialogParams);
    }

    /**
     * Appends a string resource to a prefix: prefix "api/" with a resource reading "login" gives
     * "api/login".
     */
    public String getApi(String prefix, int id) {
        return prefix + application.getResources().getString(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivityForResult(Class<?> cls,  int requestCode) {
        startActivity(cls, null, requestCode);
    }
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, 0);
    }


    /**
     * The map always holds the class and the request code, and holds the bundle only when it is
     * non-null; the activity treats request code 0 as a plain start.
     */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Map<String, Object> param = new HashMap<>();
        param.put(Constants.IntentKeys.classKey, cls);
        if (bundle != null) {
            param.put(Constants.IntentKeys.bundleKey, bundle);
        }
        param.put(Constants.IntentKeys.requestCodeKey, requestCode);
        uiEvents.startActivityEvent.postValue(param);

    }

    public void finish() {
        uiEvents.finishEvent.call();
    }

    public void onBackPressed() {
        uiEvents.onBackPressedEvent.call();
    }


    public void showLoading() {
        uiEvents.loadingEvent.call();
    }

    public void dismissLoading() {
        uiEvents.dismissLoadingEvent.call();
    }

    /**
     * Requires activityRef to have been set by the activity; returns null once the weak reference
     * is cleared.
     */
    public Activity getCurrentActivity() {
        return activityRef.get();
    }

    public UiEvents getUC() {
        if (uiEvents == null) {
            uiEvents = new UiEvents(); // 避免不使用ui事件的子类空加载
        }
        return uiEvents;
    }

    /**
     * Holds one SingleLiveEvent per kind of UI request. Each getter creates its event on the first
     * call and stores it, so senders and observers share the same instance.
     */
    public static final class UiEvents extends SingleLiveEvent {
        private SingleLiveEvent<String> showDialogEvent;
        private SingleLiveEvent<DialogParams> showDialogWithOperateEvent;
        private SingleLiveEvent<DialogParams> showMsgDialog;
        private SingleLiveEvent<Map<String, Object>> startActivityEvent;
        private SingleLiveEvent<Void> finishEvent;
        private SingleLiveEvent<Void> onBackPressedEvent;
        private SingleLiveEvent<String> toastEvent;
        private SingleLiveEvent<Void> loadingEvent;
        private SingleLiveEvent<Void> dismissLoadingEvent;

        public SingleLiveEvent<Void> getLoadingEvent() {
            this.loadingEvent = getOrCreateEvent(loadingEvent);
            return loadingEvent;
        }

        public SingleLiveEvent<Void> getDismissLoadingEvent() {
            this.dismissLoadingEvent = getOrCreateEvent(dismissLoadingEvent);
            return dismissLoadingEvent;
        }

        public SingleLiveEvent<String> getShowDialogEvent() {
            this.showDialogEvent = getOrCreateEvent(showDialogEvent);
            return showDialogEvent;
        }

        public SingleLiveEvent<DialogParams> getShowDialogWithOperateEvent() {
            this.showDialogWithOperateEvent = getOrCreateEvent(showDialogWithOperateEvent);
            return showDialogWithOperateEvent;
        }

        public SingleLiveEvent<DialogParams> getShowMsgDialog() {
            this.showMsgDialog = getOrCreateEvent(showMsgDialog);
            return showMsgDialog;
        }

        public SingleLiveEvent<Map<String, Object>> getStartActivityEvent() {
            this.startActivityEvent = getOrCreateEvent(startActivityEvent);
            return startActivityEvent;
        }

        public SingleLiveEvent<Void> getFinishEvent() {
            this.finishEvent = getOrCreateEvent(finishEvent);
            return finishEvent;
        }

        public SingleLiveEvent<Void> getOnBackPressedEvent() {
            this.onBackPressedEvent = getOrCreateEvent(onBackPressedEvent);
            return onBackPressedEvent;
        }

        public SingleLiveEvent<String> getToastEvent() {
            this.toastEvent = getOrCreateEvent(toastEvent);
            return toastEvent;
        }

        /**
         * Returns the given event or a new one; each getter assigns the raw result back into its
         * typed field.
         */
        private <T> SingleLiveEvent getOrCreateEvent(SingleLiveEvent<T> event) {
            if (event == null) {
                event = new SingleLiveEvent<T>();
            }
            return event;
        }

        /**
         * Delegates unchanged to SingleLiveEvent.observe.
         */
        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer observer) {
            super.observe(owner, observer);
        }
    }
}
