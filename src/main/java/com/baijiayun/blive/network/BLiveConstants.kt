/*
 * Maps a deployment type number to the base URL for API requests.
 */
package com.baijiayun.blive.network

object BLiveConstants {

    /**获取域名*/
    @JvmStatic
    fun getHostUrl(deployType: Int = 0): String{
        return when(deployType){
            0 ->{
                "https://brtc-api.baijiayun.com/"
            }
            // Any value other than 0 or 1, including negatives, selects the test host.
            1 ->{
                "https://brtc-apibeta.baijiayun.com/"
            }
            else ->{
                "https://brtc-apitest.baijiayun.com/"
            }
        }
    }
}
