// Stand-in for inuker BluetoothKit (not served): the phone's Bluetooth through BluetoothAdapter. A search reports the paired
// devices and the devices that discovery finds, and stops after the request's phases; events come on the main thread.
package com.inuker.bluetooth.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class BluetoothClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private SearchResponse searching;
    private BroadcastReceiver foundReceiver;
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) return;
            for (BluetoothStateListener l : new ArrayList<>(stateListeners)) l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        return adapter() != null && adapter().isEnabled();
    }

    @SuppressWarnings("deprecation")
    public boolean openBluetooth() {
        return adapter() != null && adapter().enable();
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (stateListeners.isEmpty()) context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        stateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        if (stateListeners.remove(listener) && stateListeners.isEmpty()) context.unregisterReceiver(stateReceiver);
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searching = response;
        main.post(() -> {
            if (searching != response) return;
            response.onSearchStarted();
            if (!isBluetoothOpened()) {
                finish(response, false);
                return;
            }
            // Every bonded device is reported here whether or not it is in range, and all of the
            // request's phases become one classic discovery lasting their summed time, while
            // BluetoothKit runs each phase in turn and uses a BLE scan for the BLE phases.
            for (BluetoothDevice d : adapter().getBondedDevices()) response.onDeviceFounded(new SearchResult(d));
            foundReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (d != null && searching == response) response.onDeviceFounded(new SearchResult(d));
                }
            };
            context.registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter().startDiscovery();
            main.postDelayed(() -> {
                if (searching == response) finish(response, false);
            }, request.totalMillis());
        });
    }

    public void stopSearch() {
        SearchResponse r = searching;
        if (r != null) finish(r, true);
    }

    private void finish(SearchResponse response, boolean canceled) {
        searching = null;
        if (foundReceiver != null) {
            context.unregisterReceiver(foundReceiver);
            foundReceiver = null;
            if (adapter() != null) adapter().cancelDiscovery();
        }
        if (canceled) response.onSearchCanceled();
        else response.onSearchStopped();
    }
}
