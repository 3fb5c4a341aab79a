/*
 * Holds the tip text shown by the loading layout and pushes it into the binding. The binding reads
 * getTip when it rebinds. setTip stores the text and hands the fragment to the binding again,
 * which marks it dirty.
 */
package com.baijiayun.liveshow.ui.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBinding

/** Shown while the room is being entered: progress and what is being done. */
class LoadingPadFragment : Fragment() {
    /**
     * Null before onCreateView and after onDestroyView, so setTip then only stores the text.
     */
    private var binding: BjlsFragmentLoadingPadBinding? = null
    private var tip: String = ""

    fun getTip(): String = tip

    /** Shows the step of entering the room (e.g. "2/5"). */
    fun setTip(text: String) {
        tip = text
        binding?.setLoadingFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        tip = getString(R.string.live_show_loading_tip)
        binding = DataBindingUtil.inflate<BjlsFragmentLoadingPadBinding>(inflater, R.layout.bjls_fragment_loading_pad, container, false)
        binding?.setLoadingFragment(this)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so setTip no longer writes into a layout that is gone.
        binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = LoadingPadFragment()
    }
}
