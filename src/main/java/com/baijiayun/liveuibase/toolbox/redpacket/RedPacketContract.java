package com.baijiayun.liveuibase.toolbox.redpacket;

import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.base.BaseView;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.redpacket.widget.MoveModel;

import java.util.List;

/** The red-packet rain: a countdown, the rain in which packets are tapped, then the rank. */
public interface RedPacketContract {
    interface View extends BaseView<Presenter> {
        void setRobEnable(boolean enable);

        void updateRedPacketTime(long time);

        /** 2 rain, 5/6 result (got / none), 7 waiting for the rank, 3 rank. */
        void switchRedPacketStart(int state);

        void switchRedPacketRankingList(List<RedPacketTopList.Item> list);
    }

    interface Presenter extends BasePresenter {
        void setRouter(RouterListener router);

        void robRedPacket(MoveModel moveModel);

        void startRedPacket();

        void showResultList();

        void exit(boolean needNotify);

        void release();

        int getScoreAmount();

        boolean isRobRedPacket();

        boolean isTeacher();

        void switchState(int state);
    }
}
