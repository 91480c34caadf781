/*
 * Wraps the output of a test-strip scan: a level or negative error code, the target and white
 * colours, a private copy of the camera frame, the scanned rectangle and camera metadata.
 * Instances come only from the static factories, which unpack a flat double array. Callers should
 * check hasError before trusting the level, map failures with getError, and call releaseImage once
 * the frame is no longer needed.
 */
package com.zaltevex.uricacid.model;

import timber.log.Timber;
import java.util.Date;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;

public class TestStripSampleResult {
    /**
     * Starts at -1, so a result built from a null array reports an error that maps to ERR_OTHER.
     */
    private int noLevel = -1;
    private Scalar targetBgr;
    private Scalar whiteBgr;
    private Mat fullImage;
    private Rect roi;
    private Date dateCreated;
    private Date dateEnded;
    private CameraMetadata metadata;

    private TestStripSampleResult() {
    }

    /**
     * Builds metadata with only the zoom factor set, then delegates to the other factory.
     */
    public static TestStripSampleResult buildTestStripSample(double[] array, Mat sampleImage, Rect roi, double zoomFactor) {
        CameraMetadata.Builder metadataBuilder = new CameraMetadata.Builder();
        metadataBuilder.setZoomFactor(zoomFactor);
        return buildTestStripSample(array, sampleImage, roi, metadataBuilder.build());
    }

    /**
     * A one-entry array gives only the level or error code. Longer arrays need at least nine
     * entries: index 0 is the level, 1 to 4 the target colour and 5 to 8 the white colour. Only
     * longer arrays also store the image, rectangle, creation time and metadata.
     */
    public static TestStripSampleResult buildTestStripSample(double[] array, Mat sampleImage, Rect roi, CameraMetadata metadata) {
        TestStripSampleResult result = new TestStripSampleResult();
        if (array == null) {
            return result;
        } else if (array.length == 1) {
            // The cast truncates toward zero, so 2.7 becomes level 2 and -0.5 becomes 0, which
            // hasError does not count as an error.
            result.noLevel = (int) array[0];
        } else if (array.length > 1) {
            result.noLevel = (int) array[0];
            result.targetBgr = new Scalar(array[1], array[2], array[3], array[4]);
            result.whiteBgr = new Scalar(array[5], array[6], array[7], array[8]);
            // The result owns this copy, so the caller's Mat can be released on its own;
            // releaseImage frees the copy.
            result.fullImage = sampleImage.clone();
            result.roi = roi;
            result.dateCreated = new Date();
            result.metadata = metadata;
        }
        return result;
    }

    public int getNoLevel() {
        return noLevel;
    }

    public Scalar getTargetBgr() {
        return targetBgr;
    }

    public Scalar getWhiteBgr() {
        return whiteBgr;
    }

    public Mat getFullImage() {
        return fullImage;
    }

    /**
     * The submatrix shares pixels with the full image, so it is only usable before releaseImage
     * and only when the rectangle was set.
     */
    public Mat getCroppedImage() {
        return fullImage.submat(roi);
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Date getDateEnded() {
        return dateEnded;
    }

    public void setDateEnded(Date dateEnded) {
        this.dateEnded = dateEnded;
    }

    /**
     * Metadata and roi are set only for arrays of two or more entries, so for a null or one-entry
     * array the camera getters return zero.
     */
    public int getCameraIso() {
        return metadata == null ? 0 : metadata.getIso();
    }

    public double getCameraExposureDuration() {
        return metadata == null ? 0.0 : metadata.getExposureDuration();
    }

    public double getCameraBias() {
        return metadata == null ? 0.0 : metadata.getBias();
    }

    public double getCameraZoomFactor() {
        return metadata == null ? 0.0 : metadata.getZoomFactor();
    }

    public int getScanAreaX() {
        return roi.x;
    }

    public int getScanAreaY() {
        return roi.y;
    }

    public int getScanAreaWidth() {
        return roi.width;
    }

    public int getScanAreaHeight() {
        return roi.height;
    }

    public void releaseImage() {
        if (fullImage != null) {
            Timber.d("releasing sample image... ");
            fullImage.release();
        }
    }

    public boolean hasError() {
        return noLevel < 0;
    }

    /**
     * Only meaningful when hasError is true: a level of 3 also maps to ERR_OTHER, as does an
     * unlisted negative code such as -5.
     */
    public Error getError() {
        return Error.fromCode(noLevel);
    }

    @Override
    public String toString() {
        return "TestStripSampleResult{" +
                "noLevel=" + noLevel +
                ", targetBgr=" + targetBgr +
                ", whiteBgr=" + whiteBgr +
                ", fullImage=" + fullImage +
                ", roi=" + roi +
                ", dateCreated=" + dateCreated +
                ", dateEnded=" + dateEnded +
                ", metadata=" + metadata +
                '}';
    }

    public enum Error {
        ERR_OTHER(-1),
        ERR_EMPTY_INPUT_IMAGE(-999),
        ERR_GRAYSCALE_INPUT_IMAGE(-998),
        ERR_INPUT_IMAGE_BAD_TYPE(-997),
        ERR_COULD_NOT_DETECT_ROI(-996),
        ERR_NOT_ENOUGH_POINTS_FOR_CLUSTERING(-995),
        ERR_CLUSTERING_FAILED(-994),
        ERR_IVALID_IMAGE_RANGE(-993),
        ERR_DETECTOR_FAILED_TOTAL_SCORE(-888),
        ERR_DETECTOR_FAILED_BOUNDARY_EDGE_SCORE(-887),
        ERR_DETECTOR_FAILED_EQUAL_FILL_SCORE(-886),
        ERR_DETECTOR_FAILED_BLACK_LINE_SCORE(-885),
        ERR_DETECTOR_FAILED_MEAN_BRT_LO(-884),
        ERR_DETECTOR_FAILED_MEAN_BRT_HI(-883),
        ERR_DETECTOR_FAILED_FILL_EDGE(-882),
        ERR_DETECTOR_FAILED_SCAN_CENTER(-881),
        ERR_DETECTOR_FAILED_SCAN_BOUNDS(-880),
        ERR_WB_GAINS_INVALID(-777),
        ERR_WB_EXPOSURE_LOW(-776),
        ERR_WB_EXPOSURE_HIGH(-775);

        private final int code;

        Error(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; -996 gives ERR_COULD_NOT_DETECT_ROI, while an
         * unmatched code falls through to ERR_OTHER.
         */
        public static Error fromCode(int code) {
            for (Error error : values()) {
                if (error.getCode() == code) {
                    return error;
                }
            }
            return ERR_OTHER;
        }

        public int getCode() {
            return code;
        }
    }
}
