/*
 * Shows a bottom-anchored, half-transparent dialog with a paged grid of extra live-room tools.
 * When the view is created, the fragment gets the activity-scoped router view model and builds
 * itemList from the room's role and configuration. It then attaches an adapter and a paging layout
 * manager to a single RecyclerView. Most item actions post Unit to a router LiveData, and the
 * red-packet action may show a toast instead. Any tap runs the item's action and then dismisses
 * the dialog, and an externally set dismiss listener is called after the base dismissal.
 */
package com.baijiayun.liveshow.ui.toolbox.more

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.utils.DisplayUtils

class MoreToolDialogFragment : BaseDialogFragment() {

    /**
     * Holds the external dismiss callback despite its name. When it is null, nothing is notified
     * on dismiss.
     */
    private var clickListener: DialogInterface.OnDismissListener? = null

    private var liveShowRouterViewModel: LiveShowRouterViewModel? = null
    private val itemList = mutableListOf<ToolsMoreItemModel>()

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_tools_more_fragment
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentBackgroundColor(ContextCompat.getColor(contextReference, R.color.live_half_transparent))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the dialog shares router state with the rest of the screen.
        // Without an activity this stays null, and initItem then adds only an inert settings item.
        liveShowRouterViewModel = activity?.let {
            ViewModelProvider(it, BaseViewModelFactory { LiveShowRouterViewModel() }).get(LiveShowRouterViewModel::class.java)
        }
        // Must run before the adapter is attached, because getItemCount reads itemList directly
        // and nothing notifies the adapter of later changes.
        initItem()
        requireView().findViewById<RecyclerView>(R.id.more_item_container).adapter = ToolsMoreAdapter()
        // Tablets and phones page the same items with different arguments to the layout manager.
        if (DisplayUtils.isPad(requireContext())){
            requireView().findViewById<RecyclerView>(R.id.more_item_container).layoutManager = HorizontalPageLayoutManager(1,8)
        }else{
            requireView().findViewById<RecyclerView>(R.id.more_item_container).layoutManager = HorizontalPageLayoutManager(2,4)
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {

        val screenHeight = DisplayUtils.getScreenHeightPixels(requireContext())
        // On phones the height is half the screen minus 70dp. For example, a 1920 px screen at
        // density 3 gives 960 - 210 = 750 px.
        windowParams.height = if (DisplayUtils.isPad(requireContext())){
            DisplayUtils.dip2px(requireContext(), 240f)
        } else{
            screenHeight / 2 - DisplayUtils.dip2px(requireContext(), 70f)
        }
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM or Gravity.END

        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clickListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        clickListener = listener
    }

    private fun initItem() {
        // Clearing first keeps repeated calls from duplicating entries.
        itemList.clear()
        liveShowRouterViewModel?.apply {
            //红包
            if (liveRoom.partnerConfig.enableRedPacket == 1 && liveRoom.isTeacher && liveRoom.roomInfo.roomType != LPConstants.LPRoomType.OneOnOne) {
                itemList.add(ToolsMoreItemModel("红包雨", R.drawable.bjy_show_ic_red_packet) {
                    // Only an explicit false blocks the window. A null value is treated like a
                    // started class.
                    if (isClassStarted.value == false) {
                        showToast("请先点击开播按钮")
                    } else {
                        showRedPacketWindow.value = Unit
                    }
                })
            }
            // Shown only to non-teachers when mix mode is on and the mixed stream has more than
            // one CDN.
            if (liveRoom.player.getCDNCountOfMixStream() > 1 && liveRoom.speakQueueVM.isMixModeOn && !liveRoom.isTeacher) {
                itemList.add(ToolsMoreItemModel(getString(R.string.bjy_live_switch_cdn), R.drawable.bjy_show_ic_cdn_switch) {
                    showCdnFragment.value = Unit
                })
            }
        }

        // Always appended after any conditional items, so its position depends on how many of them
        // were added.
        itemList.add(ToolsMoreItemModel("设置", R.drawable.bjy_show_ic_setting) {
            liveShowRouterViewModel?.showSettingFragment?.value = Unit
        })
        // A null view model or config makes this comparison false, so the share item appears only
        // when the flag is explicitly false.
        if (liveShowRouterViewModel?.liveRoom?.partnerConfig?.enableLiveSellShareButtonHide == false) {
            itemList.add(ToolsMoreItemModel("分享", R.drawable.bjy_show_ic_share) {
                liveShowRouterViewModel?.showShareFragment?.value = Unit
            })
        }
    }


    inner class ToolsMoreAdapter : RecyclerView.Adapter<ToolsMoreItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolsMoreItemViewHolder {
            return ToolsMoreItemViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.bjy_show_item_tools_more, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ToolsMoreItemViewHolder, position: Int) {
            holder.itemIconIv.setImageResource(itemList[position].iconResource)
            holder.itemTitleTv.text = itemList[position].title

            // The item's action runs first, then dismissAllowingStateLoss closes the dialog even
            // if the host's state is already saved.
            holder.view.setOnClickListener {
                itemList[position].clickListener.onClick(it)
                this@MoreToolDialogFragment.dismissAllowingStateLoss()
            }
        }

        override fun getItemCount(): Int {
            return itemList.size
        }
    }

    inner class ToolsMoreItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemIconIv = itemView.findViewById<AppCompatImageView>(R.id.item_tools_more_icon_iv)
        val itemTitleTv = itemView.findViewById<TextView>(R.id.item_tools_more_title_tv)
    }

}
