// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.utils;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class LPRxUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    /** Clicks on the view; the view keeps one listener, set when this is subscribed. */
    public static Observable<Integer> clicks(View view) {
        return Observable.defer(() -> {
            PublishSubject<Integer> subject = PublishSubject.create();
            view.setOnClickListener(v -> subject.onNext(0));
            return subject.doOnDispose(() -> view.setOnClickListener(null));
        });
    }
}
