package cn.dortemex.easygo.base;

/**
 * The lazily loading fragment under the name the MVVM fragments (BaseMVVMFragment) and the live pages extend:
 * {@link #onLazyLoad()} runs once its view exists and it is shown.
 */
public abstract class BaseFragment extends BaseLazyFragment {
}
