/*
 * Keeps the list of stream wrappers for one user, guarded by streamsLock. Readers iterate over the
 * copy that getAllStreams returns, so no loop runs while holding the lock. addStream adds a
 * wrapper only when neither its id nor its type is already present. Removal clears a wrapper's
 * canvases before the wrapper is dropped from the list. getStreamByType tells a sub stream apart
 * from main streams, which are big or small.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import java.util.ArrayList;
import java.util.List;

import org.jaltavia.sdk.BRTCDef;

public class VloudStreamManager {

    private final Object streamsLock = new Object();

    private List<VloudStreamWrapper> streams = new ArrayList<>();

    private String userId;

    public VloudStreamManager(String userId) {
        this.userId = userId;
    }

    // A stream counts as existing if either its id or its type matches
    public boolean isStreamExist(String userId, String streamId, BRTCDef.BRTCVideoStreamType streamType) {
        // The userId argument takes no part in the match. Example: a new id whose type equals an
        // existing stream's type still counts as existing.
        for (VloudStreamWrapper stream : getAllStreams()) {
            if (stream.getStreamId().equals(streamId) || stream.getStreamType() == streamType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the list size after the call. When the stream already exists, this is the size that
     * was read before the check.
     */
    public int addStream(String userId, String streamId, BRTCDef.BRTCVideoStreamType streamType) {
        int count;
        synchronized (streamsLock) {
            count = streams.size();
        }
        if (!isStreamExist(userId, streamId, streamType)) {
            VloudStreamWrapper videoStream = new VloudStreamWrapper(userId, streamId);
            videoStream.setStreamType(streamType);
            synchronized (streamsLock) {
                streams.add(videoStream);
                count = streams.size();
            }
        }
        return count;
    }

    public int removeStream(VloudStreamWrapper videoStream) {
        int count;
        synchronized (streamsLock) {
            count = streams.size();
        }
        // A null wrapper leaves the list unchanged and returns its current size.
        if (videoStream != null) {
            videoStream.clearAllCanvas();
            synchronized (streamsLock) {
                streams.remove(videoStream);
                count = streams.size();
            }
        }
        return count;
    }

    public void removeAll() {
        for (VloudStreamWrapper videoStream : getAllStreams()) {
            if (null != videoStream) {
                videoStream.clearAllCanvas();
                // Detaching the VloudStream after the canvases are cleared removes the wrapper's
                // first-render sink from that stream, if a sink remains.
                videoStream.setVloudStream(null);
            }
        }
        synchronized (streamsLock) {
            streams.clear();
        }
    }

    public List<VloudStreamWrapper> getAllStreams() {
        synchronized (streamsLock) {
            // Returning a copy lets callers iterate while other threads add or remove entries.
            return new ArrayList<>(streams);
        }
    }

    public String getUserId() {
        return userId;
    }

    public VloudStreamWrapper getStreamByType(BRTCDef.BRTCVideoStreamType streamType) {
        // Any type other than Sub, Small included, is matched against main streams. A Small
        // request can therefore return a Big wrapper, whichever comes first in the list.
        boolean subStream = streamType == BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeSub;
        for (VloudStreamWrapper videoStream : getAllStreams()) {
            if (subStream && videoStream.isSubStream() || !subStream && videoStream.isMainStream()) {
                return videoStream;
            }
        }
        return null;
    }
}
