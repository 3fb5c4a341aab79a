/*
 * Task contract run by ToExcute: excute emits, callback takes the result and state, timeOut
 * handles timeouts.
 */
package com.dortemex.mpos.support;

import com.dortemex.mpos.model.BaseToModel;

import io.reactivex.ObservableEmitter;

public interface Action<T extends BaseToModel> {

    void excute(ObservableEmitter<T> emitter);
    void callback(int state,T t);
    void timeOut(Throwable throwable);

}
