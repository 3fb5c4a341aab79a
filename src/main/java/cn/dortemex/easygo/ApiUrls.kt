/*
 * Builds a full request URL by appending the text of a string resource to the shop host or the QPL
 * host taken from AppConfig.
 */
package cn.dortemex.easygo

import cn.dortemex.easygo.basicinfo.AppConfig

fun getShopApi(resId:Int):String{
    return AppConfig.getShopHost()+THEasyGoApp.context?.resources?.getString(resId)
}
fun getQplApi(resId:Int):String{
    return AppConfig.getQPLHost()+THEasyGoApp.context?.resources?.getString(resId)
}
