// Stand-in for the UnionPay payment SDK (not served; its jar is obfuscated and the app names these classes a_2/b_2):
// the answer to a query for the phone's wallet (SE) payment.
package com.unionpay;

import android.os.Bundle;

public interface b_2 {
    void onResult(String seName, String seType, int cardNums, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
