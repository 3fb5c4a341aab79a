package com.dortemex.mpos.utils;

public class WLMD5andKL {
}
