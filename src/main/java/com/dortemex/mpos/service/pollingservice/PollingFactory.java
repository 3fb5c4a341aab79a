package com.dortemex.mpos.service.pollingservice;

public class PollingFactory {
}
