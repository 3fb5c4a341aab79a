package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

public class AllInPayTradeResultActivity {
}
