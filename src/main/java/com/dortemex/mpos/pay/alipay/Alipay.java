package com.dortemex.mpos.pay.alipay;

public class Alipay {
}
