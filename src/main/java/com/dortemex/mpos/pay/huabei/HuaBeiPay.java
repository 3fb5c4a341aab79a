package com.dortemex.mpos.pay.huabei;

public class HuaBeiPay {
}
