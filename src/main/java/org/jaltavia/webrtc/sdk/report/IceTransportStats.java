/*
 * Copies one transport entry, given as an already parsed JSON object, into six string fields and a
 * round-trip time. Strings stay null and rtt stays 0 when their keys are missing, so callers must
 * check the strings for null. Errors during reading are printed and swallowed, leaving the fields
 * that were filled before the failing key.
 */
package org.jaltavia.webrtc.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class IceTransportStats {
    public long rtt = 0;
    public String ip;
    public String type;
    public String localIp;
    public String localCandidateType;
    public String remoteCandidateType;
    public String networkType;

    /**
     * Keys are read in the order shown, with rtt last. One try covers them all, so a read that
     * throws ends the parse. An "rtt" that can't be read as an integer keeps every string already
     * set but leaves rtt at 0. A failure on an earlier key leaves every later field unset.
     */
    public IceTransportStats(JSONObject data) {
        try {
            if(data.has("ip")) {
                ip = data.getString("ip");
            }
            if(data.has("type")) {
                type = data.getString("type");
            }
            if(data.has("localIp")) {
                localIp = data.getString("localIp");
            }
            if(data.has("localCandidateType")) {
                localCandidateType = data.getString("localCandidateType");
            }
            if(data.has("remoteCandidateType")) {
                remoteCandidateType = data.getString("remoteCandidateType");
            }
            if(data.has("networkType")) {
                networkType = data.getString("networkType");
            }
            if(data.has("rtt")) {
                // getInt yields an int, which is widened into the long field.
                rtt = data.getInt("rtt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocalIP() {
        return localIp;
    }

    public void setLocalIP(String localIP) {
        this.localIp = localIP;
    }

    public String getLocalCandidateType() {
        return localCandidateType;
    }

    public void setLocalCandidateType(String localCandidateType) {
        this.localCandidateType = localCandidateType;
    }

    public String getRemoteCandidateType() {
        return remoteCandidateType;
    }

    public void setRemoteCandidateType(String remoteCandidateType) {
        this.remoteCandidateType = remoteCandidateType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public long getRTT() {
        return rtt;
    }

    public void setRTT(long rtt) {
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "VldStatsNewTransport{" +
                "ip='" + ip + '\'' +
                ", type='" + type + '\'' +
                ", localIP='" + localIp + '\'' +
                ", localCandidateType='" + localCandidateType + '\'' +
                ", remoteCandidateType='" + remoteCandidateType + '\'' +
                ", networkType='" + networkType + '\'' +
                ", RTT=" + rtt +
                '}';
    }
}
