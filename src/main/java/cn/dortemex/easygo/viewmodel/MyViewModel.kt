package cn.dortemex.easygo.viewmodel

import android.app.Application
import com.dortemex.android.lib.mvvm.BaseRepository
import com.dortemex.android.lib.mvvm.BaseViewModel

/**
 * View model of the My tab (binding variable myViewModel).
 */
class MyViewModel(application: Application) : BaseViewModel<BaseRepository>(application)
