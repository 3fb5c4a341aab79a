package com.dortemex.mpos.pay.wx;

public class WxPay {
}
