package com.android.tuhukefu.bean;

/**
 * The chat server's reply: success flag, result, and the error when it failed.
 */
public class ApiResponseBean<T> extends BaseBean {
    private boolean success;
    private T result;
    private ErrorBean error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }
}
