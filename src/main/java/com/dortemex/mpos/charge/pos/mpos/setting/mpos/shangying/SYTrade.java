package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

public class SYTrade {
}
