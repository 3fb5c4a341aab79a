// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): a reader found by search or chosen by the user.
package com.landicorp.mpos.allinpay.reader.model;

import java.io.Serializable;

public class AIPDeviceInfo implements Serializable {
    public enum DeviceCommunicationChannel { BLUETOOTH, AUDIOJACK }

    private String name;
    private String identifier;
    private DeviceCommunicationChannel devChannel = DeviceCommunicationChannel.BLUETOOTH;

    public AIPDeviceInfo() {
    }

    public AIPDeviceInfo(String identifier, String name, DeviceCommunicationChannel channel) {
        this.identifier = identifier;
        this.name = name;
        this.devChannel = channel;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public DeviceCommunicationChannel getDevChannel() { return devChannel; }

    public void setDevChannel(DeviceCommunicationChannel devChannel) { this.devChannel = devChannel; }
}
