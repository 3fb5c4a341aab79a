/*
 * Keeps a Stream model for one user and stream together with an optional TXCanvas, and remembers
 * the latest frame size so that it reaches the canvas whichever of the two arrives first.
 */
package org.jaltavia.sdk.adapter.trtc;

import org.jaltavia.sdk.model.stats.Stream;

public class CanvasHolder {
    private TXCanvas canvas;
    private Stream model;
    private int frameWidth = 0;
    private int frameHeight = 0;

    CanvasHolder(String userID, String streamID) {
        model = new Stream(userID, streamID);
    }

    Stream getModel() {
        return model;
    }

    public void setCanvas(TXCanvas canvas) {
        this.canvas = canvas;

        if (canvas != null) {
            // A zero width or height means no frame size has been set yet, so attaching skips it.
            // setFrameSize forwards any size it gets, zero included.
            if (frameWidth != 0 && frameHeight != 0)
                canvas.setVideoSize(frameWidth, frameHeight);
        }
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;

        if (canvas != null)
            canvas.setVideoSize(frameWidth, frameHeight);
    }

}
