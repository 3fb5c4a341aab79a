/*
 * Parses a JSON text with optional "width" and "height" integers into two int fields that default
 * to 0. A parse error is printed and swallowed, so unreadable text gives 0 by 0, and a bad height
 * still keeps a width read before it.
 */
package org.jaltavia.webrtc.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolutionStats {

    public int width = 0;
    public int height = 0;

    public ResolutionStats(String resolution) {
        try {
            JSONObject data = new JSONObject(resolution);
            if(data.has("width")) {
                width = data.getInt("width");
            }
            if(data.has("height")) {
                height = data.getInt("height");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "VldStatsResolution{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
