package com.dortemex.mpos.bridge;

public class WLWebViewClient {
}
