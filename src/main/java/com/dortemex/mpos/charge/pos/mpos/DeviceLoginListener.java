package com.dortemex.mpos.charge.pos.mpos;

public interface DeviceLoginListener {
}
