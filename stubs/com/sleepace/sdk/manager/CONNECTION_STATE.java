/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served). */
package com.sleepace.sdk.manager;

public enum CONNECTION_STATE {
    CONNECTED, DISCONNECT
}
