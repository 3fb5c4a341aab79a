/*
 * Keeps the found readers in an in-memory list in the order they were found, skips repeats by
 * identifier, and draws each row from sdk_item_bluetooth_device. getDeviceInfos returns the live
 * list itself, so changes made through it bypass the duplicate check and need
 * notifyDataSetChanged.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortemex.mpos.R;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/** The readers found by a search, one row each (name and address, a radio mark). */
public class BluetoothInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<AIPDeviceInfo> devices = new ArrayList<>();

    public BluetoothInfoAdapter(Context context) {
        this.context = context;
    }

    /** Adds a reader once: a reader already listed (same address) is not added again. */
    public void addDevice(AIPDeviceInfo info) {
        for (AIPDeviceInfo d : devices) {
            // A listed reader whose identifier is null never matches, so every reader reporting a
            // null identifier is added; two such readers both appear.
            if (d.getIdentifier() != null && d.getIdentifier().equals(info.getIdentifier())) return;
        }
        devices.add(info);
        notifyDataSetChanged();
    }

    public List<AIPDeviceInfo> getDeviceInfos() {
        return devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is handed in and inflates only otherwise; both texts
        // are reset below, so a reused row shows its new reader.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sdk_item_bluetooth_device, parent, false);
        AIPDeviceInfo d = devices.get(position);
        ((TextView) row.findViewById(R.id.tv_device_name)).setText(d.getName());
        ((TextView) row.findViewById(R.id.tv_device_address)).setText(d.getIdentifier());
        return row;
    }
}
