/*
 * Sends capture start and stop to every added processor and passes each frame through them, each
 * stage receiving the previous stage's output; an empty chain returns the frame it was given.
 */
package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a captured frame through its processors in the order they were added.
 */
public class VideoProcessorChain implements VideoProcessor {

    /**
     * A copy-on-write list lets add and clear run while a frame is passing through, since each
     * loop walks a snapshot.
     */
    private final List<VideoProcessor> processors = new CopyOnWriteArrayList<>();

    public void addProcessor(VideoProcessor processor) {
        if (processor != null) {
            processors.add(processor);
        }
    }

    public void clearProcessor() {
        processors.clear();
    }

    @Override
    public void onCapturerStarted(boolean success) {
        for (VideoProcessor processor : processors) {
            processor.onCapturerStarted(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        for (VideoProcessor processor : processors) {
            processor.onCapturerStopped();
        }
    }

    @Override
    public VideoFrame process(VideoFrame frame) {
        for (VideoProcessor processor : processors) {
            frame = processor.process(frame);
        }
        return frame;
    }
}
