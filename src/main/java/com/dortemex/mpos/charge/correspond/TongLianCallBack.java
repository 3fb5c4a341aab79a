package com.dortemex.mpos.charge.correspond;

public class TongLianCallBack {
}
