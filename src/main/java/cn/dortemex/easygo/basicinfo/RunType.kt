/*
 * Lists the server environments the app can run against.
 */
package cn.dortemex.easygo.basicinfo

/**
 * 服务器环境
 */
enum class RunType {
    RELEASE, TEST, UT, WORK
}
