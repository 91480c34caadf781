package com.zaltevex.uricacid.event.state;

/**
 * Holds three ints fixed at construction. None of them is range-checked.
 */
public class TripleCounter {
    private final int first;
    private final int second;
    private final int third;

    public TripleCounter(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getThird() {
        return third;
    }
}
