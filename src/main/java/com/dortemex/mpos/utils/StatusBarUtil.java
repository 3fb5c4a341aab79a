package com.dortemex.mpos.utils;

public class StatusBarUtil {
}
