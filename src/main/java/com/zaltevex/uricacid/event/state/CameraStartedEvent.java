package com.zaltevex.uricacid.event.state;

/**
 * Holds the region-of-interest size and the camera view's width and height, fixed at
 * construction. None of them is range-checked.
 */
public class CameraStartedEvent {
    private final int roiSize;
    private final int width;
    private final int height;

    public CameraStartedEvent(int roiSize, int width, int height) {
        this.roiSize = roiSize;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
