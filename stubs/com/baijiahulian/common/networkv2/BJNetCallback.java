// Stand-in for the BaijiaYun common network library (com.baijiahulian.common.networkv2), vendor SDK not served.
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onResponse(BJResponse response);

    void onFailure(HttpException e);
}
