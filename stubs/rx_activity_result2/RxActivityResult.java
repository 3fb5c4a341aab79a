// Stand-in for RxActivityResult 2 (rx_activity_result2, jitpack, not served): starts an intent for a result from
// a headless fragment added to the activity, and emits the result once, on the main thread, when it comes back.
package rx_activity_result2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxActivityResult {
    private static final int REQUEST_CODE = 1;

    private RxActivityResult() {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static final class Builder<T extends Activity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                HolderFragment<T> holder = new HolderFragment<>();
                holder.intent = intent;
                holder.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(holder, null).commitAllowingStateLoss();
            });
        }
    }

    /** Headless fragment that owns one request. */
    public static final class HolderFragment<T extends Activity> extends Fragment {
        Intent intent;
        ObservableEmitter<Result<T>> emitter;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // recreated by the system without its request: nothing waits for it any more
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new Result<>(data));
                emitter.onComplete();
            }
        }
    }
}
