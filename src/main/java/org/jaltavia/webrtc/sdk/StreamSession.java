/*
 * Public mutable fields for one stream's type, label, retry count, flags and times. The
 * constructor clears all of them and sets endTime to -1.
 */
package org.jaltavia.webrtc.sdk;

public class StreamSession {

    public String label;
    public int type;
    public int retryCount;
    public boolean active;
    public boolean paused;
    public long startTime;
    public long endTime;

    public StreamSession(int type, String label) {
        this.label = label;
        this.type = type;
        this.retryCount = 0;
        this.active = false;
        this.paused = false;
        this.startTime = 0;
        this.endTime = -1;
    }
}
