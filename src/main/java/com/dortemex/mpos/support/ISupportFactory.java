package com.dortemex.mpos.support;

public interface ISupportFactory {
}
