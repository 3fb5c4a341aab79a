package com.dortemex.mpos.pay.callback;

public interface PayResponse {
}
