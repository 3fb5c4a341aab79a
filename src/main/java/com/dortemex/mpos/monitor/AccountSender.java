package com.dortemex.mpos.monitor;

public class AccountSender {
}
