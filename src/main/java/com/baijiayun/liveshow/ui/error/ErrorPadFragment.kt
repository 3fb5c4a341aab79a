package com.baijiayun.liveshow.ui.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBinding

/** The show's error page: back leaves the room, retry enters it again (or leaves when the error says so). */
class ErrorPadFragment : Fragment() {
    /** The host that can enter the room again. */
    interface RetryListener {
        fun onRetry()
    }

    var model: ErrorFragmentModel = ErrorFragmentModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<BjlsFragmentPadErrorBinding>(inflater, R.layout.bjls_fragment_pad_error, container, false)
        binding.setErrorModel(model)
        binding.setCheckUnique(false)
        binding.setErrorFragment(this)
        return binding.root
    }

    fun onBack() {
        activity?.finish()
    }

    fun retry() {
        if (model.showFinish()) {
            activity?.finish()
            return
        }
        (activity as? RetryListener)?.onRetry()
    }
}
