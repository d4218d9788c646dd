/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served). */
package com.sleepace.sdk.interfs;

import com.sleepace.sdk.manager.CallbackData;

public interface IResultCallback<T> {

    void onResultCallback(CallbackData<T> callbackData);
}
