/*
 * Checks JNIUtils.processMat, the native strip analysis, on synthetic 90 by 90 four-channel
 * frames: a white background with a filled 21 by 21 pad at the centre. The first value of the
 * result is either a level or an error code. A readable frame gives nine values: the level, then
 * the pad colour and the white colour. Frames of the wrong kind, regions outside the frame,
 * backgrounds too dark or too bright, and frames without a pad must each give their own error
 * code.
 */
package com.zaltevex.uricacid.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltevex.uricacid.model.TestStripSampleResult.Error;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/** The strip analysis: the level from the pad against the white, and the frames it refuses. */
public class JNIUtilsTest {
    @BeforeClass
    public static void loadOpenCv() {
        // OpenCV's native library must be loaded before any Mat is created, so it runs once before
        // all tests.
        nu.pattern.OpenCV.loadLocally();
    }

    private static Mat strip(double white, Scalar pad) {
        Mat frame = new Mat(90, 90, CvType.CV_8UC4, new Scalar(white, white, white, 255));
        // A thickness of -1 fills the rectangle from (35,35) to (55,55). A null pad leaves a plain
        // white frame.
        if (pad != null) Imgproc.rectangle(frame, new Point(35, 35), new Point(55, 55), pad, -1);
        return frame;
    }

    private static double[] analyse(Mat frame, int x, int y, int side) {
        // The frame and a fresh output Mat go over by their native addresses. The region starts at
        // x, y and is side pixels square; with 15, 15, 60 it spans pixels 15 to 74 and contains
        // the pad.
        return JNIUtils.processMat(frame.getNativeObjAddr(), new Mat().getNativeObjAddr(), x, y, side, side);
    }

    @Test
    public void darkerPadsReadHigherLevelsWithinTheBands() {
        double[] light = analyse(strip(240, new Scalar(200, 200, 150, 255)), 15, 15, 60);
        double[] dark = analyse(strip(240, new Scalar(90, 60, 60, 255)), 15, 15, 60);
        assertEquals(9, light.length);
        // Levels lie from 50 to 800, and a darker pad must read higher than a lighter one.
        assertTrue(light[0] >= 50 && light[0] < dark[0] && dark[0] <= 800);
        // pad and white come back as B, G, R, A
        assertArrayEquals(new double[]{150, 200, 200, 255, 240, 240, 240, 255}, java.util.Arrays.copyOfRange(light, 1, 9), 0.5);
        double[] black = analyse(strip(240, new Scalar(0, 0, 0, 255)), 15, 15, 60);
        // A black pad reads the top of the band, exactly 800.
        assertEquals(800, black[0], 0);
    }

    @Test
    public void refusesFramesItCannotRead() {
        // Empty, single-channel and float frames are each refused by type before any region is
        // read.
        assertEquals(Error.ERR_EMPTY_INPUT_IMAGE.getCode(), analyse(new Mat(), 0, 0, 10)[0], 0);
        assertEquals(Error.ERR_GRAYSCALE_INPUT_IMAGE.getCode(), analyse(new Mat(50, 50, CvType.CV_8UC1), 0, 0, 10)[0], 0);
        assertEquals(Error.ERR_INPUT_IMAGE_BAD_TYPE.getCode(), analyse(new Mat(50, 50, CvType.CV_32FC4), 0, 0, 10)[0], 0);
        // A region at 50, 50 with side 60 would reach pixel 110 in a 90-pixel frame, so the range
        // is invalid.
        assertEquals(Error.ERR_IVALID_IMAGE_RANGE.getCode(), analyse(strip(240, null), 50, 50, 60)[0], 0);
        // A white of 30 is too dark and a white of 255 too bright for the detector.
        assertEquals(Error.ERR_DETECTOR_FAILED_MEAN_BRT_LO.getCode(), analyse(strip(30, new Scalar(10, 10, 10, 255)), 15, 15, 60)[0], 0);
        assertEquals(Error.ERR_DETECTOR_FAILED_MEAN_BRT_HI.getCode(), analyse(strip(255, new Scalar(100, 100, 100, 255)), 15, 15, 60)[0], 0);
        // A plain white frame in a valid region has no pad to find.
        assertEquals(Error.ERR_COULD_NOT_DETECT_ROI.getCode(), analyse(strip(240, null), 15, 15, 60)[0], 0);
    }
}
