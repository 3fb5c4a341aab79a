package com.dortemex.mpos.charge.pos;

public class ProgressHUD {
}
