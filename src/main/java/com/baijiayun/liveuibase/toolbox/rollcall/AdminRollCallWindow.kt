package com.baijiayun.liveuibase.toolbox.rollcall

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.baijiayun.livecore.models.LPRoomRollCallResultModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.base.RouterListener
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getRollCallStatus
import com.baijiayun.liveuibase.utils.setRollCallStatus
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

class AdminRollCallWindow(context: Context) : BaseWindow(context) {

    private var checkedIndex = 0

    var duration = 0

    private var lpRoomRollCallResultModel:LPRoomRollCallResultModel?=null

    private var selectResultIndex = 0

    private val container: LinearLayout by lazy {
        view!!.findViewById(R.id.ll_user_container)
    }

    // Placeholder shown when a result list has no users: an image above a "no data" text, packed vertically
    private val emptyView: ConstraintLayout by lazy {
        val container = ConstraintLayout(context)
        val imageView = ImageView(context).also {
            it.id = View.generateViewId()
            it.setImageResource(R.drawable.base_ic_rollcall_empty)
        }
        val tips = TextView(context).also {
            it.id = View.generateViewId()
            it.text = getString(R.string.base_live_no_data)
            it.setTextColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_window_assistant_text_color
                    )
            )
        }
        val imageParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToTop = tips.id
            it.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }
        val tipParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).also {
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            it.topToBottom = imageView.id
        }
        container.addView(imageView, imageParams)
        container.addView(tips, tipParams)
        return@lazy container
    }


    private val checkedTextColor: Int by lazy {
        return@lazy ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context,
                R.attr.base_theme_dialog_positive_text_color
        )
    }
    private val unCheckedTextColor: Int by lazy {
        return@lazy ThemeDataUtil.getColorFromThemeConfigByAttrId(
                context,
                R.attr.base_theme_window_main_text_color
        )
    }

    private val checkedDrawable by lazy {
        DrawableBuilder()
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .solidColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                context,
                                R.attr.base_theme_live_product_color
                        )
                )
                .build()
    }

    private val unCheckedDrawable by lazy {
        DrawableBuilder()
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
                .strokeWidth(2)
                .build()
    }

    private val unSelectDrawable by lazy {
        val radius = context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
        DrawableBuilder()
                .cornerRadii(radius, radius, 0, 0)
                .strokeColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
                .strokeWidth(2)
                .build()
    }

    private val selectDrawable by lazy {
        val radius = context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
        DrawableBuilder()
                .cornerRadii(radius, radius, 0, 0)
                .solidColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                context,
                                R.attr.base_theme_live_product_color
                        )
                )
                .build()
    }


    override fun onCreateView(context: Context?): View {
        setNeedShowShadow(true)
        val view = View.inflate(context, R.layout.uibase_dialog_roll_call_admin, null)
        allowTouch = true
        if (DisplayUtils.isPortrait(context)) {
            view.background= DrawableBuilder().rectangle()
                    .solidColor(
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                    context,
                                    R.attr.base_theme_window_bg_color
                            )
                    )
                    .cornerRadii(12f.getDp().toInt(), 12f.getDp().toInt(), 0, 0)
                    .build()
        } else {
            view.background= DrawableBuilder().rectangle()
                    .solidColor(
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                    context,
                                    R.attr.base_theme_window_bg_color
                            )
                    )
                    .cornerRadius(
                            this.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
                    )
                    .build()
        }

        return view
    }

    fun init() {
        (`$`.id(R.id.iv_close).view() as AppCompatImageView).setOnClickListener {
            routerListener?.onDismissRollCall(true)
        }
        showRollCallState(getRollCallStatus(), duration)
    }

    fun setRollCallResultModel(rollCallResultModel: LPRoomRollCallResultModel?){
        this.lpRoomRollCallResultModel=rollCallResultModel
    }

    fun setRouterListener(routerListener: RouterListener) {
        this.routerListener = routerListener
    }


    fun showRollCallState(status: RollCallStatus,duration:Int=0) {
        container.removeAllViews()
        when (status) {
            RollCallStatus.Start, RollCallStatus.None -> {
                val view = View.inflate(container.context, R.layout.uibase_layout_roll_call_start, null)
                container.addView(view)
                setDefaultStyle(view)
                view.findViewById<TextView>(R.id.tv_10s).setOnClickListener {
                    clickRollCallTime(view, 0)
                }
                view.findViewById<TextView>(R.id.tv_20s).setOnClickListener {
                    clickRollCallTime(view, 1)
                }
                view.findViewById<TextView>(R.id.tv_30s).setOnClickListener {
                    clickRollCallTime(view, 2)
                }
                view.findViewById<TextView>(R.id.tv_60s).setOnClickListener {
                    clickRollCallTime(view, 3)
                }
                view.findViewById<StateTextView>(R.id.tv_confirm).setOnClickListener {
                    routerListener?.liveRoom?.toolBoxVM?.startRollCall(getRollCallTime())
                }
            }
            RollCallStatus.Going -> {
                val view = View.inflate(container.context, R.layout.uibase_layout_roll_call_going, null)
                container.addView(view)
                val spannableString = SpannableString(
                        getString(R.string.base_live_roll_call_count_down_result, duration)
                )
                // highlight the leading countdown digits
                val end = if (duration >= 10) 2 else 1
                spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(container.context, R.color.base_warning_color)),
                        0,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view.findViewById<TextView>(R.id.tv_countdown_tip).text = spannableString
            }
            RollCallStatus.CoolDown,RollCallStatus.End -> {
                val lpRoomRollCallResultModel=this.lpRoomRollCallResultModel?:return
                selectResultIndex=0
                val view = View.inflate(container.context, R.layout.uibase_layout_roll_call_result, null)
                val ackCount=lpRoomRollCallResultModel.ackList?.size?:0
                val nAckCount=lpRoomRollCallResultModel.nackList?.size?:0
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).text = getString(R.string.base_live_roll_call_result_answer_count,ackCount)
                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).text = getString(R.string.base_live_roll_call_result_not_answer_count,nAckCount)
                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).background=selectDrawable
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).background=unSelectDrawable
                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).setTextColor(checkedTextColor)
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).setTextColor(unCheckedTextColor)

                var emptyListView:ViewGroup?=null
                var nAckUserView:ViewGroup?=null
                var ackUserView:ViewGroup?=null
                if (status==RollCallStatus.CoolDown&&duration!=0){
                    view.findViewById<StateTextView>(R.id.tv_roll_call).text = getString(R.string.base_live_roll_call_again_count_down,duration)
                    view.findViewById<StateTextView>(R.id.tv_roll_call).isEnabled=false
                }else{
                    view.findViewById<StateTextView>(R.id.tv_roll_call).text = getString(R.string.base_live_roll_call_again)
                    view.findViewById<StateTextView>(R.id.tv_roll_call).isEnabled=true
                }

                view.findViewById<StateTextView>(R.id.tv_roll_call).setOnClickListener {
                    setRollCallStatus(RollCallStatus.Start)
                    showRollCallState(RollCallStatus.Start)
                }

                view.findViewById<TextView>(R.id.tv_roll_call_nack_count).setOnClickListener {
                    if (selectResultIndex==0)return@setOnClickListener
                    selectResultIndex=0
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count).background=selectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count).background=unSelectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count).setTextColor(checkedTextColor)
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count).setTextColor(unCheckedTextColor)
                    if (nAckUserView!=null){
                        nAckUserView?.visibility= View.VISIBLE
                        ackUserView?.visibility= View.GONE
                        emptyListView?.visibility=View.GONE
                    }else{
                        nAckUserView?.visibility= View.GONE
                        ackUserView?.visibility= View.GONE
                        emptyListView?.visibility=View.VISIBLE
                    }

                }
                view.findViewById<TextView>(R.id.tv_roll_call_ack_count).setOnClickListener {
                    if (selectResultIndex==1)return@setOnClickListener
                    selectResultIndex=1
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count).background=selectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count).background=unSelectDrawable
                    view.findViewById<TextView>(R.id.tv_roll_call_nack_count).setTextColor(unCheckedTextColor)
                    view.findViewById<TextView>(R.id.tv_roll_call_ack_count).setTextColor(checkedTextColor)
                    if (ackUserView!=null){
                        nAckUserView?.visibility= View.GONE
                        ackUserView?.visibility= View.VISIBLE
                        emptyListView?.visibility=View.GONE
                    }else{
                        nAckUserView?.visibility= View.GONE
                        ackUserView?.visibility= View.GONE
                        emptyListView?.visibility=View.VISIBLE
                    }
                }

                if (ackCount==0&&nAckCount==0){
                    container.addView(view)
                    view.post {
                        if (context==null)return@post
                        val userContainer=view.findViewById<LinearLayout>(R.id.ll_user_container)
                        emptyListView=addEmptyList(userContainer)
                    }
                }else{
                    val maxHeight = if (DisplayUtils.isPortrait(context)){
                        DisplayUtils.dip2px(context, 300f)
                    } else if (DisplayUtils.isPad(container.context)) {
                        (DisplayUtils.getScreenHeightPixels(container.context) * (450.0 / 768)).toInt()
                    } else {
                        DisplayUtils.getScreenHeightPixels(container.context) - DisplayUtils.dip2px(container.context, 100f)
                    }
                    val lp =LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        maxHeight)
                    container.addView(view,lp)
                    view.post {
                        if (context==null)return@post
                        val userContainer=view.findViewById<LinearLayout>(R.id.ll_user_container)
                        emptyListView=addEmptyList(userContainer)
                        if (nAckUserView!=null){
                            nAckUserView?.visibility= View.VISIBLE
                            ackUserView?.visibility= View.GONE
                            emptyListView?.visibility=View.GONE
                        }else{
                            nAckUserView?.visibility= View.GONE
                            ackUserView?.visibility= View.GONE
                            emptyListView?.visibility=View.VISIBLE
                        }
                    }

                    nAckUserView=addUserList(lpRoomRollCallResultModel.nackList)

                    nAckUserView?.let {
                        view.findViewById<LinearLayout>(R.id.ll_user_container).addView(it,LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }

                    ackUserView=addUserList(lpRoomRollCallResultModel.ackList)
                    ackUserView?.let {
                        view.findViewById<LinearLayout>(R.id.ll_user_container).addView(it,LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                }
            }
        }
    }

    private fun addEmptyList(userContainer:ViewGroup):ViewGroup{
        val lp: LinearLayout.LayoutParams
        if (DisplayUtils.isPortrait(context)){
            val minHeight =120f.getDp().toInt()
            val parent=userContainer.parent as ViewGroup
            val maxHeight=if (parent.measuredHeight<minHeight){
                minHeight
            }else{
                parent.measuredHeight
            }
            lp= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,maxHeight)
        }else{
            lp= LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        lp.gravity= Gravity.CENTER
        emptyView.removeViewFromParent()
        userContainer.addView(emptyView,lp)
        return emptyView
    }

    private fun View.removeViewFromParent(){
        val parent=parent?:return
        (parent as ViewGroup).removeView(this)
    }

    private fun addUserList(userList:List<LPRoomRollCallResultModel.User>?):ViewGroup?{
        if (userList == null || userList.isEmpty()) return null
        val userContainer = LinearLayout(context!!)
        userContainer.orientation= LinearLayout.VERTICAL
        userList.forEach {
            val userName=TextView(userContainer.context)
            userName.text=it.name
            userName.setTextColor( ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    userContainer.context,
                    R.attr.base_theme_window_main_text_color
            ))
            userName.gravity=Gravity.CENTER
            val padding=DisplayUtils.dip2px(userContainer.context, 4f)
            userName.setPadding(0,padding,0,padding)
            userContainer.addView(userName,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return userContainer
    }



    fun setRollCallCountDown(duration:Int,isRollCallStatusGoing:Boolean=true) {
        if (isRollCallStatusGoing){
            val spannableString = SpannableString(
                getString(R.string.base_live_roll_call_count_down_result, duration)
            )
            val end = if (duration >= 10) 2 else 1
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(container.context, R.color.base_warning_color)),
                0,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.findViewById<TextView>(R.id.tv_countdown_tip)?.text = spannableString
        }else{
            if (duration==0){
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.isEnabled=true
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.text = getString(R.string.base_live_roll_call_again)
            }else{
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.isEnabled=false
                view?.findViewById<StateTextView>(R.id.tv_roll_call)?.text = getString(R.string.base_live_roll_call_again_count_down,duration)
            }
        }

    }

    private fun clickRollCallTime(view: View, index: Int) {
        if (checkedIndex == index) {
            return
        }
        switchCheckedRollCallTime(checkedIndex, view,false)
        switchCheckedRollCallTime(index, view,true)
    }

    private fun setDefaultStyle(view: View) {
        switchCheckedRollCallTime(0, view,false)
        switchCheckedRollCallTime(1, view,false)
        switchCheckedRollCallTime(2, view,false)
        switchCheckedRollCallTime(3, view,false)
        switchCheckedRollCallTime(checkedIndex, view,true)
    }

    private fun getRollCallTime(): Int {
        var time = 10
        when (checkedIndex) {
            1 -> {
                time = 20
            }
            2 -> {
                time = 30
            }
            3 -> {
                time = 60
            }
        }
        return time
    }

    private fun switchCheckedRollCallTime(index: Int, view: View,isChecked:Boolean=true) {
        val textColor=if (isChecked) checkedTextColor else unCheckedTextColor
        val drawable=if (isChecked) checkedDrawable else unCheckedDrawable
        when (index) {
            0 -> {
                view.findViewById<TextView>(R.id.tv_10s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_10s).background = drawable
            }
            1 -> {
                view.findViewById<TextView>(R.id.tv_20s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_20s).background =drawable
            }
            2 -> {
                view.findViewById<TextView>(R.id.tv_30s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_30s).background =drawable
            }
            3 -> {
                view.findViewById<TextView>(R.id.tv_60s).setTextColor(textColor)
                view.findViewById<TextView>(R.id.tv_60s).background = drawable
            }
        }
        if (isChecked){
            checkedIndex=index
            view.findViewById<TextView>(R.id.tv_roll_call_time).text=getString(R.string.base_live_roll_call_count_down_setting,getRollCallTime())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        routerListener?.onDismissRollCall(true)
    }
}
