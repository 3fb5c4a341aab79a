package com.dortemex.mpos.service.pollingservice;

public interface PollingService {
}
