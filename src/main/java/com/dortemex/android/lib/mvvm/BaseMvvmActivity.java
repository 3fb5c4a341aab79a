/*
 * Base screen that inflates its layout through data binding, obtains a view model and stores it in
 * the binding. It then subscribes to the view model's UI events, so the view model can ask for
 * toasts, dialogs, navigation, finishing and loading indicators without holding the activity.
 * Subclasses supply the layout and variable ids, and may override initViewModel, handleUI and the
 * empty showToast, loading and dismissLoading hooks. Dialogs are handed to the processor
 * registered on DialogManager.
 */
package com.dortemex.android.lib.mvvm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dortemex.android.lib.mvvm.model.DialogParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 描述：Activity基类
 *
 */
public abstract class BaseMvvmActivity<DB extends ViewDataBinding, VM extends BaseViewModel> extends FragmentActivity {

    protected DB binding;
    protected VM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: observeUiEvents dereferences viewModel, which setupBinding assigns, and
        // handleUI runs only once both are ready.
        setupBinding(savedInstanceState);
        observeUiEvents();
        handleUI();
    }

    /**
     * 初始化 ViewDataBinding，关联字段，同类代码
     */
    @SuppressWarnings("unchecked")
    private void setupBinding(@Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        int variableId = initVariableId();
        this.viewModel = initViewModel();
        // When the subclass supplies no view model, its class is read from the second generic
        // argument of the direct superclass; for MainActivity extends
        // BaseMvvmActivity<ActivityMainBinding, MainViewModel>, that is MainViewModel. A subclass
        // whose direct superclass is not parameterized falls back to BaseViewModel.
        if (viewModel == null) {
            Type type = getClass().getGenericSuperclass();
            Class<VM> modelClass;
            if (type instanceof ParameterizedType) {
                modelClass = (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                modelClass = (Class<VM>) BaseViewModel.class;
            }
            viewModel = createViewModel(this, modelClass);
        }
        // variableId must match the variable declared in the layout for the view model to be
        // bound.
        binding.setVariable(variableId, viewModel);
        //Service lifecircle manage
        getLifecycle().addObserver(viewModel);
        viewModel.activityRef = new WeakReference<Activity>(this);
    }

    public <T extends ViewModel> T createViewModel(FragmentActivity activity, Class<T> model) {
        return ViewModelProviders.of(activity).get(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }
    }

    /**
     * 初始化Activity布局，关联viewModelId
     */
    public abstract int initContentView(Bundle savedInstanceState);

    /**
     * 初始化ViewModel的id
     */
    public abstract int initVariableId();

    /**
     * 初始化ViewModel
     */
    public VM initViewModel() {
        return null;
    }

    /**
     * 处理UI
     */
    public void handleUI() {
    }


    //提供给下面的代码一个UI处理机会
    public void showToast(String msg) {
    }

    public void loading() {
    }

    public void dismissLoading() {
    }

    /**
     * 扩展监听ui事件方法
     */
    private void observeUiEvents() {

        // Plain message events resolve to the String overload of showNoticeDialog, and operate
        // events resolve to the DialogParams overload.
        viewModel.getUC().getShowDialogEvent().observe(this, this::showNoticeDialog);
        viewModel.getUC().getStartActivityEvent().observe(BaseMvvmActivity.this, this::handleStartActivity);
        viewModel.getUC().getFinishEvent().observe(BaseMvvmActivity.this, this::handleFinish);
        viewModel.getUC().getOnBackPressedEvent().observe(BaseMvvmActivity.this, this::handleBackPressed);
        viewModel.getUC().getToastEvent().observe(BaseMvvmActivity.this, this::showToast);
        viewModel.getUC().getShowDialogWithOperateEvent().observe(this, this::showNoticeDialog);
        viewModel.getUC().getShowMsgDialog().observe(this, this::showMsgDialog);
        viewModel.getUC().getLoadingEvent().observe(this, this::handleLoading);
        viewModel.getUC().getDismissLoadingEvent().observe(this, this::handleDismissLoading);
    }

    private void handleStartActivity(Map param) {
        // Reads the map built by BaseViewModel.startActivity. An absent bundle entry passes null,
        // but the request code is unboxed, so the map must always carry it.
        startActivity((Class<?>) param.get(Constants.IntentKeys.classKey),
                (Bundle) param.get(Constants.IntentKeys.bundleKey),
                (int) param.get(Constants.IntentKeys.requestCodeKey)
        );

        overridePendingTransition(R.anim.lib_mvvm_push_right_in, R.anim.lib_mvvm_push_left_out);
    }


    private void handleFinish(Void param) {
        finish();
        overridePendingTransition(R.anim.lib_mvvm_push_left_in, R.anim.lib_mvvm_push_right_out);
    }

    private void handleBackPressed(Void param) {
        onBackPressed();
    }

    private void handleLoading(Void param) {
        loading();
    }

    private void handleDismissLoading(Void param) {
        dismissLoading();
    }

    public void showNoticeDialog(DialogParams params) {
        // This replaces any positive action already set on params, so the button always dismisses
        // the dialog and finishes the activity when the params ask for it.
        params.setPosAction(l -> {
            handleDialogPositive(params, l);
        });
        DialogManager.getInstance().getiDialogProcessor().showOneButtonDialog(params);
    }

    private void handleDialogPositive(DialogParams params, DialogFragment dialog) {
        dialog.dismiss();
        if (params.isPosBtnNeedFinishActivity()) {
            finish();
            overridePendingTransition(R.anim.lib_mvvm_push_left_in, R.anim.lib_mvvm_push_right_out);
        }
    }

    public void showMsgDialog(DialogParams params) {
        DialogManager.getInstance().getiDialogProcessor().showDialog(params);
    }


    public void showNoticeDialog(String msg) {
        showNoticeDialog(new DialogParams(msg));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, 0);
    }

    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Request code 0 means no result is expected and starts the activity normally; any other
        // value starts it for a result.
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public Activity getCurrentContext() {
        return this;
    }

}
