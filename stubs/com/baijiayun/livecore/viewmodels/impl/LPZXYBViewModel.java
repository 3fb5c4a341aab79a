// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The hand-writing pen board link. The pen SDK and its radio are not in this program: scanning finds the devices
 * the board reports (addScannedDevice), connecting moves through CONNECTING to SUCCESS.
 */
public class LPZXYBViewModel {
    private final List<BleDevice> recentBleDevices = new ArrayList<>();
    private final PublishSubject<Boolean> scanStatus = PublishSubject.create();
    private final PublishSubject<BleDevice> scanDevice = PublishSubject.create();
    private final PublishSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject = PublishSubject.create();
    private LPConstants.ZXYBConnectType connectType = LPConstants.ZXYBConnectType.TYPE_BLE;
    private LPConstants.ZXYBConnectStatus connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
    private boolean initialised;
    private boolean working;

    /**
     * The context is ignored in this stub, which only records that init ran; the vendor SDK sets
     * up its pen-board library here.
     */
    public void initZXYB(Context context) {
        initialised = true;
    }

    public Observable<Boolean> getObservableOfScanStatus() { return scanStatus; }

    public Observable<BleDevice> getObservableOfScanDevice() { return scanDevice; }

    public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() { return connectStatusSubject; }

    public List<BleDevice> getRecentBleDevices() { return recentBleDevices; }

    public LPConstants.ZXYBConnectType getConnectType() { return connectType; }

    public void setConnectType(LPConstants.ZXYBConnectType type) { connectType = type; }

    public LPConstants.ZXYBConnectStatus getConnectStatus() { return connectStatus; }

    public void startScan() {
        scanStatus.onNext(true);
    }

    public void addScannedDevice(BleDevice device) {
        if (!recentBleDevices.contains(device)) recentBleDevices.add(device);
        scanDevice.onNext(device);
    }

    public void connectZXYB() {
        if (!initialised) return;
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_CONNECTING);
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
    }

    /**
     * The device is ignored in this stub and the status jumps to SUCCESS with no Bluetooth link,
     * unlike the vendor SDK, which connects to that board.
     */
    public void connectZXYB(BleDevice device) {
        connectType = LPConstants.ZXYBConnectType.TYPE_BLE;
        connectZXYB();
    }

    /** The board reports it went to sleep or woke up. */
    public void setWorkState(boolean work) {
        working = work;
        if (connectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP && work) setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS);
    }

    public void sleep() {
        setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP);
    }

    public void closeZXYB() {
        scanStatus.onNext(false);
        if (connectStatus != LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN) setStatus(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_FAIL);
    }

    private void setStatus(LPConstants.ZXYBConnectStatus status) {
        connectStatus = status;
        connectStatusSubject.onNext(status);
    }
}
