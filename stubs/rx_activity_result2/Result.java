// Stand-in for RxActivityResult 2's Result (not served): the data the started screen sent back.
package rx_activity_result2;

import android.content.Intent;

public class Result<T> {
    private final Intent data;

    public Result(Intent data) {
        this.data = data;
    }

    public Intent data() {
        return data;
    }
}
