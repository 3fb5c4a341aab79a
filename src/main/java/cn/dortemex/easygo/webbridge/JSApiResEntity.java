package cn.dortemex.easygo.webbridge;

import java.io.Serializable;

/**
 * Result of a JS API call; defaults are success true and status -1, and no constructor sets
 * status.
 */
public class JSApiResEntity implements Serializable {

    /**
     * 执行结果状态
     */
    public boolean success = true;

    /**
     * 状态码
     */
    public int status = -1;

    /**
     * 错误信息
     */
    public String errorMessage;

    /**
     * 返回的结果
     */
    public Object result;

    public JSApiResEntity() {
    }

    public JSApiResEntity(boolean success) {
        this.success = success;
    }

    public JSApiResEntity(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public JSApiResEntity(boolean success, String errorMessage, Object result) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.result = result;
    }
}
