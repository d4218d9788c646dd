/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): the analysis of a 24-hour record. */
package com.sleepace.sdk.p300_2.domain;

public class Analysis {

    private final byte[] sca_array;

    public Analysis(byte[] sca_array) {
        this.sca_array = sca_array;
    }

    public byte[] getSca_array() {
        return sca_array;
    }
}
