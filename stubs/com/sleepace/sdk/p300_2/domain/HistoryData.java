/* Stand-in for the pillow maker's SDK (com.sleepace.sdk, not served): a stored 24-hour record. */
package com.sleepace.sdk.p300_2.domain;

public class HistoryData {

    private final Analysis analysis;

    public HistoryData(Analysis analysis) {
        this.analysis = analysis;
    }

    public Analysis getAnalysis() {
        return analysis;
    }
}
