/*
 * Tests the uric acid camera screen under Robolectric with a photo made in each test. photo()
 * draws a near-white card with or without a coloured pad, and open() names that file through the
 * uricacid.camera.image property before building the screen. film() feeds frames and answers focus
 * requests until a condition holds. The tests then follow a scan into the detail screen, accept or
 * reject it, and check the local store and the backend. Private fields of the fragment and the
 * camera view are read through TestSupport.field.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.field;
import static com.zaltevex.uricacid.TestSupport.realm;
import static com.zaltevex.uricacid.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zaltevex.uricacid.activity.AddReadingActivity;
import com.zaltevex.uricacid.activity.DetailActivity;
import com.zaltevex.uricacid.camera.ScanStabilityTracker;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.view.TestStripCameraView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scanning a strip on the camera screen, from a photo the camera stand-in shows. */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest extends BackendTest {
    /**
     * Set by each open call; detailOpened and fragment read it.
     */
    private AddReadingActivity screen;
    private org.robolectric.android.controller.ActivityController<AddReadingActivity> controller;

    @Before
    public void signInWithTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn();
    }

    /** A photo of white paper, with a pad of the given colour (BGR) in its middle, or none. */
    private static String photo(Scalar pad) throws Exception {
        // initDebug loads OpenCV's native library, which Mat needs before it can be used.
        assertTrue(OpenCVLoader.initDebug());
        // Mat takes rows first and then columns, so the image is 320 px wide and 470 px tall,
        // filled with a near-white BGR colour.
        Mat image = new Mat(470, 320, org.opencv.core.CvType.CV_8UC3, new Scalar(235, 238, 240));
        // A thickness of -1 fills the rectangle: a 24 px square from x 148 to 172 and y 223 to
        // 247, centred on the image's middle at 160, 235.
        if (pad != null) Imgproc.rectangle(image, new Point(148, 223), new Point(172, 247), pad, -1);
        File file = File.createTempFile("strip", ".png");
        Imgcodecs.imwrite(file.getPath(), image);
        return file.getPath();
    }

    private TestStripCameraView open(String photo) {
        // The property must be set before the screen is built, because the camera view is created
        // during setup.
        System.setProperty("uricacid.camera.image", photo);
        controller = Robolectric.buildActivity(AddReadingActivity.class, AddReadingActivity.getUricCameraIntent(RuntimeEnvironment.getApplication())).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the screen chose another camera fragment, as in the camera2 test.
        return fragment() instanceof com.zaltevex.uricacid.fragment.AddUricCameraReadingFragment ? field(fragment(), "cameraView") : null;
    }

    private Fragment fragment() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The camera shows the photo a frame at a time, focusing whenever it is asked to, until the condition holds. */
    private static void film(TestStripCameraView camera, BooleanSupplier until) {
        Camera device = field(camera, "mCamera");
        for (int frame = 0; !until.getAsBoolean(); frame++) {
            // Caps a scan at 400 frames, which is 20 seconds of looper time at 50 ms a frame, so a
            // scan that never finishes fails instead of hanging.
            if (frame == 400) throw new AssertionError("nothing after " + frame + " frames");
            // Each focus request is answered as successful before the next frame is sent.
            if (shadowOf(device).hasRequestedAutoFocus()) shadowOf(device).invokeAutoFocusCallback(true, device);
            camera.deliverFrame();
            TestSupport.idleFor(50);
        }
    }

    private boolean detailOpened() {
        // Peeking leaves the recorded start in place, so the test can take its intent afterwards.
        return shadowOf(screen).peekNextStartedActivityForResult() != null;
    }

    @Test
    public void scansAStripAcceptsItAndUploadsItWithItsImages() throws Exception {
        TestStripCameraView camera = open(photo(new Scalar(40, 50, 150)));
        film(camera, this::detailOpened);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        ReadingWrapperRealm scan = realm().getReadingRealm(realm().getUnacceptedReadingId());
        int level = scan.getNoReading().getConcentration();
        // The pad colour must read as a level between 150 and 200.
        assertTrue("level " + level, level >= 150 && level <= 200);
        assertTrue(new File(scan.getNoReading().getFullPhotoPath()).isFile());

        DetailActivity accept = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        accept.findViewById(R.id.btn_accept).performClick();
        // The accept screen's result code goes to the activity that holds the fragment, with the
        // intent that opened the detail screen.
        shadowOf(fragment().getActivity()).receiveResult(detail, shadowOf(accept).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // Waits until a record exists and the newest one came from the camera, so no other record
        // satisfies the wait.
        await(() -> !backend.records(1).isEmpty() && "camera".equals(last().get("mode")));
        assertEquals(level, last().get("concentration"));
        // The backend holds the picture size as a string, hence the parse.
        assertTrue(Integer.parseInt((String) last().get("picture_bytes")) > 0);
    }

    private static Map<String, Object> last() {
        List<Map<String, Object>> stored = backend.records(1);
        return stored.get(stored.size() - 1);
    }

    @Test
    public void aFrameWithoutAStripGivesTheErrorFrameAndNoReading() throws Exception {
        TestStripCameraView camera = open(photo(null));
        // a camera stopped and started again analyses each frame once
        controller.pause().resume();
        ScanStabilityTracker scan = field(fragment(), "stabilityTracker");
        // each frame is analysed and its error reaches the scan
        film(camera, () -> scan.getErrorCount() >= 10);
        // After the restart the frame subject has exactly one subscriber, so no frame is analysed
        // twice.
        java.util.concurrent.atomic.AtomicReference<Object[]> analyses = field(field(camera, "frameSubject"), "subscribers");
        assertEquals(1, analyses.get().length);
        // 0 means that no unaccepted reading was stored from the frames without a pad.
        assertEquals(0, realm().getUnacceptedReadingId());
        ImageView overlay = field(fragment(), "roiImage");
        // Compared by identity: the overlay's background must be the very drawable the fragment
        // keeps as its white rectangle.
        assertSame(field(fragment(), "whiteRectangle"), overlay.getBackground());
    }

    @Test
    public void aRejectedScanStartsScanningAgain() throws Exception {
        TestStripCameraView camera = open(photo(new Scalar(40, 50, 150)));
        film(camera, this::detailOpened);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        DetailActivity reject = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        reject.findViewById(R.id.btn_reject).performClick();
        // The reject tap is followed by a cancelled result delivered by hand, after which the
        // screen must stay open.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertTrue(!screen.isFinishing());

        // the second scan opens its own detail screen
        film(field(fragment(), "cameraView"), this::detailOpened);
        assertTrue(realm().getUnacceptedReadingId() > 0);
    }

    @Test
    public void camera2ScreenRunsAsFarAsTheCamera2ShadowsGo() throws Exception {
        android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CAMERA_SERVICE);
        // Registering one camera with default characteristics makes the screen choose its camera2
        // fragment.
        shadowOf(manager).addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics());
        open(photo(new Scalar(40, 50, 150)));
        assertTrue(fragment() instanceof com.zaltevex.uricacid.fragment.AddUricCamera2ReadingFragment);
        // OpenCV is ready, so the screen waits for its preview surface, then opens the camera
        android.view.TextureView.SurfaceTextureListener surface = field(fragment(), "surfaceTextureListener");
        try {
            // Opening the camera from the surface callback must throw, with the exact message
            // checked below.
            surface.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 470);
            // Reaching this line means the camera opened, which the test counts as a failure.
            throw new AssertionError("the shadow camera has no stream configurations");
        } catch (RuntimeException e) {
            // as far as the shadows go: the camera's characteristics were read, its sizes are missing
            assertEquals("Cannot get available preview/video sizes", e.getMessage());
        }
        // the failed open gives the camera lock back
        assertEquals(1, TestSupport.<java.util.concurrent.Semaphore>field(field(fragment(), "cameraController"), "cameraLock").availablePermits());
    }
}
