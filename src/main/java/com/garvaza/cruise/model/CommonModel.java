package com.garvaza.cruise.model;

/**
 * Reply of a plain server call: success flag, error text and the result as text.
 */
public class CommonModel {
    private String ret;
    private String error;
    private boolean success;

    public boolean Success() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public String Error() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }
    public String getRet() {
        return ret;
    }
    public void setRet(String ret) {
        this.ret = ret;
    }
}
