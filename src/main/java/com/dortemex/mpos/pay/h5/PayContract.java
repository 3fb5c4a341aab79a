package com.dortemex.mpos.pay.h5;

public interface PayContract {
}
