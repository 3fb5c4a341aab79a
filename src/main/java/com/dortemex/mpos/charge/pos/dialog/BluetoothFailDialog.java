package com.dortemex.mpos.charge.pos.dialog;

public class BluetoothFailDialog {
}
