package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

public class PayUtil {
}
