// Stand-in for Huawei HMS's task listener (com.huawei.hmf.tasks.OnCompleteListener, named e where the callers use it).
package com.huawei.a.a;

public interface e<T> {
    void onComplete(i<T> task);
}
