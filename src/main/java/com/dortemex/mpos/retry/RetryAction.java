package com.dortemex.mpos.retry;

public class RetryAction {
}
