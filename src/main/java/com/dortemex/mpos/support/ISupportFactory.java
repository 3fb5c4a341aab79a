package com.dortemex.mpos.support;

/** Makes (or finds) a support task by name. */
public interface ISupportFactory {
    <T extends IExcute> T creatService(Class<T> toClass, String serviceName);
}
