package com.dortemex.mpos.charge.scanner.utils;

public class ScanUtil {
}
