/*
 * Holds the announcement editor's two text fields and lets its host read them as strings.
 */
package com.baijiayun.liveuibase.announcement.modelui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.databinding.BjyFragmentAnnouncementEditBinding

/** Writing a new announcement: its text and a link. */
class EditAnnFragment : Fragment() {
    private var binding: BjyFragmentAnnouncementEditBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = BjyFragmentAnnouncementEditBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    /**
     * Gives an empty string before the view is created or after it is destroyed, because binding
     * is null then.
     */
    fun getContent(): String = binding?.etAnnouncementEditInfo?.text?.toString() ?: ""

    fun getLink(): String = binding?.etAnnouncementEditUrl?.text?.toString() ?: ""

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
