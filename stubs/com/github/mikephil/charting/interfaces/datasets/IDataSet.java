/* Stand-in for MPAndroidChart (see utils/ViewPortHandler.java). */
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {
    int getEntryCount();
}
