/*
 * Sorts an integer concentration into three contiguous bands covering 50 to 800, and gives each
 * band a display value and a lowercase name.
 */
package com.zaltevex.uricacid.model;

/**
 * Concentration ranges, bounds inclusive: [min, max].
 */
public enum UricConcentration {
    LOW(50, 249),
    TARGET(250, 399),
    HIGH(400, 800);

    private final int minConcentration;
    private final int maxConcentration;

    UricConcentration(int min, int max) {
        this.minConcentration = min;
        this.maxConcentration = max;
    }

    /**
     * The first matching band wins: 300 gives TARGET, 30 lies below every band and gives LOW, and
     * 801 gives null, so callers must handle null.
     */
    public static UricConcentration getFromNumericValue(int number) {
        for (UricConcentration concentration : values()) {
            if (number >= concentration.minConcentration
                    && number <= concentration.maxConcentration) {
                return concentration;
            }
        }

        // all less numbers are LOW
        if (number < LOW.minConcentration) return LOW;

        // all greater numbers are invalid
        return null;
    }

    public int getDisplayValue() {
        switch (this) {
            case LOW:
                return 100;
            case TARGET:
                return 325;
        }
        // Reached only by HIGH, because the switch returns for the other two constants.
        return 750;
    }

    public String getDisplayName() {
        return name().toLowerCase();
    }

    public int getMaxConcentration() {
        return maxConcentration;
    }

    public int getMinConcentration() {
        return minConcentration;
    }
}
