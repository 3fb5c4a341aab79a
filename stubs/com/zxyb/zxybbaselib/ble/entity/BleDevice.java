// Stand-in for the ZXYB hand-writing pen SDK (com.zxyb.zxybbaselib), vendor SDK not served: a Bluetooth device found.
package com.zxyb.zxybbaselib.ble.entity;

import java.util.Objects;

public class BleDevice {
    private final String name;
    private final String address;

    public BleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && Objects.equals(address, ((BleDevice) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }
}
