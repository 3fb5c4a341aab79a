/*
 * Runs one red-packet rain session for the live room. startRedPacket decides from the current user
 * whether grabbing is allowed, counts down, then starts a one-second ticker that ends the rain
 * after the model's duration. Subscriptions opened alongside it store the latest rank list and
 * react to a finish signal from the room. robRedPacket sends one grab request per tapped packet
 * and writes the outcome into that MoveModel and the shared static counters. robFinish stops the
 * timers: grabbing users get a result state and then the rank list or an exit, while other users
 * fetch the rank list and broadcast it. release resets for a new session, and destroy ends the
 * presenter for good.
 */
package com.baijiayun.liveuibase.toolbox.redpacket;

import android.text.TextUtils;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.redpacket.widget.MoveModel;
import com.baijiayun.liveuibase.utils.RxUtils;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class RedPacketPresenter implements RedPacketContract.Presenter {
    private final String TAG = RedPacketPresenter.class.getSimpleName();
    /**
     * Countdown length in seconds: the interval emits 0,1,2,3, so the view sees 3,2,1,0 and the
     * rain starts on the fourth tick.
     */
    private final long TIME_RED_PACKET_START = 3;
    private RedPacketContract.View mView;
    private Disposable mTimeDisposable;
    private Disposable mRedPacketRain;
    /**
     * Static, so these values are shared by every presenter instance; the constructor overwrites
     * them each time one is created.
     */
    public static float SENSITIVITY;
    public static int ROB_SUCCESS_COUNT, ROB_FAIL_COUNT, ROB_FAIL_SENSITIVE_COUNT, ROB_COUNT;
    private LPRedPacketModel model;
    private RouterListener mRouter;
    /**
     * Set while a session runs; startRedPacket returns early while it is true, and robFinish and
     * release clear it.
     */
    private boolean isRobRedPacket = false;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Total score from successful grabs in the current rain; it is zeroed when the rain starts,
     * not when the countdown starts.
     */
    private volatile int mScoreAmount = 0;
    private RedPacketTopList mTopList;
    private boolean isStudent = true;
    /**
     * Non-null only between startRedPacket and release, so it doubles as the gate that lets
     * robRedPacket send requests.
     */
    private LPRedPacketModel mLPRedPacketModel;
    private Disposable disposableOfRankListTimer;
    /**
     * Filled only in robFinish's non-grabbing branch; showResultList does nothing until it is set.
     */
    private String nowPacketId = null;

    public RedPacketPresenter(RedPacketContract.View view, LPRedPacketModel model) {
        this.mView = view;
        this.model = model;

        ROB_FAIL_SENSITIVE_COUNT = 0;
        ROB_FAIL_COUNT = 0;
        ROB_SUCCESS_COUNT = 0;
        ROB_COUNT = 0;

        SENSITIVITY = model.sensitivity;
    }


    @Override
    public void setRouter(RouterListener router) {
        mRouter = router;
    }

    @Override
    public void robRedPacket(MoveModel moveModel) {
        // Taps before a session starts or after release are ignored and leave the MoveModel
        // untouched.
        if (mLPRedPacketModel == null)
            return;

        ROB_COUNT++;
        // The packet is flagged as grabbed right away, before the server answers; isOpen and
        // scoreAmount are filled in later from the response.
        moveModel.isRob = true;
        mCompositeDisposable.add(mRouter.getLiveRoom().requestCloudRobRedPacket(Integer.parseInt(mLPRedPacketModel.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpShortResult -> {
                    RobRedPacketModel robRedPacketModel = LPJsonUtils.parseJsonObject((JsonObject)lpShortResult.data,RobRedPacketModel.class);
                    // Status 0 adds score_amount to the running total; any other status counts as
                    // a failure and opens the packet with 0 points.
                    if (robRedPacketModel.status==0) {
                        LPLogger.d(TAG,"requestCloudRobRedPacket mScoreAmount="+mScoreAmount+", 这次抢到了"+robRedPacketModel.score_amount);
                        mScoreAmount += robRedPacketModel.score_amount;
                        moveModel.scoreAmount = robRedPacketModel.score_amount;
                        ROB_SUCCESS_COUNT++;
                    } else {
                        LPLogger.d(TAG,"requestCloudRobRedPacket status!=0 失败");
                        moveModel.scoreAmount = 0;
                        ROB_FAIL_COUNT++;
                    }
                    moveModel.isOpen = true;
                }, throwable -> {
                    // Error code -61 is handled like a failed open: zero points, openTime -1 and
                    // its own counter. Any other error is only logged and leaves isOpen false.
                    if(throwable instanceof LPException && ((LPException)throwable).getErrorCode() == -61){
                        moveModel.isOpen = true;
                        moveModel.scoreAmount = 0;
                        moveModel.openTime = -1;
                        ROB_FAIL_SENSITIVE_COUNT++;
                    }else {
                        AliYunLogHelper.getInstance().addErrorLog("抢红包报错 : error " + throwable.getMessage());
                    }
                }));
    }

    @Override
    public void startRedPacket() {
        // Recomputed on every start; an audition user is never treated as a student even with the
        // Student type.
        isStudent = mRouter.getLiveRoom().getCurrentUser().getType()== LPConstants.LPUserType.Student && !mRouter.getLiveRoom().isAudition();
        mView.setRobEnable(isStudent);
        LPLogger.d(TAG, "startRedPacket " + isRobRedPacket);
        // The view's grab-enable flag is still updated before this check, so a repeated call
        // changes only that flag.
        if (isRobRedPacket) {
            return;
        }

        //释放上一次的
        release();

        // release just cleared the composite, including the previous session's rank and finish
        // subscriptions, so both are re-added below.
        isRobRedPacket = true;
        mTopList = null;
        mLPRedPacketModel = model;

        //红包雨倒计时
        mTimeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    LPLogger.d(TAG, "startRedPacket : time : " + aLong);
                    // Example: aLong 0 gives 3, and aLong 3 gives 0, which disposes this ticker
                    // and starts the rain. The view still receives the 0.
                    long time = TIME_RED_PACKET_START - aLong;

                    if (time <= 0) {
                        RxUtils.dispose(mTimeDisposable);
                        startRedPacketRain(model);
                    }

                    mView.updateRedPacketTime(time);
                });

        //获取排行榜
        mCompositeDisposable.add(mRouter.getLiveRoom().getObservableOfRedPacketRankList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(redPacketTopList -> {
                    LPLogger.d(TAG, "getObservableOfRedPacketRankList");
                    mTopList = redPacketTopList;
                }));
        //获取红包结束
        mCompositeDisposable.add(mRouter.getLiveRoom().getObservableOfRedPacketFinish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(redPacketId -> {
                    LPLogger.d(TAG, "getObservableOfRedPacketFinish");
                    robFinish(redPacketId);
                }));
    }

    private void startRedPacketRain(LPRedPacketModel model) {
        mScoreAmount = 0;
        mView.switchRedPacketStart(2);
        mRedPacketRain = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    LPLogger.d(TAG, "startRedPackRain time : " + time);
                    // With duration 10 the ticks run 0 to 10 and robFinish fires on tick 10.
                    // robFinish disposes this ticker, so it ends the rain once from here.
                    if (time >= model.duration) {
                        robFinish(model.id);
                    }
                });
    }

    private void robFinish(String redPacketId) {

        // Disposing the old rank timer first means a second call to robFinish replaces the pending
        // 5 second timer instead of adding another.
        LPRxUtils.dispose(disposableOfRankListTimer);
        LPRxUtils.dispose(mTimeDisposable);
        LPRxUtils.dispose(mRedPacketRain);
        isRobRedPacket = false;
        if (isStudent) {
            // A grabbing user is shown state 5 with no points and state 6 with any points.
            if (mScoreAmount <= 0) {
                mView.switchRedPacketStart(5);
            } else {
                mView.switchRedPacketStart(6);
            }

            // After 5 seconds the ranking is shown if the rank-list subscription delivered one.
            // Otherwise the UI closes without republishing.
            disposableOfRankListTimer = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (mTopList != null) {
                            switchState(3);
                        } else {
                            exit(false);
                        }
                    });
        } else {
            mView.switchRedPacketStart(7);

            /**
             * 获取红包排行榜并广播
             * */
            nowPacketId = redPacketId;
            // Only runs with a non-empty id and bonus points enabled. The response gets the packet
            // id added before it is broadcast to the room.
            if (!TextUtils.isEmpty(nowPacketId) && mRouter.getLiveRoom().getToolBoxVM().enableUseBonusPoints()) {
                mCompositeDisposable.add(mRouter.getLiveRoom().requestCloudRedPacketRankList(Integer.parseInt(nowPacketId))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lpShortResult -> {
                            JsonObject jsonObject = LPJsonUtils.toJsonObject(lpShortResult.data);
                            jsonObject.addProperty("id", nowPacketId);
                            mRouter.getLiveRoom().sendRedPacketRankListBroadcast(jsonObject);
                        }, throwable -> LPLogger.e(TAG, "requestCloudRedPacketRankList : " + throwable.getMessage())));
            }
        }
    }

    @Override
    public void showResultList() {
        if (TextUtils.isEmpty(nowPacketId)) {
            return;
        }
        // Unlike the other requests, no observeOn is applied, so switchState runs on whatever
        // thread the request emits on.
        mCompositeDisposable.add(mRouter.getLiveRoom().requestCloudRedPacketRankList(Integer.parseInt(nowPacketId))
                .subscribe(lpShortResult -> {
                            // Data that is not a JsonObject leaves mTopList and the view
                            // unchanged. On error the ranking is shown with whatever mTopList
                            // already holds.
                            if (lpShortResult != null && (lpShortResult.data instanceof JsonObject)) {
                                JsonObject data = (JsonObject) lpShortResult.data;
                                mTopList = LPJsonUtils.parseJsonObject(data, RedPacketTopList.class);
                                switchState(3);
                            }
                        }, throwable -> {
                            LPLogger.e(TAG, "requestCloudRedPacketRankList : " + throwable.getMessage());
                            switchState(3);
                        }
                ));
    }

    @Override
    public void exit(boolean needNotify) {
        // With needNotify the router is asked to republish the red packet before the red-packet UI
        // is closed.
        if (needNotify) {
            mRouter.onRepublishRedPacket();
        }
        mRouter.switchRedPacketUI(false, null);
    }

    @Override
    public void release() {
        RxUtils.dispose(mTimeDisposable);
        RxUtils.dispose(mRedPacketRain);
        RxUtils.dispose(disposableOfRankListTimer);
        // clear, not dispose, keeps the composite usable, so startRedPacket can add new
        // subscriptions after this reset.
        mCompositeDisposable.clear();
        mTimeDisposable = null;
        mRedPacketRain = null;
        isRobRedPacket = false;
        mLPRedPacketModel = null;
    }

    @Override
    public void destroy() {
        release();
        // Once disposed, the composite disposes anything added later, so this presenter cannot run
        // another session.
        mCompositeDisposable.dispose();
    }

    /**
     * 获取本次抢到的红包积分
     */
    @Override
    public int getScoreAmount() {
        // Only the current rain's successful grabs count; failed and -61 grabs add nothing.
        return mScoreAmount;
    }

    @Override
    public boolean isRobRedPacket() {
        return isRobRedPacket;
    }

    @Override
    public boolean isTeacher() {
        // Returns false when no router has been set yet.
        return mRouter != null && mRouter.getLiveRoom().isTeacher();
    }

    @Override
    public void switchState(int state) {
        // State 3 always goes to the ranking view, which may receive null when no list has
        // arrived; every other state goes to switchRedPacketStart.
        if (state == 3) {
            mView.switchRedPacketRankingList(mTopList == null ? null : mTopList.list);
        } else {
            mView.switchRedPacketStart(state);
        }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
