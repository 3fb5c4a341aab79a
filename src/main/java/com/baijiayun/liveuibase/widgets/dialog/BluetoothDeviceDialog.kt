/*
 * Lists found devices by name, or by address when a device has none. A tap asks liveRoom.zxybvm to
 * connect to that device and then closes the dialog. setData replaces the held devices and refresh
 * shows them.
 */
package com.baijiayun.liveuibase.widgets.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.R
import com.zxyb.zxybbaselib.ble.entity.BleDevice

/** The pen boards found nearby; picking one connects to it. */
class BluetoothDeviceDialog(private val liveRoom: LiveRoom) : DialogFragment() {
    private val devices = ArrayList<BleDevice>()
    private var adapter: ArrayAdapter<String>? = null

    /**
     * Copies the elements, so later changes to the caller's list are not seen; returns this for
     * chaining.
     */
    fun setData(list: List<BleDevice>): BluetoothDeviceDialog = apply {
        devices.clear()
        devices.addAll(list)
    }

    /**
     * Nothing happens before onCreateDialog has made the adapter; call it after setData so that
     * rows and device indexes match.
     */
    fun refresh() {
        adapter?.run {
            clear()
            addAll(devices.map { it.name ?: it.address })
            notifyDataSetChanged()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listView = ListView(requireContext())
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, devices.map { it.name ?: it.address }.toMutableList())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            liveRoom.zxybvm.connectZXYB(devices[position])
            dismissAllowingStateLoss()
        }
        return android.app.AlertDialog.Builder(requireContext())
            .setTitle(R.string.base_live_ble_device_title)
            .setView(listView)
            .create()
    }
}
