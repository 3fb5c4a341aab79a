/*
 * Listener for a text download that delivers the result string, or a failure code and message.
 */
package cn.DorteMex.ew.download;

/**
 * @Description 字符下载监听
 */
public interface TextCallback {

    void onSuccess(String result);

    void onFailure(int code, String msg);
}
