package com.dortemex.mpos.ui.progresshud;

public class WLProgressHUD {
}
