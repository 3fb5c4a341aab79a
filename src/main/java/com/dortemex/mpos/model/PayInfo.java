package com.dortemex.mpos.model;

public class PayInfo {
}
