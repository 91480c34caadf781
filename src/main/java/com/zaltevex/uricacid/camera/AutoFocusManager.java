/*
 * Keeps a legacy camera refocusing in a loop when its focus mode at construction is auto or macro.
 * The constructor starts the first focus, onAutoFocus records the outcome and schedules a task
 * that sleeps two seconds and calls startFocus again, so focusing repeats until stop is called.
 * The synchronized methods share the focusing, stopped and task fields; stop sets stopped, which
 * blocks both new tasks and new focus requests.
 */
package com.zaltevex.uricacid.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

/**
 * auto focus camera
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {


  private static final Collection<String> SUPPORTED_FOCUS_MODES =
      new ArrayList<>(2);

  static {
    SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
    SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
  }

  private final Camera camera;
  private final boolean autoFocusEnabled;
  private AsyncTask<?, ?, ?> autoFocusTask;
  private boolean focusing;
  private boolean focusSuccess;
  private boolean stopped;

  public AutoFocusManager(Context context, Camera camera) {
    this.camera = camera;
    String currentFocusMode = camera.getParameters().getFocusMode();
    // Fixed for the object's lifetime; with any other mode, startFocus and stop never touch the
    // camera.
    autoFocusEnabled = SUPPORTED_FOCUS_MODES.contains(currentFocusMode);
    Timber.d("Current focus mode '%s'; use auto focus? %s", currentFocusMode, autoFocusEnabled);
    startFocus();
  }

  @Override
  public synchronized void onAutoFocus(boolean success, Camera theCamera) {
    focusing = false;
    focusSuccess = success;
    scheduleAutoFocusTask();
  }

  public boolean isFocusing() {
    return focusing;
  }

  public boolean isFocusSuccessful() {
    return focusSuccess;
  }

  private synchronized void scheduleAutoFocusTask() {
    if (!stopped && autoFocusTask == null) {
      AutoFocusTask newTask = new AutoFocusTask();
      try {
        newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Stored only once the executor accepts the task, so after a rejection the field stays
        // null and a later call can schedule again.
        autoFocusTask = newTask;
      } catch (RejectedExecutionException ree) {
        Timber.i("Could not request auto focus %s", ree);
      }
    }
  }

  synchronized void startFocus() {
    if (autoFocusEnabled) {
      // Clearing the finished task here is what lets the next onAutoFocus schedule another one;
      // left non-null, scheduleAutoFocusTask would do nothing and the loop would end.
      autoFocusTask = null;
      if (!stopped && !focusing) {
        try {
          camera.autoFocus(this);
          focusing = true;
          Timber.i("Focusing...");
        } catch (RuntimeException re) {
          Timber.i("Unexpected exception while focusing %s", re);
          // focusing is still false here, so the delayed retry can call autoFocus again.
          scheduleAutoFocusTask();
        }
      }
    }
  }

  private synchronized void cancelAutoFocusTask() {
    if (autoFocusTask != null) {
      if (autoFocusTask.getStatus() != AsyncTask.Status.FINISHED) {
        autoFocusTask.cancel(true);
      }
      autoFocusTask = null;
    }
  }

  public synchronized void stop() {
    stopped = true;
    if (autoFocusEnabled) {
      cancelAutoFocusTask();
      try {
        camera.cancelAutoFocus();
      } catch (RuntimeException re) {
        Timber.i("Unexpected exception while cancelling focusing %s", re);
      }
    }
  }

  private final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
    @Override
    protected Object doInBackground(Object... voids) {
      try {
        // An interrupt, for example from cancel(true), ends the sleep early but startFocus still
        // runs; the stopped check there prevents refocusing after stop.
        Thread.sleep(2000L);
      } catch (InterruptedException e) {
        // continue
      }
      startFocus();
      return null;
    }
  }

}
