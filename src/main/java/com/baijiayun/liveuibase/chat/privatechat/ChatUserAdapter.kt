/*
 * Shows a presenter's users in a RecyclerView, adding one trailing loading row while
 * presenter.hasMore() is true. The adapter holds no data of its own: count, view types and users
 * are read from the presenter on each call. A tap on a user row goes to the listener set with
 * setItemClickListener.
 */
package com.baijiayun.liveuibase.chat.privatechat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.imodels.IUserModel
import com.baijiayun.liveuibase.databinding.BjyItemChatUserBinding
import com.baijiayun.liveuibase.databinding.BjyItemChatUserLoadmoreBinding
import com.baijiayun.liveuibase.utils.DatabindingUtils

/** The users of a ChatUsersPresenter, with a loading row while more are there. */
class ChatUserAdapter(private val context: Context?, private val presenter: ChatUsersContract.Presenter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: ((View, IUserModel, Int) -> Unit)? = null

    fun setItemClickListener(listener: (View, IUserModel, Int) -> Unit) {
        itemClickListener = listener
    }

    class UserHolder(val binding: BjyItemChatUserBinding) : RecyclerView.ViewHolder(binding.root)

    class LoadMoreHolder(binding: BjyItemChatUserLoadmoreBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Every position past the last user is the loading row: with 20 users, position 20.
     */
    override fun getItemViewType(position: Int): Int = if (position < presenter.getCount()) TYPE_USER else TYPE_LOAD_MORE

    /**
     * 20 users with more to load give 21 rows; without more, 20.
     */
    override fun getItemCount(): Int = presenter.getCount() + if (presenter.hasMore()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Falls back to the parent's context when none was given.
        val inflater = LayoutInflater.from(context ?: parent.context)
        return if (viewType == TYPE_USER) UserHolder(BjyItemChatUserBinding.inflate(inflater, parent, false))
        else LoadMoreHolder(BjyItemChatUserLoadmoreBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row has nothing to bind.
        if (holder !is UserHolder) return
        val user = presenter.getUser(position)
        holder.binding.itemChatUserName.text = user.name
        // Each tag is shown only for its own user type; other users get neither.
        holder.binding.itemChatUserTeacherTag.visibility = if (user.type == LPConstants.LPUserType.Teacher) View.VISIBLE else View.GONE
        holder.binding.itemChatUserAssistTag.visibility = if (user.type == LPConstants.LPUserType.Assistant) View.VISIBLE else View.GONE
        DatabindingUtils.loadImg(holder.binding.itemChatUserAvatar, user.avatar)
        // The user is taken at bind time, the position at click time, so the position reflects
        // later moves.
        holder.itemView.setOnClickListener { itemClickListener?.invoke(it, user, holder.adapterPosition) }
    }

    companion object {
        private const val TYPE_USER = 0
        private const val TYPE_LOAD_MORE = 1
    }
}
