package com.dortemex.mpos.charge.correspond;

public class SYCallBack {
}
