/*
 * Shows a titled grid of shortcut entries in a dialog and reports the tapped entry's type to a
 * listener. newInstance puts the list and title into the fragment arguments, and init reads them
 * back before it wires up the grid. The adapter, the click handler and setNewData all use the
 * single commonChannels list. A tap hands the entry's type to commonClickListener and then closes
 * the dialog.
 */
package com.baijiayun.liveuiee.common

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.getScreenWidth
import com.baijiayun.liveuiee.R

class LiveEECommonDialog : BaseDialogFragment() {

  companion object {

      private const val COMMON_CHANNELS = "COMMON_CHANNELS"
      private const val WINDOW_TITLE = "WINDOW_TITLE"

      /**
       * The list goes in as a Serializable, so the arguments hold it directly and init casts it
       * back to ArrayList<CommonModel>.
       */
      @JvmStatic
      fun newInstance(commonChannels: ArrayList<CommonModel>, windowTitle: String) = LiveEECommonDialog().apply {
          arguments = Bundle().apply {
              putSerializable(COMMON_CHANNELS, commonChannels)
              putString(WINDOW_TITLE, windowTitle)
          }
      }
  }

  private var commonChannels: ArrayList<CommonModel>? = null

  /**
   * 自定义点击事件
   */
  var commonClickListener: CommonClickListener? = null

  override fun getLayoutId(): Int = R.layout.bjy_ee_dialog_common

  private lateinit var recyclerView: RecyclerView
  private val adapter by lazy { CommonAdapter() }

  override fun init(savedInstanceState: Bundle?, bundle: Bundle?) {
      // The dialog's own background is hidden and made transparent, so the rounded-corner drawable
      // on contentView is the only visible frame.
      super.hideBackground().contentBackgroundColor(ContextCompat.getColor(requireContext(), com.baijiayun.liveuibase.R.color.base_transparent))
      // The second argument is true only when the activity asks for landscape; unspecified or
      // sensor orientations count as not landscape.
      contentView.background = ThemeDataUtil.getBiggerHalfCornerWindowBg(
          context,
          activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
      )
      commonChannels =
          requireArguments().getSerializable(COMMON_CHANNELS) as ArrayList<CommonModel>?

      contentView.findViewById<TextView>(R.id.tv_window_title).text =
          bundle?.getString(WINDOW_TITLE) ?: ""

      recyclerView = contentView.findViewById(R.id.common_recycler)
      recyclerView.apply {
          // Four columns, so six entries fill one row of 4 and a second row of 2.
          layoutManager = GridLayoutManager(activity, 4)
          adapter = this@LiveEECommonDialog.adapter
      }
      // An entry with a null type closes the dialog without calling the listener.
      LPRecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener { recyclerView, position, v ->
          commonChannels!![position].type?.let { commonClickListener?.onCommonClick(it) }
          dismissAllowingStateLoss()
      }

      contentView.findViewById<ImageView>(R.id.window_exit).setOnClickListener {
          dismissAllowingStateLoss()
      }
  }

  override fun setWindowParams(layoutParams: WindowManager.LayoutParams?) {
      layoutParams?.apply {
          // Only an explicit portrait request gives the full-width bottom sheet. Every other
          // orientation gets the right-hand panel.
          if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
              gravity = Gravity.BOTTOM
              height = ViewGroup.LayoutParams.WRAP_CONTENT
              width = ViewGroup.LayoutParams.MATCH_PARENT
              windowAnimations = R.style.BJYEELiveBaseDialogAnimBottomToTop
          } else {
              gravity = Gravity.RIGHT
              height = ViewGroup.LayoutParams.MATCH_PARENT
              // The panel is half the screen width, for example 540 px on a 1080 px screen.
              width = requireContext().getScreenWidth() / 2
              windowAnimations = R.style.BJYEELiveBaseDialogAnimRightToLeft
          }
      }
  }

  /**
   * This replaces the whole list but rebinds only the row at notifyPosition. Other rows keep what
   * they already show until they are bound again.
   */
  fun setNewData(menuList: ArrayList<CommonModel>, notifyPosition: Int) {
      commonChannels = menuList
      adapter.notifyItemChanged(notifyPosition)
  }

  inner class CommonAdapter : RecyclerView.Adapter<CommonViewHolder>() {

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
          return CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bjy_item_common, parent, false))
      }

      override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
          // If no list has been set, binding returns and the row stays as it was inflated.
          val model = commonChannels?.get(position) ?: return
          model.iconRes?.let { holder.ivCommonIcon.setImageResource(it) }
          holder.tvCommonTitle.text = model.title
          holder.tvCommonCorner.isVisible = model.hasCorner
          // The corner text is written only for entries that show the corner badge.
          if (model.hasCorner)
              holder.tvCommonCorner.text = model.cornerText
      }

      /**
       * This uses the list that init loaded from the arguments.
       */
      override fun getItemCount(): Int = commonChannels!!.size

  }

  inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val ivCommonIcon: ImageView = itemView.findViewById(R.id.item_common_icon)
      val tvCommonTitle: TextView = itemView.findViewById(R.id.item_common_title)
      val tvCommonCorner: TextView = itemView.findViewById(R.id.item_common_corner)
  }

  interface CommonClickListener {
      fun onCommonClick(type: Int)
  }
}
