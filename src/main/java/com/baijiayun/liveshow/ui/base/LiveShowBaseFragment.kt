/*
 * Ties each live-show fragment to the router view model held by its host activity, shared across
 * its fragments.
 */
package com.baijiayun.liveshow.ui.base

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory

abstract class LiveShowBaseFragment : BasePadFragment() {

  protected lateinit var liveShowRouterViewModel: LiveShowRouterViewModel

  override fun init(view: View) {
    super.init(view)
    // With no attached activity, neither field is set, and reading the lateinit field then throws.
    activity?.let {
      routerViewModel = ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() })
        .get(LiveShowRouterViewModel::class.java)
      // Same activity and class key, so this returns the instance created just above.
      liveShowRouterViewModel = ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() })
        .get(LiveShowRouterViewModel::class.java)
    }
  }

}
