/*
 * Shows a bottom dialog that lists room users so one can be picked for an @ mention. Picking a
 * user writes it to the router's chooseAtUser value and closes the dialog. A ChatUsersPresenter
 * created with this view feeds a ChatUserAdapter and calls back through notifyDataChanged to
 * refresh the list. The first page is requested in onViewCreated, and more pages are requested
 * when scrolling nears the end of the list. Pressing the search key sends the typed name to the
 * presenter, and the window's height depends on the router's isLiveEE flag.
 */
package com.baijiayun.liveuibase.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.privatechat.ChatUserAdapter
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersContract
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersPresenter
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentChooseAtuserBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.getDp
import com.baijiayun.liveuibase.utils.getScreenHeight

/**
 * 房间内选择at(@)某个用户的弹窗
 *
 */
class ChooseAtUserDialog : BaseDialogFragment(), ChatUsersContract.View {
    /**
     * Binds to contentView, so the first access has to happen after the base class has inflated
     * the layout.
     */
    private val binding by lazy { BjyBaseFragmentChooseAtuserBinding.bind(contentView) }
    private val presenter by lazy { ChatUsersPresenter(this, true) }
    private val adapter by lazy { ChatUserAdapter(context, presenter) }

    override fun getLayoutId() = R.layout.bjy_base_fragment_choose_atuser

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    /**
     * More users load once the list end is within this many rows. With 20 items and last visible
     * position 15, 20 <= 15 + 5 holds and loadMore runs. At position 14, 20 <= 19 fails.
     */
    private val visibleThreshold = 5
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog must be shown from a LiveRoomBaseActivity; the !! throws if it is detached or
        // hosted elsewhere.
        val routerListener = (activity as LiveRoomBaseActivity?)!!.routerListener

        // In the EE layout the dialog shows its own title row, whose close area dismisses it.
        if (routerListener.isLiveEE) {
            binding.titleContainer.setVisibility(View.VISIBLE)
            binding.dialogTitleTv.setText(R.string.bjy_base_choose_you_want_at)
            binding.dialogCloseContainer.setOnClickListener { dismissAllowingStateLoss() }
        }
        hideTitleBar()
        // The presenter gets the router, requests the first page, is registered with the base
        // class, and is then subscribed.
        presenter.setRouter(routerListener)
        presenter.loadMore()
        setPresenter(presenter)
        presenter.subscribe()
        // The selected user is published through the router's chooseAtUser value;
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state is
        // saved.
        adapter.setItemClickListener { _, user, _ ->
            routerListener.chooseAtUser.value = user
            dismissAllowingStateLoss()
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs only when the scroll state changes, not on every scrolled pixel. The isLoading
            // check keeps a page request from being sent while another is still running.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val linearLayoutManager: LinearLayoutManager?
                linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                totalItemCount = linearLayoutManager!!.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                if (!presenter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    //list end, load more
                    presenter.loadMore()
                }
            }
        })

        binding.userSearchContainer.background= DrawableBuilder()
            .solidColor(ContextCompat.getColor(view.context, R.color.base_main_color_layer_10))
            .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .build()
        // Clearing the field hides this icon through the text watcher below, but it does not run a
        // new search.
        binding.closeIv.setOnClickListener {
            binding.userSearchEt.setText("")
        }
        binding.userSearchEt.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.searchByName(binding.userSearchEt.text.toString())
                val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputManager.isActive) {
                    inputManager.hideSoftInputFromWindow(binding.userSearchEt.windowToken, 0)
                }
            }
            // Returning false lets the editor's default action handling continue.
            return@setOnEditorActionListener false
        }
        binding.userSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while the field holds text.
                binding.closeIv.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        if (presenter.router.isLiveEE) {
            val context = context!!
            // In EE mode the dialog takes the screen height minus the main video height.
            windowParams.height = context.getScreenHeight() - context.resources.getDimensionPixelSize(R.dimen.bjy_base_ee_main_video_height)
        } else {
            // Outside EE mode the height is fixed at 228dp, converted to pixels.
            windowParams.height = getDp(228f).toInt()
        }
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYBaseSendMsgDialogAnim
    }

    override fun setPresenter(presenter: ChatUsersContract.Presenter?) {
        super.setBasePresenter(presenter)
    }

    /**
     * Redraws the whole list whenever the presenter reports a change.
     */
    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun showPrivateChatLabel(chatName: String?) {

    }

    override fun privateChatUserChanged(isEmpty: Boolean) {

    }

}
