// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPQuestionCategoryModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullListItem;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResItem;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Class interactions: lottery, command lottery, questions and answers (status bits: 1 unreplied, 2 replied,
 * 4 published, 8 unpublished), roll call and bonus points.
 */
public class LPToolBoxViewModel {
    private final LiveRoom room;
    private final PublishSubject<LPLotteryResultModel> lottery = PublishSubject.create();
    private final PublishSubject<LPCommandLotteryModel> commandLotteryStart = PublishSubject.create();
    private final PublishSubject<LPQuestionPullResModel> questionPullRes = PublishSubject.create();
    private final PublishSubject<LPQuestionPubModel> questionPub = PublishSubject.create();
    private final PublishSubject<LPQuestionSendModel> questionSendRes = PublishSubject.create();
    private final PublishSubject<Boolean> questionForbidStatus = PublishSubject.create();
    private final PublishSubject<Integer> bonusPointsAdd = PublishSubject.create();
    private final PublishSubject<LPRoomRollCallResultModel> rollCallResult = PublishSubject.create();
    private final PublishSubject<Integer> rollCallStart = PublishSubject.create();
    private final Map<String, LPQuestionPullResItem> questions = new LinkedHashMap<>();
    private final Map<String, String> questionOwners = new LinkedHashMap<>();
    private final Map<String, String> lotteryResults = new LinkedHashMap<>();
    private final Set<String> commandLotteryJoined = new LinkedHashSet<>();
    private final Set<String> rollCallAnswered = new LinkedHashSet<>();
    private Disposable rollCallTimer;
    private boolean questionForbidden;
    private boolean bonusPoints = true;
    private int nextQuestionId = 1;

    public LPToolBoxViewModel(LiveRoom room) {
        this.room = room;
    }

    public Observable<LPLotteryResultModel> getObservableOfLottery() { return lottery; }

    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() { return commandLotteryStart; }

    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() { return questionPullRes; }

    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() { return questionPub; }

    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() { return questionSendRes; }

    public Observable<Boolean> getObservableOfQuestionForbidStatus() { return questionForbidStatus; }

    public Observable<Integer> getObservableOfBonusPointsAdd() { return bonusPointsAdd; }

    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() { return rollCallResult; }

    /** A roll call started: its seconds. */
    public Observable<Integer> getObservableOfRollCallStart() { return rollCallStart; }

    public boolean enableUseBonusPoints() { return bonusPoints; }

    public void addBonusPoints(int points) { bonusPointsAdd.onNext(points); }

    /** The teacher draws a lottery: the result reaches everyone. */
    public void startLottery(LPLotteryResultModel result) { lottery.onNext(result); }

    /** A winner leaves name and phone for the lottery that began at beginTime. */
    public Observable<Boolean> sendLotteryResult(long beginTime, String name, String phone) {
        return Observable.fromCallable(() -> {
            if (name == null || name.trim().isEmpty() || phone == null || phone.trim().isEmpty()) {
                throw new com.baijiayun.livecore.context.LPException(-1, "name and phone are needed");
            }
            synchronized (this) {
                lotteryResults.put(beginTime + ":" + room.getCurrentUser().getNumber(), name + "," + phone);
            }
            return true;
        });
    }

    public synchronized Map<String, String> getLotteryResults() { return new LinkedHashMap<>(lotteryResults); }

    public void startCommandLottery(LPCommandLotteryModel model) {
        synchronized (this) {
            commandLotteryJoined.clear();
        }
        commandLotteryStart.onNext(model);
    }

    /** The user with the number joins the running command lottery (they sent its command in chat). */
    public synchronized void requestCommandLottery(String number) { commandLotteryJoined.add(number); }

    public synchronized Set<String> getCommandLotteryJoined() { return new LinkedHashSet<>(commandLotteryJoined); }

    // ---- questions and answers

    public void setQuestionForbidden(boolean forbid) {
        questionForbidden = forbid;
        questionForbidStatus.onNext(forbid);
    }

    /** Asks a question as the current user. */
    public LPError requestQuestionSend(String content) {
        if (questionForbidden) return new LPError(-30, "questions are forbidden");
        if (content == null || content.trim().isEmpty()) return new LPError(-31, "empty question");
        IUserModel from = room.getCurrentUser();
        LPQuestionSendModel send = new LPQuestionSendModel();
        synchronized (this) {
            LPQuestionPullResItem item = new LPQuestionPullResItem();
            item.id = String.valueOf(nextQuestionId++);
            item.status = 1 | 8;
            item.lastTime = System.currentTimeMillis();
            LPQuestionPullListItem line = new LPQuestionPullListItem();
            line.content = content;
            line.from = from;
            line.time = item.lastTime;
            item.itemList.add(line);
            questions.put(item.id, item);
            questionOwners.put(item.id, from.getNumber());
            send.id = item.id;
            send.status = item.status;
            send.lastTime = item.lastTime;
            send.content = content;
            send.from = from;
            send.time = item.lastTime;
            send.lpQuestionCategoryModel = category();
        }
        questionSendRes.onNext(send);
        return null;
    }

    /** Publishes, unpublishes or answers a question; the new state reaches everyone. */
    public LPError requestQuestionPub(LPQuestionPubTriggerModel trigger) {
        LPQuestionPubModel pub = new LPQuestionPubModel();
        synchronized (this) {
            LPQuestionPullResItem item = questions.get(trigger.id);
            if (item == null) return new LPError(-32, "no such question");
            item.status = trigger.status;
            item.lastTime = System.currentTimeMillis();
            if (trigger.content != null && !trigger.content.isEmpty()) {
                LPQuestionPullListItem answer = new LPQuestionPullListItem();
                answer.content = trigger.content;
                answer.from = trigger.from;
                answer.time = item.lastTime;
                item.itemList.add(answer);
            }
            pub.id = item.id;
            pub.status = item.status;
            pub.lastTime = item.lastTime;
            pub.owner = questionOwners.get(item.id);
            pub.content = new ArrayList<>(item.itemList);
            pub.categoryModel = category();
        }
        questionPub.onNext(pub);
        return null;
    }

    /** One page of the questions whose status shares a bit with the request, oldest first. */
    public LPError requestQuestionPullReq(LPQuestionPullReqModel req) {
        LPQuestionPullResModel res = new LPQuestionPullResModel();
        synchronized (this) {
            List<LPQuestionPullResItem> matching = new ArrayList<>();
            String me = room.getCurrentUser().getNumber();
            for (LPQuestionPullResItem item : questions.values()) {
                if ((item.status & req.status) == 0) continue;
                if (req.isSelf == 1 && !me.equals(questionOwners.get(item.id))) continue;
                matching.add(item);
            }
            int from = req.page * req.countPerPage;
            for (int i = from; i < Math.min(from + req.countPerPage, matching.size()); i++) res.list.add(matching.get(i));
            res.status = req.status;
            res.isSelf = req.isSelf == 1;
            res.lpQuestionCategoryModel = category();
        }
        questionPullRes.onNext(res);
        return null;
    }

    private LPQuestionCategoryModel category() {
        LPQuestionCategoryModel c = new LPQuestionCategoryModel();
        for (LPQuestionPullResItem item : questions.values()) {
            c.total++;
            if ((item.status & 2) != 0) c.reply++;
            if ((item.status & 4) != 0) c.pub++;
            if ((item.status & 2) != 0 && (item.status & 4) == 0) c.replynopub++;
        }
        return c;
    }

    // ---- roll call

    /** Starts a roll call of the given seconds; when it ends the answered and silent students are told. */
    public void startRollCall(int seconds) {
        synchronized (this) {
            rollCallAnswered.clear();
        }
        if (rollCallTimer != null) rollCallTimer.dispose();
        rollCallTimer = Observable.timer(seconds, TimeUnit.SECONDS).subscribe(t -> finishRollCall());
        rollCallStart.onNext(seconds);
    }

    public synchronized void answerRollCall(String userNumber) { rollCallAnswered.add(userNumber); }

    void finishRollCall() {
        LPRoomRollCallResultModel result = new LPRoomRollCallResultModel();
        synchronized (this) {
            for (IUserModel user : room.getOnlineUserVM().getUsers()) {
                if (user.getType() != LPConstants.LPUserType.Student) continue;
                LPRoomRollCallResultModel.User u = new LPRoomRollCallResultModel.User();
                u.name = user.getName();
                u.number = user.getNumber();
                (rollCallAnswered.contains(user.getNumber()) ? result.ackList : result.nackList).add(u);
            }
        }
        rollCallResult.onNext(result);
    }
}
