package com.dortemex.mpos.utils;

public class TerminalInfo {
}
