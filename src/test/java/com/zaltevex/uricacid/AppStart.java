/*
 * Runs the app under Robolectric as a scripted session. One test starts a local BackendServer,
 * passes its address to the app through a system property, opens the launcher screen and plays the
 * comma-separated steps from the steps property. The class keeps its own back stack of activity
 * controllers and, in a second deque, the intent that started each screen above the launcher.
 * settle() keeps the two in step by opening the screens the app starts and closing the ones it
 * finishes, handing results back down. settle() runs after every step, and at the end show()
 * prints the top screen's texts and writes a PNG of it.
 */
package com.zaltevex.uricacid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command's host (run/start.sh): starts the stand-in backend, opens the app's launcher
 * under Robolectric as a user would, plays the steps given in -Dsteps (comma-separated:
 * tap:VIEW_ID or tap:TEXT (in the open dialog first), type:VIEW_ID=TEXT, pick:VIEW_ID=N (a
 * spinner's Nth choice, a number picker's value, an autocomplete's Nth suggestion),
 * pull:VIEW_ID (pull to refresh), menu:ITEM_ID, back, restart, offline, online,
 * push:TITLE|TEXT|LINK to deliver a push message as the push service would, notification to tap
 * the last notification, scan:SECONDS to hold the camera over the photo that
 * -Duricacid.camera.image names), then prints the screen shown, the last toast and the screens
 * handed to other apps, and writes a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Shared by the class hooks: it is created and started before the test and stopped after it.
     */
    private static BackendServer backend;
    /**
     * Push and peek both work at the head, so the first element is always the topmost controller.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(0);
        backend.start();
        // The property is set before launch() builds any screen, so the address is already in
        // place when the app starts.
        System.setProperty("uricacid.api.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        // the user allows the camera when the app asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        launch();
        // An unset property gives an empty string, which splits into one empty step; the next line
        // skips it, and it also skips the empty steps that doubled commas produce.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            System.out.println("step: " + step);
            // Each step acts on the topmost screen as it stood after the previous step settled.
            Activity top = stack.peek().get();
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.equals("offline") || step.equals("online")) {
                TestSupport.setOnline(step.equals("online"));
            } else if (step.equals("restart")) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                startedBy.clear();
                launch();
            } else if (step.startsWith("push:")) {
                // Two bars are appended so the split always yields at least three parts, and the
                // limit of -1 keeps trailing empty parts. For example, push:Hi becomes Hi|| and
                // gives Hi, empty and empty; push:A|B|C gives A, B and C plus two empty parts that
                // are never read.
                String[] message = (step.substring(5) + "||").split("\\|", -1);
                java.util.Map<String, String> data = new java.util.HashMap<>();
                data.put("twi_title", message[0]);
                data.put("twi_body", message[1]);
                data.put("link", message[2]);
                // The service is built by Robolectric and its message handler is called directly;
                // the notification it posts is then read back and printed.
                Robolectric.setupService(com.zaltevex.uricacid.notifications.BFitUAMessagingService.class)
                        .onMessageReceived(new com.google.firebase.messaging.RemoteMessage("push", data, null));
                android.app.Notification shown = lastNotification();
                System.out.println("notification: " + shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText());
            } else if (step.equals("notification")) {
                android.app.PendingIntent open = lastNotification().contentIntent;
                // The saved intents are the whole stack the notification would open. The current
                // stack is cleared first, then each intent is opened in order, so the last one
                // ends up on top.
                Intent[] screens = shadowOf(open).getSavedIntents();
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                startedBy.clear();
                for (Intent screen : screens) open(screen);
            } else if (step.startsWith("scan:")) {
                // The step gives seconds and film takes milliseconds, so scan:3 films for 3000 ms.
                film(top, Long.parseLong(step.substring(5)) * 1000);
            } else if (step.startsWith("pick:")) {
                String[] choice = step.substring(5).split("=");
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // A showing dialog is searched first, so a picker inside it can be found;
                // otherwise the screen's own view tree is used.
                View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
                // The view is named by its resource id name, which is resolved in the app's
                // package at run time.
                View view = root.findViewById(top.getResources().getIdentifier(choice[0], "id", top.getPackageName()));
                // Any view that is neither a spinner nor an autocomplete is cast to a number
                // picker, so pick on another kind of view fails with a cast error.
                if (view instanceof android.widget.Spinner) ((android.widget.Spinner) view).setSelection(Integer.parseInt(choice[1]));
                else if (view instanceof android.widget.AutoCompleteTextView) pickSuggestion((android.widget.AutoCompleteTextView) view, Integer.parseInt(choice[1]));
                else ((android.widget.NumberPicker) view).setValue(Integer.parseInt(choice[1]));
            } else if (step.startsWith("type:")) {
                // The limit of two keeps any further equals signs in the typed text: type:note=a=b
                // types a=b.
                String[] typed = step.substring(5).split("=", 2);
                android.widget.EditText field = top.findViewById(top.getResources().getIdentifier(typed[0], "id", top.getPackageName()));
                // the user taps the field, then types into it
                field.requestFocus();
                // Appending one character at a time lets any text listener see each keystroke, as
                // with real typing.
                for (char c : typed[1].toCharArray()) field.getText().append(c);
            } else if (step.startsWith("pull:")) {
                pull(top.findViewById(top.getResources().getIdentifier(step.substring(5), "id", top.getPackageName())));
            } else if (step.startsWith("menu:")) {
                android.support.v7.widget.Toolbar toolbar = top.findViewById(R.id.toolbar);
                int id = top.getResources().getIdentifier(step.substring(5), "id", top.getPackageName());
                // The item is looked up in the toolbar's menu and handed to the screen's selection
                // handler, without a click on any toolbar view.
                top.onOptionsItemSelected(toolbar.getMenu().findItem(id));
            } else if (step.startsWith("tap:")) {
                String name = step.substring(4);
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
                int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
                // getIdentifier returns 0 for a name that is not an id, so such names go straight
                // to the text search.
                View view = id == 0 ? null : root.findViewById(id);
                // The text search is the fallback when the name is not an id or the id is not
                // found under the chosen root.
                if (view == null) view = withText(root, name);
                if (view == null) throw new IllegalArgumentException("no view " + name + " on " + top);
                view.performClick();
            } else {
                // An unknown step ends the session with an exception before anything is printed.
                throw new IllegalArgumentException("unknown step " + step);
            }
            // Settling after every step means the next step sees the screens the app opened or
            // closed in response.
            settle();
        }
        // Only the topmost screen is printed and pictured.
        show(stack.peek().get());
    }

    /** Plays the camera: frames of the photo, and focus whenever the app asks for it. */
    private static void film(Activity top, long millis) throws Exception {
        View found = top.findViewById(R.id.camera_surface);
        // Only the classic camera view is handled; a screen without it fails here.
        if (!(found instanceof org.opencv.android.JavaCameraView)) throw new IllegalStateException("no camera on " + top);
        // The camera is read by reflection anew on each pass, so a camera the view opens during
        // filming is picked up.
        java.lang.reflect.Field field = org.opencv.android.JavaCameraView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        // Filming runs on wall-clock time at roughly ten passes a second because of the 100 ms
        // sleep, so scan:3 gives about thirty frames.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            android.hardware.Camera device = (android.hardware.Camera) field.get(found);
            // A pending autofocus request is answered as successful, so code waiting on focus can
            // go on.
            if (device != null && shadowOf(device).hasRequestedAutoFocus()) shadowOf(device).invokeAutoFocusCallback(true, device);
            ((org.opencv.android.JavaCameraView) found).deliverFrame();
            // The idle runs whatever the frame posted to the main thread before the next frame is
            // sent.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** A tap on the row of the autocomplete's open list at that position. */
    private static void pickSuggestion(android.widget.AutoCompleteTextView field, int position) {
        android.widget.ListPopupWindow list = org.robolectric.util.ReflectionHelpers.getField(field, "mPopup");
        // The suggestion list must already be showing; otherwise the step fails instead of
        // clicking nothing.
        if (!list.isShowing()) throw new IllegalStateException("no suggestions shown under " + field.getText());
        list.performItemClick(position);
    }

    /**
     * The pull-down gesture: a finger drags the view down by half its height and lets go. The
     * layout fires its refresh listener when its spinner's animation ends, which needs drawn
     * frames that the host does not draw: a gesture that started a refresh fires it here.
     */
    private static void pull(android.support.v4.widget.SwipeRefreshLayout view) {
        // Recorded before the gesture, so the listener is only called when this gesture started
        // the refresh, not when one was already running.
        boolean wasRefreshing = view.isRefreshing();
        long down = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The gesture starts 10 px from the top, at the horizontal middle.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves adds a twentieth of the height, 20 ms apart: for a height of
            // 1000 px the finger passes 60, 110 and so on up to 510.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * view.getHeight() / 20f, 0));
        }
        // The finger lifts at the last move's position, 220 ms after going down.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x, 10 + view.getHeight() / 2f, 0));
        if (!wasRefreshing && view.isRefreshing()) {
            // The listener is the layout's private field, read by reflection and called directly.
            android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener = org.robolectric.util.ReflectionHelpers.getField(view, "mListener");
            listener.onRefresh();
        }
    }

    private static android.app.Notification lastNotification() {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
        // Fails when nothing has been posted, since both the push and the notification steps need
        // a notification.
        if (all.isEmpty()) throw new IllegalStateException("no notification");
        // The last entry in the shadow manager's list is taken as the newest.
        return all.get(all.size() - 1);
    }

    private void launch() {
        // The intent is the one the package manager resolves as the launcher for the app's own
        // package.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launcher);
        // Settling here lets any screen that the launcher screen starts at once open before the
        // first step runs.
        settle();
    }

    private void open(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so only explicit intents that
            // name an app class can be opened.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the screen below is paused, and the screen on top has the window focus, as on a device
            if (!stack.isEmpty()) stack.peek().pause();
            // setup() takes the screen through create, start and resume, and the focus change
            // makes it the focused window.
            stack.push(Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true));
        } catch (ClassNotFoundException e) {
            // A component with no matching class ends the session with this error.
            throw new IllegalStateException("the app has no screen " + intent.getComponent(), e);
        }
    }

    /** Lets the app run: network answers arrive, started screens open, finished ones close. */
    private void settle() {
        // Settling stops after at most 100 rounds; since a quiet round sleeps 30 ms, an app with
        // nothing to do is left after roughly three seconds plus idle time.
        for (int round = 0; round < 100; round++) {
            // Idling runs every task posted to the main looper, including results that other
            // threads handed back since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = stack.peek().get();
            ShadowActivity shadow = shadowOf(top);
            // a deep link starts a whole back stack at once; the host hands its screens back last first
            java.util.List<Intent> started = new java.util.ArrayList<>();
            // Only starts recorded as for-result are read; each call removes the entry it returns,
            // so the loop drains them all.
            for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null;
                 next = shadow.getNextStartedActivityForResult()) {
                // Intents into the app's own package become screens; any other intent is only
                // printed, as handed to another app.
                if (next.intent.getComponent() != null
                        && next.intent.getComponent().getPackageName().equals(top.getPackageName())) started.add(0, next.intent);
                else System.out.println("opened: " + next.intent.getAction() + " " + next.intent.getDataString());
            }
            if (!started.isEmpty()) {
                for (Intent intent : started) {
                    open(intent);
                    // Each opened screen's intent is pushed onto startedBy, so later pops match
                    // stack pops one for one.
                    startedBy.push(intent);
                }
                changed = true;
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                // The screen below receives the finished screen's result code and data, together
                // with the intent that started it, as a device would deliver them.
                shadowOf(stack.peek().get()).receiveResult(startedBy.pop(), shadow.getResultCode(), shadow.getResultIntent());
                // The revealed screen is resumed and refocused only after the result has arrived.
                stack.peek().resume().windowFocusChanged(true);
                changed = true;
            }
            // Sleeping only when nothing changed gives background work time to post, while a
            // change starts the next round at once.
            if (!changed) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    // An interrupt ends settling early.
                    return;
                }
            }
        }
    }

    /** The intent that opened each screen above the launcher, top first. */
    private final Deque<Intent> startedBy = new ArrayDeque<>();

    private void show(Activity activity) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's texts come first and are marked "dialog: " instead of "text: ", so they
        // stand apart from the screen's own texts.
        if (dialog != null && dialog.isShowing()) {
            StringBuilder texts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.print(texts.toString().replace("text: ", "dialog: "));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        CharSequence title = activity.getTitle();
        // A collapsing toolbar's title takes precedence over the action bar's, which takes
        // precedence over the activity title.
        View collapsing = activity.findViewById(R.id.collapsing_toolbar);
        if (collapsing instanceof android.support.design.widget.CollapsingToolbarLayout) {
            title = ((android.support.design.widget.CollapsingToolbarLayout) collapsing).getTitle();
        } else if (activity instanceof android.support.v7.app.AppCompatActivity
                && ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println("title: " + title);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.print(texts);
        // Prints the latest toast of the whole run, whichever screen showed it.
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // The picture is drawn at the decor view's laid-out size, and the native graphics mode
        // gives it real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        String path = System.getProperty("picture", "");
        // The picture property names the file; when it is unset or empty, the file is
        // target/screen.png under the working directory.
        File file = new File(path.isEmpty() ? "target/screen.png" : path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private static View withText(View view, String text) {
        // A hidden view hides its whole subtree, so neither it nor any of its children can match.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            // the label itself, or the row or card it stands on
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v;
            }
        }
        // The search is depth-first in child order, so the first match in that order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed; button labels count too, since buttons are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in child order, depth-first, which sets the order of the
            // printed lines.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
