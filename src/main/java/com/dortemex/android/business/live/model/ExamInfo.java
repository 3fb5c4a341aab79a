/*
 * Holds exam state for a live course: attempt counts, countdowns, duration, scores, pass result
 * and a numeric status code, plus two small views derived from that status. canExam and
 * examBtnText read only startExamStatus and ignore enableExam, pass and residueAttempt, so any
 * gating on those fields has to be done separately by the caller.
 */
package com.dortemex.android.business.live.model;

import java.io.Serializable;

public class ExamInfo implements Serializable {

    /**
     * The two countdowns are plain ints with no unit fixed here; nothing in the class decrements
     * them, so they change only when a setter runs.
     */
    private int reExamCountDown;//重新考试时间
    private int residueAttempt;//剩余考试次数
    private int type;//考试类型
    private int userExamAttendResultId;
    private String examDesc;//考试描述
    private String title;//考试名称
    private int testDuration;//考试时长
    private int totalScore;//考试总分
    /**
     * Stored as given and never computed from examScore and passScore; for example, examScore 80
     * with passScore 60 still reads false until setPass(true) is called.
     */
    private boolean pass;//是否通过
    private int startExamStatus;//考试状态
    private int examScore;//分数
    private boolean enableExam;//是否可以考试
    private int passScore;//及格分数

    private int examId;//考试id
    private int examUserAttendId;

    private int liveExamCountDown;//直播倒计时

    public int getReExamCountDown() {
        return reExamCountDown;
    }

    public void setReExamCountDown(int reExamCountDown) {
        this.reExamCountDown = reExamCountDown;
    }

    public int getResidueAttempt() {
        return residueAttempt;
    }

    public void setResidueAttempt(int residueAttempt) {
        this.residueAttempt = residueAttempt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStartExamStatus() {
        return startExamStatus;
    }

    public void setStartExamStatus(int startExamStatus) {
        this.startExamStatus = startExamStatus;
    }

    public int getExamScore() {
        return examScore;
    }

    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }

    public boolean isEnableExam() {
        return enableExam;
    }

    public void setEnableExam(boolean enableExam) {
        this.enableExam = enableExam;
    }

    public int getTestDuration() {
        return testDuration;
    }

    public void setTestDuration(int testDuration) {
        this.testDuration = testDuration;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getPassScore() {
        return passScore;
    }

    public void setPassScore(int passScore) {
        this.passScore = passScore;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getExamDesc() {
        return examDesc;
    }

    public void setExamDesc(String examDesc) {
        this.examDesc = examDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserExamAttendResultId() {
        return userExamAttendResultId;
    }

    public void setUserExamAttendResultId(int userExamAttendResultId) {
        this.userExamAttendResultId = userExamAttendResultId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getExamUserAttendId() {
        return examUserAttendId;
    }

    public void setExamUserAttendId(int examUserAttendId) {
        this.examUserAttendId = examUserAttendId;
    }

    public int getLiveExamCountDown() {
        return liveExamCountDown;
    }

    public void setLiveExamCountDown(int liveExamCountDown) {
        this.liveExamCountDown = liveExamCountDown;
    }

    /**
     * True only for status codes 1, 2 and 5, and false for every other value including the default
     * 0; for example, status 3 gives false while examBtnText shows the passed label for it.
     */
    public boolean canExam() {
        return startExamStatus == 1 || startExamStatus == 2 || startExamStatus == 5;
    }

    /**
     * Picks the label by status: 7 gives the text saying answering opens after the live broadcast
     * ends, 3 gives exam passed, and any other code, including 0, 1, 2 and 5, falls through to
     * start answering.
     */
    public String examBtnText() {
        if (startExamStatus == 7) {
            return "直播结束后才能答题";
        } else if (startExamStatus == 3) {
            return "考试通过";
        }
        return "开始答题";
    }
}
