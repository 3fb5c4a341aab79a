/*
 * Gives subclasses a fragment whose layout is inflated through data binding and bound to a view
 * model. The view model can also ask the fragment to open activities. onCreateView inflates the
 * binding first. onViewCreated then attaches the view model and registers it as a lifecycle
 * observer, then subscribes to its start-activity event. onDestroyView undoes the registration and
 * unbinds, so it relies on onViewCreated having run.
 */
package cn.dortemex.easygo.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortemex.android.lib.mvvm.BaseRepository
import com.dortemex.android.lib.mvvm.BaseViewModel
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

abstract class BaseMVVMFragment<DB : ViewDataBinding?, VM : BaseViewModel<out BaseRepository?>?> :
    BaseFragment() {

    /**
     * Null until onCreateView runs; subclasses can read it but only this class assigns it.
     */
    protected var viewBinding: DB? = null
        private set
    /**
     * Assigned in bindViewModel; the !! uses in bindViewModel and onDestroyView require it to be
     * set by then.
     */
    private var viewModel: VM? = null

    abstract fun getLayoutId(): Int
    abstract fun initVariableId(): Int
    open fun initViewModel(): VM? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        viewBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return viewBinding?.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        observeStartActivityEvent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the addObserver call in bindViewModel, so the view model stops receiving
        // lifecycle events once this view is gone.
        lifecycle.removeObserver(viewModel!! as LifecycleObserver)
        viewBinding?.unbind()
    }

    private fun bindViewModel() {
        // The view model is stored into the binding under this variable id.
        val variableId = initVariableId()
        viewModel = initViewModel()
        if (viewModel == null) {
            // No view model supplied: create one from the subclass's second type argument
            val type = javaClass.genericSuperclass
            val clz: Class<out ViewModel>
            // For example, a subclass declared as BaseMVVMFragment<FooBinding, FooViewModel>
            // yields FooViewModel at index 1. If the superclass type is not parameterized,
            // BaseViewModel is used instead.
            clz = if (type is ParameterizedType) {
                @Suppress("UNCHECKED_CAST")
                type.actualTypeArguments[1] as Class<out ViewModel>
            } else {
                BaseViewModel::class.java
            }
            // createViewModel builds a new instance on each call rather than fetching one from a
            // ViewModelStore.
            viewModel = createViewModel(
                requireActivity(),
                clz
            ) as VM
        }
        viewBinding?.setVariable(variableId, viewModel)
        lifecycle.addObserver(viewModel!! as LifecycleObserver)
        // A weak reference lets the view model reach the activity without keeping it alive.
        viewModel!!.activityRef = WeakReference(activity)
    }

    private fun observeStartActivityEvent() {
        viewModel?.let {
            it.uc?.startActivityEvent?.observe(
                this,
                Observer { params: Map<*, *> ->
                    val clz =
                        params[IntentKeys.Keys.classKey] as Class<*>?
                    val bundle = params[IntentKeys.Keys.bundleKey] as Bundle?
                    val requestCode = params[IntentKeys.Keys.requestCodeKey] as Int
                    startActivity(clz, bundle, requestCode)
                })

        }
    }

    open fun startActivity(clz: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(context, clz)
        if (bundle != null) intent.putExtras(bundle)
        // For example, request code 5 calls startActivityForResult and the result comes back to
        // this fragment, while 0 calls plain startActivity.
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode)
        } else {
            startActivity(intent)
        }
    }

    open fun <T : ViewModel> createViewModel(activity: FragmentActivity?, cls: Class<T>): T {
        // Requires the fragment to be attached, because activity!! throws otherwise.
        return ViewModelProvider.AndroidViewModelFactory(activity!!.application).create(cls)
    }

}
