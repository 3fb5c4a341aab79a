package com.baijiayun.blive.context;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.network.ApiService;
import com.baijiayun.blive.network.RoomServer;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.SDKTaskQueue;

/**
 * A BLive room: entry (the task queue), the room server, mix streams and their playback.
 */
public interface BLiveContext {

    RoomServer getRoomServer();

    ApiService getWebServer();

    /** The entry steps for the params set before; the caller starts the queue. */
    SDKTaskQueue createRoomTaskQueue(SDKTaskQueue.BTaskQueueListener listener);

    void setBLiveListener(BLiveListener listener);

    void setLiveParams(BLiveDef.BLiveParams params);

    BLiveDef.BLiveParams getLiveParams();

    void destroy();

    void startMixTranscode(BLiveDef.MixStreamParams params);

    void stopMixTranscode(String taskId);

    void playMixStream(BLiveView view, String roomId, String cdnURL, boolean mute, boolean realTime);

    void stopMixStream(String url, String taskId);

    boolean isJoinWebRTCRoom();
}
