/*
 * Builds an observer bound to the view model that forwards a quiz result to
 * routerViewModel.quizStatus as RES. It does so only when the payload has a quiz id, no usable
 * solution and no finished end flag.
 */
package com.baijiayun.liveuibase.viewmodel

import android.text.TextUtils
import com.baijiayun.livecore.models.LPJsonModel
import com.baijiayun.liveuibase.base.BaseViewModel.DisposingObserver
import com.baijiayun.liveuibase.utils.JsonObjectUtil

// DisposingObserver is an inner class, so the view model is taken as the enclosing instance.
fun quizResultObserver(liveRoomViewModel: LiveRoomViewModel, routerViewModel: RouterViewModel): DisposingObserver<LPJsonModel> =
    with(liveRoomViewModel) {
        object : DisposingObserver<LPJsonModel>() {
            override fun onNext(lpJsonModel: LPJsonModel) {
                val quizId = JsonObjectUtil.getAsString(lpJsonModel.data, "quiz_id")
                // A missing, JSON-null or empty-object solution each counts as needing one.
                val needRequestSolution = !lpJsonModel.data.has("solution") || lpJsonModel.data.get("solution").isJsonNull
                        || lpJsonModel.data.getAsJsonObject("solution").entrySet().isEmpty()
                // end_flag is read unconditionally; only the value 1 marks the quiz finished.
                val quizFinished = lpJsonModel.data.get("end_flag").asInt == 1
                if (!TextUtils.isEmpty(quizId) && needRequestSolution && !quizFinished) {
                    routerViewModel.quizStatus.value = RouterViewModel.QuizStatus.RES to lpJsonModel
                }
            }
        }
    }
