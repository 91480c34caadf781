/*
 * Holds one history result: arrays of readings, doses and measures plus a meta object, printed by
 * toString through Arrays.toString, which writes null for an absent array.
 */
package com.zaltevex.uricacid.model;

import java.util.Arrays;

public class HistoryResponse {
    public BerkeleyReading[] readings;
    public BerkeleyDose[] doses;
    public BerkeleyMeasure[] measures;
    public BerkeleyResponseMeta meta;

    @Override
    public String toString() {
        return "HistoryResponse{" +
                "READINGS=" + Arrays.toString(readings) +
                ", DOSES=" + Arrays.toString(doses) +
                ", MEASURES=" + Arrays.toString(measures) +
                ", meta=" + meta +
                '}';
    }
}
