/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): one answer; status 0 is success. */
package com.sleepace.sdk.manager;

public class CallbackData<T> {

    private final int status;
    private final int callbackType;
    private final T result;

    public CallbackData(int status, int callbackType, T result) {
        this.status = status;
        this.callbackType = callbackType;
        this.result = result;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public T getResult() {
        return result;
    }
}
