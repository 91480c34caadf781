/* Stand-in for MPAndroidChart (see utils/ViewPortHandler.java). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
