/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): the live stream's callback types. */
package com.sleepace.sdk.interfs;

public interface IMonitorManager {

    int METHOD_REALTIME_DATA_OPEN = 1;
    int METHOD_REALTIME_DATA = 2;
    int METHOD_REALTIME_DATA_CLOSE = 3;
}
