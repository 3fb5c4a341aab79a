/*
 * Stands in for a video in the main area. It inflates its own tile, reports itself as the main
 * item, and keeps whatever switchable status the switching code assigns. When a real video
 * arrives, replaceVideoSync puts that video at the child index the placeholder held, so the order
 * of siblings in the parent is kept. onRemove detaches the placeholder once it is no longer
 * wanted.
 */
package com.baijiayun.liveuibase.speaklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/** What the main video area shows while no one's video is there: an icon and a line of text. */
class PlaceholderItem(private val parent: ViewGroup, private val routerViewModel: RouterViewModel) : Switchable {
    /**
     * Inflated with attachToRoot false: the parent only supplies layout params, and callers decide
     * where the tile goes.
     */
    private val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.bjy_base_layout_placeholder, parent, false)
    private var status = SwitchableStatus.MainVideo

    override fun getView(): View = itemView

    override fun getSwitchableType(): SwitchableType = SwitchableType.MainItem

    override fun getSwitchableStatus(): SwitchableStatus = status

    override fun setSwitchableStatus(status: SwitchableStatus) {
        this.status = status
    }

    override fun isPlaceholderItem(): Boolean = true

    override fun switchToFullScreen(isPresenter: Boolean) {
        // Always sends true with this tile to the router whatever the argument; the observer of
        // switch2FullScreen does the move.
        routerViewModel.switch2FullScreen.value = Pair(true, this)
    }

    override fun getPositionInParent(): Int = (itemView.parent as? ViewGroup)?.indexOfChild(itemView) ?: -1

    /** Puts the switchable's video where the placeholder was. */
    fun replaceVideoSync(switchable: Switchable) {
        // A placeholder that is not attached has no slot to hand over, so nothing happens.
        val parent = itemView.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(itemView)
        (switchable.view?.parent as? ViewGroup)?.removeView(switchable.view)
        // The index is read before the placeholder is removed, so inserting at it puts the video
        // in the same place. The video is first detached from any earlier parent because a view
        // that already has a parent cannot be added again.
        parent.removeView(itemView)
        parent.addView(switchable.view, index)
    }

    fun onRemove() {
        (itemView.parent as? ViewGroup)?.removeView(itemView)
    }
}
