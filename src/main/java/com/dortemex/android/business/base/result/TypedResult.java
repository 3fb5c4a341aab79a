/*
 * Holds a type number, a label and a success flag, with constructors that each set one or two of
 * them; fields left unset keep the Java defaults of 0, null and false. label has no getter or
 * setter, so it can only be set through its constructor.
 */
package com.dortemex.android.business.base.result;

public class TypedResult {
    private int type;
    private String label;
    private boolean success;

    public TypedResult() {
    }

    public TypedResult(String label) {
        this.label = label;
    }

    public TypedResult(int type) {
        this.type = type;
    }


    public TypedResult(boolean success) {
        this.success = success;
    }

    public TypedResult(boolean success, int type) {
        this.success = success;
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
