/*
 * Shows an ErrorFragmentModel in the pad error layout and acts on its buttons. Back finishes the
 * activity. Retry either finishes it or asks the host activity to enter the room again.
 */
package com.baijiayun.liveuibase.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.databinding.FragmentPadErrorBinding

/** The room's error page: the message, back (leave the room) and retry (enter again, or leave when finished). */
class ErrorPadFragment : Fragment() {
    /**
     * Set both fields before the view is created, because onCreateView hands them to the binding
     * only once.
     */
    var model: ErrorFragmentModel = ErrorFragmentModel()
    var checkUnique: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPadErrorBinding.inflate(inflater, container, false)
        binding.setErrorModel(model)
        binding.setCheckUnique(checkUnique)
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
        // Retry does nothing when the activity is gone or does not implement AsCameraListener.
        val host = activity as? AsCameraListener ?: return
        host.reEnterRoom(checkUnique, host.isReconnect)
    }
}
