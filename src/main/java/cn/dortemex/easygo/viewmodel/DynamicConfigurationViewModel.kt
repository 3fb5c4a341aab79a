package cn.dortemex.easygo.viewmodel

import android.app.Application
import com.dortemex.android.lib.mvvm.BaseRepository
import com.dortemex.android.lib.mvvm.BaseViewModel

/**
 * View model of the workbench tab (binding variable dynamicViewModel); the grid's data is loaded by its modules.
 */
class DynamicConfigurationViewModel(application: Application) : BaseViewModel<BaseRepository>(application)
