package com.baijiayun.liveuibase.toolbox.questionanswer

/** A question's state bits: a question's status is the sum of its bits. */
enum class QuestionStatus(val status: Int) {
    QuestionUnReplied(1), QuestionReplied(2), QuestionPublished(4), QuestionUnPublished(8)
}
