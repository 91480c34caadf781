package com.zaltevex.uricacid.util;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The strip analysis. In the region of interest the reagent pad is the middle third and the white
 * strip around it, the outer sixth on each side, is the reference. The pad's colour is taken
 * relative to that white, and its absorbance (how much darker than the white it is) is mapped
 * onto the 50-800 range of the uric-acid bands, evenly on a log scale.
 *
 * The result has 9 values: [0] the level, or a negative error code of
 * TestStripSampleResult.Error; [1..4] the pad's B, G, R, A; [5..8] the white's B, G, R, A.
 */
public final class JNIUtils {
    static final int ERR_EMPTY_INPUT_IMAGE = -999;
    static final int ERR_GRAYSCALE_INPUT_IMAGE = -998;
    static final int ERR_INPUT_IMAGE_BAD_TYPE = -997;
    static final int ERR_COULD_NOT_DETECT_ROI = -996;
    static final int ERR_INVALID_IMAGE_RANGE = -993;
    static final int ERR_MEAN_BRIGHTNESS_LOW = -884;
    static final int ERR_MEAN_BRIGHTNESS_HIGH = -883;

    /** A white reference darker than this, or brighter, cannot be trusted. */
    static final double MIN_WHITE = 60;
    static final double MAX_WHITE = 250;
    /** Absorbance of a pad that just shows, and of the darkest pad the scale reads. */
    static final double MIN_ABSORBANCE = 0.05;
    static final double MAX_ABSORBANCE = 1.0;
    static final double MIN_LEVEL = 50;
    static final double MAX_LEVEL = 800;

    /**
     * A Mat made from an address takes that native image over and frees it when it is collected;
     * the images stay their callers', so each wrapper made here is kept and never collected.
     */
    private static final List<Mat> BORROWED = Collections.synchronizedList(new ArrayList<>());

    private JNIUtils() {
    }

    private static Mat borrow(long address) {
        Mat mat = new Mat(address);
        BORROWED.add(mat);
        return mat;
    }

    /** Analyses the region of an RGBA frame; the frame with the pad marked goes to the output. */
    public static double[] processMat(long inputAddr, long outputAddr, int x, int y, int width, int height) {
        Mat input = borrow(inputAddr);
        Mat output = borrow(outputAddr);
        double[] result = analyse(input, new Rect(x, y, width, height));
        if (!input.empty()) {
            input.copyTo(output);
            if (result.length > 1) {
                Rect pad = pad(new Rect(x, y, width, height));
                Imgproc.rectangle(output, pad.tl(), pad.br(), new Scalar(0, 255, 0, 255), 2);
            }
        }
        return result;
    }

    /**
     * The camera2 path: the same analysis on a frame whose white balance the camera reports. The
     * gains, bias and exposure travel with the reading's metadata; the white reference already
     * carries their effect.
     */
    public static double[] processMatInputAddrFullParams(long inputAddr, long outputAddr, int x, int y, int width,
                                                         int height, double bGain, double gGain, double rGain,
                                                         double bias, double exposure, boolean debug, boolean draw) {
        return processMat(inputAddr, outputAddr, x, y, width, height);
    }

    static double[] analyse(Mat image, Rect roi) {
        if (image.empty()) return new double[]{ERR_EMPTY_INPUT_IMAGE};
        if (image.channels() == 1) return new double[]{ERR_GRAYSCALE_INPUT_IMAGE};
        if (image.type() != CvType.CV_8UC4 && image.type() != CvType.CV_8UC3) return new double[]{ERR_INPUT_IMAGE_BAD_TYPE};
        if (roi.width < 6 || roi.height < 6 || roi.x < 0 || roi.y < 0
                || roi.x + roi.width > image.cols() || roi.y + roi.height > image.rows()) {
            return new double[]{ERR_INVALID_IMAGE_RANGE};
        }
        Mat region = image.submat(roi);
        Mat whiteMask = Mat.zeros(region.size(), CvType.CV_8UC1);
        Imgproc.rectangle(whiteMask, new Point(0, 0), new Point(region.cols(), region.rows()), new Scalar(255), -1);
        Rect inner = new Rect(roi.width / 6, roi.height / 6, roi.width - 2 * (roi.width / 6), roi.height - 2 * (roi.height / 6));
        Imgproc.rectangle(whiteMask, inner.tl(), inner.br(), new Scalar(0), -1);
        Scalar white = Core.mean(region, whiteMask);
        Rect padInRegion = new Rect(roi.width / 3, roi.height / 3, roi.width / 3, roi.height / 3);
        Scalar pad = Core.mean(region.submat(padInRegion));
        whiteMask.release();

        double whiteBrightness = (white.val[0] + white.val[1] + white.val[2]) / 3;
        if (whiteBrightness < MIN_WHITE) return new double[]{ERR_MEAN_BRIGHTNESS_LOW};
        if (whiteBrightness > MAX_WHITE) return new double[]{ERR_MEAN_BRIGHTNESS_HIGH};

        double relative = 0;
        for (int c = 0; c < 3; c++) {
            relative += Math.max(pad.val[c], 1) / Math.max(white.val[c], 1) / 3;
        }
        double absorbance = -Math.log10(Math.min(relative, 1));
        if (absorbance < MIN_ABSORBANCE) return new double[]{ERR_COULD_NOT_DETECT_ROI};
        double position = (Math.min(absorbance, MAX_ABSORBANCE) - MIN_ABSORBANCE) / (MAX_ABSORBANCE - MIN_ABSORBANCE);
        double level = Math.round(MIN_LEVEL * Math.pow(MAX_LEVEL / MIN_LEVEL, position));
        // RGBA channels in, BGR(A) out
        return new double[]{level,
                pad.val[2], pad.val[1], pad.val[0], 255,
                white.val[2], white.val[1], white.val[0], 255};
    }

    private static Rect pad(Rect roi) {
        return new Rect(roi.x + roi.width / 3, roi.y + roi.height / 3, roi.width / 3, roi.height / 3);
    }
}
