/*
 * Wraps an Action in an RxJava Observable with a timeout. init builds an observable whose
 * subscribe hands the emitter to action.excute, and an observer that passes the first item to
 * action.callback and then disposes. run does nothing until init has set both fields. Every error
 * is sent to AccountSender, and only TimeoutException reaches action.timeOut.
 */
package com.dortemex.mpos.support.timeout;

import android.content.Context;

import com.dortemex.mpos.model.BaseToModel;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.support.Action;
import com.dortemex.mpos.support.IExcute;
import com.dortemex.mpos.utils.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final  class ToExcute<T extends BaseToModel> implements IExcute {

   private   Observable<T> observable;

   private   Observer<T> observer;

    @Override
    public final ToExcute<T> init(Context context, final Action action){

        observable = Observable.create(new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(ObservableEmitter<T> emitter) {

                action.excute(emitter);

            }

        });


         observer = new Observer<T>() {

             Disposable d;

             @Override
             public void onSubscribe(Disposable d) {

                 this.d = d;
             }

             @Override
             public void onNext(T o) {

                 // Disposing right after means only the first emitted item reaches callback.
                 action.callback(o.getState(),(T) o);

                 if(d != null && !d.isDisposed()){

                     d.dispose();

                 }
             }

             @Override
             public void onError(Throwable e) {
                 // Frame 2 is the caller of onError, after getStackTrace and onError themselves,
                 // and is reported as file name, colon and line number with a suffix.
                 AccountSender.addErrorEvent(AccountSender.MPOS_TIMEOUT_ERROR, new AccountSender.Request(GsonUtils.toJson(e), e.getMessage(),
                         Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行")));

                 // Other errors, such as exceptions thrown from excute, are only reported; the
                 // action is not told.
                 if(e instanceof TimeoutException){

                     action.timeOut(e);

                 }

                 if(d != null && !d.isDisposed()){

                     d.dispose();

                 }

             }

             @Override
             public void onComplete() {

             }
         };

           return this;

    }

    @Override
    public final  void run(final int time, Scheduler subscribeOnScheduler, Scheduler observeOnScheduler) {

        if(observable!= null && observer != null){
            // Each call subscribes again, so excute runs again and the shared observer's d is
            // replaced; with time 30, no item within 30 seconds ends in a TimeoutException.
            observable.timeout(time, TimeUnit.SECONDS).subscribeOn(subscribeOnScheduler)
                    .observeOn(observeOnScheduler).subscribe(observer);
        }

    }



}
