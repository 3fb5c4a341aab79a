package com.dortemex.mpos.pay;

public interface Pay {
}
