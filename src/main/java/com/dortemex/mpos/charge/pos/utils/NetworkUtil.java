package com.dortemex.mpos.charge.pos.utils;

public class NetworkUtil {
}
