package com.dortemex.mpos.service;

public class X5JobSchedulerProxy {
}
