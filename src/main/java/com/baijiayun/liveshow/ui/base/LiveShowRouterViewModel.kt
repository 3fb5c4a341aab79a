/*
 * Holds the LiveData channels that screens sharing one activity-scoped instance use to signal each
 * other, adding teacher presence, counts, gifts, speaking state and panel open requests to the
 * base router. Unit-typed fields carry only the event itself, while the red packet field pairs a
 * flag with an optional packet model.
 */
package com.baijiayun.liveshow.ui.base

import androidx.lifecycle.MutableLiveData
import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.livecore.models.LPRedPacketModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

class LiveShowRouterViewModel : RouterViewModel() {


  val isTeacherIn: MutableLiveData<IUserModel> = MutableLiveData()

  val shouldShowTecSupport: MutableLiveData<Boolean> = MutableLiveData()

  /**
   * Holds no value until first set, so observers get nothing before then.
   */
  val userCount = MutableLiveData<Int>()
  val giftCount = MutableLiveData<Int>()

  val actionLiveLikeCount: MutableLiveData<Int> = MutableLiveData()
  val actionLiveGiftSend: MutableLiveData<LPLiveGiftModel> = MutableLiveData()
  val actionProductVisible: MutableLiveData<Boolean> = MutableLiveData()

  /**
   * Declared var: assigning a new MutableLiveData would leave observers registered on the old one.
   */
  var speakStatus: MutableLiveData<Int> = MutableLiveData()
  var updateTeacherSpeakButton: MutableLiveData<Unit> = MutableLiveData()

  //发言申请数量
  var speakApplyCount: MutableLiveData<Int> = MutableLiveData()

  var speakMessage: MutableLiveData<String> = MutableLiveData()

  var showHeaderContainer: MutableLiveData<Boolean> = MutableLiveData()

  var showStudentVideoMenu: MutableLiveData<IMediaModel> = MutableLiveData()

  val actionCloseShopFragment: MutableLiveData<Boolean> = MutableLiveData()

  val switchFullScreen: MutableLiveData<Boolean> = MutableLiveData()

  /**
   * Whether at most audio stream.
   * */
  var onlyAudio: Boolean = false

  /**
   * Plain field rather than LiveData: changing it notifies no observer, and it starts at zero.
   */
  var lastClickTimeMillis: Long = 0

  //展示设置页
  val showSettingFragment: MutableLiveData<Unit> = MutableLiveData()

  //展示分享
  val showShareFragment: MutableLiveData<Unit> = MutableLiveData()

  //切换线路
  val showCdnFragment: MutableLiveData<Unit> = MutableLiveData()

  //抢红包
  val showRedPacketFragment: MutableLiveData<Pair<Boolean, LPRedPacketModel?>> = MutableLiveData()

  //红包弹框
  val showRedPacketWindow: MutableLiveData<Unit> = MutableLiveData()



}
