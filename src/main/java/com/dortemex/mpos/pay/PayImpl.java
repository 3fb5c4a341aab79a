package com.dortemex.mpos.pay;

public class PayImpl {
}
