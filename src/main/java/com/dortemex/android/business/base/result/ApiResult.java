/*
 * A BaseResult with a code and message that adds nothing of its own.
 */
package com.dortemex.android.business.base.result;

public class ApiResult extends BaseResult {
    public ApiResult(int code, String msg){
        super(code,msg);
    }

    public ApiResult() {
    }
}
