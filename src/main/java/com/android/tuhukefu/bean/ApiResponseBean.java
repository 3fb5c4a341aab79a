/*
 * Generic shape of most KeFu server answers; each KeFuClient call supplies the result type through
 * its TypeToken, for example KeFuInfo for getKeFuInfo.
 */
package com.android.tuhukefu.bean;

/**
 * The KeFu server's answer: {"success":..,"result":..,"error":{"code":..,"message":..}}.
 */
public class ApiResponseBean<T> {

    private boolean success;
    private T result;
    private Error error;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }

    public Error getError() {
        return error;
    }

    /**
     * Carries the failure's code and text alongside success.
     */
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
