/*
 * Keeps locally stored uric acid, meal and blood pressure entries in step with the server, and
 * pulls user details, history, groups, settings, tips, help menu and food sources into the local
 * database. The constructor subscribes to the stored reading wrappers so each emission runs
 * handleReadings, which uploads new rows, updates edited ones and deletes archived ones.
 * Connectivity returning and a successful auth renewal both trigger syncAll. A failed fetch that
 * finds an invalid token but a refresh token starts renewal, and the resulting sticky AuthRequest
 * or DialogRequest comes back through the subscribers here. A RequestTracker keyed by local id and
 * request type blocks duplicate in-flight calls and announces start and finish on the event bus,
 * and every network result is handled on the Android main thread.
 */
package com.zaltevex.uricacid.core;

import timber.log.Timber;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.zaltevex.uricacid.AuthManager;
import com.zaltevex.uricacid.UserSession;
import com.zaltevex.uricacid.db.DoseRealm;
import com.zaltevex.uricacid.db.MeasureRealm;
import com.zaltevex.uricacid.db.ReadingRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.di.BerkeleyApplication;
import com.zaltevex.uricacid.event.RequestStartedEvent;
import com.zaltevex.uricacid.event.TokenErrorEvent;
import com.zaltevex.uricacid.event.PushTokenEvent;
import com.zaltevex.uricacid.event.RequestFinishedEvent;
import com.zaltevex.uricacid.event.auth.AuthRequest;
import com.zaltevex.uricacid.event.auth.DialogRequest;
import com.zaltevex.uricacid.model.BerkeleyCameraSettings;
import com.zaltevex.uricacid.model.BerkeleyPushToken;
import com.zaltevex.uricacid.model.UricConcentration;
import com.zaltevex.uricacid.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import io.realm.RealmResults;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReadingSyncManager implements NetworkReceiver.ConnectivityListener {
	/**
	 * Sent as device_model in uric acid uploads and in the settings request, together with
	 * osVersion below.
	 */
	private static final String deviceModel = Build.MODEL;
	private static final String osVersion = Build.VERSION.RELEASE;
	/**
	 * Content type for the cropped and full photo parts of camera-mode uploads.
	 */
	private static final MediaType jpegMediaType = MediaType.parse("image/jpeg");

	/**
	 * These stay null until the inject call in the constructor, so nothing that reads them may run
	 * before that call.
	 */
	@Inject SharedPreferences   preferences;
	@Inject ApiService          readingApi;
	@Inject AuthManager         authManager;
	@Inject RealmService        realmService;
	@Inject UserSession         userSession;
	@Inject EventBus            eventBus;

	private final Picasso picasso;
	/**
	 * Seeded from the network state at construction and then set by onConnectivityChanged;
	 * handleReadings and fetchHistory do nothing while it is false.
	 */
	private boolean           online;
	private RequestTracker     requestTracker;
	private NetworkReceiver connectivityReceiver;

	/**
	 * Order matters here: injection must come first because every later step uses an injected
	 * field. The tracker must exist before eventBus.register, since registering delivers pending
	 * sticky events at once and those handlers call requestTracker.
	 */
	public ReadingSyncManager(Context context) {
		BerkeleyApplication.getComponent(context).inject(this);
		online = NetworkReceiver.isNetworkAvailable(context);
		enableConnectivityReceiver(context);

		requestTracker = new RequestTracker(eventBus);
		eventBus.register(this);
		picasso = Picasso.with(context);
		// Each emission of the date-sorted wrapper results runs a full upload pass; a subscription
		// error is only logged, and no further passes come from this stream.
		realmService.getAllItemsSortedByDateObservable(ReadingWrapperRealm.class)
					.subscribe(readings -> handleReadings(readings), error -> logRealmError(error));

		// Starts the settings and help menu fetch at startup; it does nothing unless a refresh
		// token is stored.
		fetchHelpMenuAndSettings();
	}

	/**
	 * Registers on the application context so the receiver does not depend on the lifetime of the
	 * context passed in; the listener is set statically on NetworkReceiver.
	 */
	public void enableConnectivityReceiver(Context context) {
		NetworkReceiver.setListener(this);
		connectivityReceiver = new NetworkReceiver();
		context.getApplicationContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Timber.d("enableConnectivityBroadcastReceiver success");
	}

	/**
	 * Unregistering a receiver that is not registered throws; that case is caught and logged, and
	 * the field is cleared only when unregistering succeeds.
	 */
	public void disableConnectivityReceiver(Context context) {
		try {
			context.getApplicationContext().unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
			Timber.d("disableConnectivityBroadcastReceiver success");
		} catch (Exception e) {
			Timber.d(e, "disableConnectivityBroadcastReceiver failed");
		}
	}

	/**
	 * Sticky, so an AuthRequest posted before this object registered is still delivered. Only a
	 * RENEW_AUTH result closes the global renewal entry, re-sends the push token and runs a full
	 * sync, which retries the fetches that had failed on an expired token.
	 */
	@Subscribe(sticky = true)
	public void onAuthSuccess(AuthRequest event) {
		if (event.getRequest() == RequestType.RENEW_AUTH) {
			requestTracker.finishRequest(0, RequestType.RENEW_AUTH, true);
			refreshPushToken();
			syncAll();
		}

		// Removed whatever its request type, so a later registration does not receive the same
		// result again.
		eventBus.removeStickyEvent(event);
	}

	@Subscribe(sticky = true)
	public void onAuthError(DialogRequest event) {
		// A failed renewal closes the tracked request and posts a TokenErrorEvent, the same event
		// the other no-session paths post.
		if (event.getType() == AuthManager.ErrorType.RENEW_FAILED) {
			requestTracker.finishRequest(0, RequestType.RENEW_AUTH, false);
			eventBus.postSticky(new TokenErrorEvent()); //ON TokenError
		}

		// Every DialogRequest is cleared from the sticky store here, not only renewal failures.
		eventBus.removeStickyEvent(event);
	}

	/**
	 * While the auth token is invalid, nothing is sent and the event stays sticky;
	 * refreshPushToken, run after renewal and after the user info fetch, reads the token again.
	 */
	@Subscribe(sticky = true)
	public void onPushTokenReceived(PushTokenEvent event) {
		Timber.d("onPushTokenReceived %s", event.getToken());
		if (authManager.isTokenValid()) {
			registerPushToken(event.getToken());
			eventBus.removeStickyEvent(event);
		}
	}

	/**
	 * Reads the current token synchronously; a null or empty token, for example one not yet
	 * issued, is skipped.
	 */
	private void refreshPushToken() {
		String token = FirebaseInstanceId.getInstance().getToken();
		if (!TextUtils.isEmpty(token)) {
			registerPushToken(token);
		}
	}

	/**
	 * Uses the single global key (0, PUSH_TOKEN), so only one registration runs at a time, and a
	 * second token that arrives meanwhile is dropped, not queued.
	 */
	private void registerPushToken(String token) {
		if (requestTracker.isRequestRunning(0, RequestType.PUSH_TOKEN)) {
			Timber.e("registerDevice already running %s", token);
			return;
		}

		requestTracker.startRequest(0, RequestType.PUSH_TOKEN);
		readingApi.postPushToken(token, BerkeleyPushToken.TokenType.FCM.getDescription(), "uric_acid")
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(response -> {
					  // A non-2xx HTTP response is reported as a failed request, the same as a
					  // transport error.
					  if (response.isSuccessful()) {
						  Timber.d("registerDevice success %s", response.body());
						  requestTracker.finishRequest(0, RequestType.PUSH_TOKEN, true);
					  } else {
						  Timber.e("registerDevice error %d %s", response.code(), response.message());
						  requestTracker.finishRequest(0, RequestType.PUSH_TOKEN, false);
					  }
				  }, error -> {
					  Timber.d(error, "registerDevice error ");
					  requestTracker.finishRequest(0, RequestType.PUSH_TOKEN, false);
				  });
	}

	private void logRealmError(Throwable e) {
		Timber.d(e, "unable to subscribe to realm");
	}

	/**
	 * Per row: other users' rows are skipped. A remote id of 0 means the row has not been stored
	 * on the server yet, so it is posted by type unless it still needs acceptance. A row with a
	 * remote id that is marked modified is deleted on the server if archived, otherwise updated by
	 * type. Rows of any other type are ignored. Example: remote id 0, no acceptance needed, type
	 * MEAL goes to addFoodDoseToServer; remote id 42, modified and archived sends a delete for
	 * "42".
	 */
	private void handleReadings(RealmResults<ReadingWrapperRealm> readingRealms) {
		Timber.d("readingsReceived count %d", readingRealms.size());
		// Offline passes are skipped entirely; the next emission after connectivity returns does
		// the work.
		if (!online) return;
		// check if unsent
		for(ReadingWrapperRealm readingRealm : readingRealms) {
			if (readingRealm.getUserId() != userSession.getDisplayedUserId()) {
				continue;
			}
			// Zero remote id marks a row the server has not yet assigned an id to.
			if (readingRealm.getRemoteId() == 0) {
				// only non-accepted unsent readings
				if (!readingRealm.isAcceptanceNeeded()) {
					if (readingRealm.getType() == ReadingWrapperRealm.Type.URIC_ACID.getNumeric()) {
						addUricAcidToServer(readingRealm);
					} else if (readingRealm.getType() == ReadingWrapperRealm.Type.MEAL.getNumeric()){
						addFoodDoseToServer(readingRealm);
					} else if (readingRealm.getType() == ReadingWrapperRealm.Type.BLOODPRESSURE.getNumeric()) {
						addMeasureToServer(readingRealm);
					}
				}
			} else if (readingRealm.isModifiedLocally()) {
				if (readingRealm.isArchived()) {
					deleteReadingOnServer(readingRealm);
				} else if (readingRealm.getType() == ReadingWrapperRealm.Type.URIC_ACID.getNumeric()) {
					updateUricAcidOnServer(readingRealm);
				} else if (readingRealm.getType() == ReadingWrapperRealm.Type.MEAL.getNumeric()){
					updateFoodDoseOnServer(readingRealm);
				} else if (readingRealm.getType() == ReadingWrapperRealm.Type.BLOODPRESSURE.getNumeric()) {
					updateMeasureOnServer(readingRealm);
				}
			}
		}
	}

	/**
	 * The update paths use no tracker entry, so they post no started or finished events; the
	 * server's reply is written over the local row found by its local id.
	 */
	private void updateUricAcidOnServer(ReadingWrapperRealm readingRealm) {
		readingApi.updateReading(String.valueOf(readingRealm.getRemoteId()),
				buildUricAcidRequestBody(readingRealm.getNoReading(),
					readingRealm.getDateCreated(), readingRealm.isArchived(), readingRealm.isRejected()))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(noReading -> realmService.updateReadingFromServer(readingRealm.getId(), noReading),
					error -> Timber.d(error, "error updating nitric oxide reading on server"));
	}

	/**
	 * Same flow as the uric acid update, using the dose body built from the row's food dose.
	 */
	private void updateFoodDoseOnServer(ReadingWrapperRealm readingRealm) {
		readingApi.updateDose(String.valueOf(readingRealm.getRemoteId()),
					 buildFoodDoseRequestBody(readingRealm.getFoodDose(), readingRealm.getDateCreated()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(dose -> realmService.updateReadingFromServer(readingRealm.getId(), dose),
					error -> Timber.d(error, "error updating food dose on server"));
	}

	/**
	 * Same flow as the uric acid update, using the systolic, diastolic and pulse body.
	 */
	private void updateMeasureOnServer(ReadingWrapperRealm readingRealm) {
		readingApi.updateBloodPressure(String.valueOf(readingRealm.getRemoteId()),
					 buildMeasureRequestBody(readingRealm.getMeasure(), readingRealm.getDateCreated()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(measure -> realmService.updateReadingFromServer(readingRealm.getId(), measure),
					error -> Timber.d(error, "error updating blood pressure reading on server"));
	}

	/**
	 * Keyed by the row's local id plus ADD, so each row has at most one upload in flight while
	 * other rows upload in parallel.
	 */
	private void addUricAcidToServer(ReadingWrapperRealm readingRealm) {
	    if (requestTracker.isRequestRunning(readingRealm.getId(), RequestType.ADD)) {
            Timber.e("addNoReading request already running %s", readingRealm);
            return;
        }

        requestTracker.startRequest(readingRealm.getId(), RequestType.ADD);

        Timber.d("addNoReading %s", readingRealm);
		readingApi.postReading(buildUricAcidRequestBody(readingRealm.getNoReading(),
								readingRealm.getDateCreated(), readingRealm.isArchived(), readingRealm.isRejected()))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(reading -> {
							// The entry is cleared before the local write, so any result emission
							// that write causes does not find this row's upload still running.
							requestTracker.finishRequest(readingRealm.getId(), RequestType.ADD, true);
							// A rejected reading that the server stored with a positive id is
							// removed locally altogether; otherwise the local row takes the values
							// the server returned.
							if (readingRealm.isRejected() && reading.id > 0) {
								realmService.completelyDeleteReading(readingRealm);
							} else {
								realmService.updateReadingFromServer(readingRealm.getId(), reading);
							}
			}, error -> {
							// The row keeps remote id 0, so a later emission of the results while
							// online posts it again.
							requestTracker.finishRequest(readingRealm.getId(), RequestType.ADD, false);
							Timber.d(error, "error adding reading to server");
			});
	}

	/**
	 * Same ADD tracking and rejected-row handling as the uric acid upload, sending the food dose
	 * body.
	 */
	private void addFoodDoseToServer(ReadingWrapperRealm readingRealm) {
		if (requestTracker.isRequestRunning(readingRealm.getId(), RequestType.ADD)) {
			Timber.e("addReading request already running %s", readingRealm);
			return;
		}

		requestTracker.startRequest(readingRealm.getId(), RequestType.ADD);

		Timber.d("addReading %s", readingRealm);
		readingApi.postDose(buildFoodDoseRequestBody(readingRealm.getFoodDose(), readingRealm.getDateCreated()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(dose -> {
					requestTracker.finishRequest(readingRealm.getId(), RequestType.ADD, true);
					if (readingRealm.isRejected() && dose.id > 0) {
						realmService.completelyDeleteReading(readingRealm);
					} else {
						realmService.updateReadingFromServer(readingRealm.getId(), dose);
					}
				}, error -> {
					requestTracker.finishRequest(readingRealm.getId(), RequestType.ADD, false);
					Timber.e("error adding food dose to server %s", error);
				});
	}

	/**
	 * Same ADD tracking and rejected-row handling as the uric acid upload, sending the blood
	 * pressure body.
	 */
	private void addMeasureToServer(ReadingWrapperRealm readingRealm) {
		if (requestTracker.isRequestRunning(readingRealm.getId(), RequestType.ADD)) {
			Timber.e("addReading request already running %s", readingRealm);
			return;
		}

		requestTracker.startRequest(readingRealm.getId(), RequestType.ADD);

		Timber.d("addReading %s", readingRealm);
		readingApi.postBloodPressure(buildMeasureRequestBody(readingRealm.getMeasure(), readingRealm.getDateCreated()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(measure -> {
					requestTracker.finishRequest(readingRealm.getId(), RequestType.ADD, true);
					if (readingRealm.isRejected() && measure.id > 0) {
						realmService.completelyDeleteReading(readingRealm);
					} else {
						realmService.updateReadingFromServer(readingRealm.getId(), measure);
					}
				}, error -> {
					requestTracker.finishRequest(readingRealm.getId(), RequestType.ADD, false);
					Timber.e("error adding measure to server %s", error);
				});
	}

	/**
	 * Tracked with DELETE under the local id. The row type picks the endpoint, and a row of no
	 * known type returns before any tracker entry is made.
	 */
	private void deleteReadingOnServer(ReadingWrapperRealm readingRealm) {
        if (requestTracker.isRequestRunning(readingRealm.getId(), RequestType.DELETE)) {
            Timber.e("deleteRecord request already running %s", readingRealm);
            return;
        }

		Observable<Response<Void>> request = null;
		if (readingRealm.getType() == ReadingWrapperRealm.Type.URIC_ACID.getNumeric()) {
			request = readingApi.deleteReading(String.valueOf(readingRealm.getRemoteId()));
		} if (readingRealm.getType() == ReadingWrapperRealm.Type.MEAL.getNumeric()){
			request = readingApi.deleteDose(String.valueOf(readingRealm.getRemoteId()));
		} if (readingRealm.getType() == ReadingWrapperRealm.Type.BLOODPRESSURE.getNumeric()){
			request =  readingApi.deleteBloodPressure(String.valueOf(readingRealm.getRemoteId()));
		}

		// Nothing to send for an unmatched type, so no started event is posted either.
		if (request == null) return;

		requestTracker.startRequest(readingRealm.getId(), RequestType.DELETE);

        Timber.d("deleteRecord %s", readingRealm);
		request.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
                // Only HTTP 204 counts as success; any other code, such as 404, is reported as a
                // failure.
                requestTracker.finishRequest(readingRealm.getId(), RequestType.DELETE, response.code() == HttpURLConnection.HTTP_NO_CONTENT);
                Timber.d("deleteRecord response code %d", response.code());
                // Clearing the modified flag stops later passes from sending the delete again; on
                // any other outcome the row stays archived and modified, so the next pass retries
                // it.
                if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    realmService.markReadingAsNotModified(readingRealm);
                }
            }, error -> {
                requestTracker.finishRequest(readingRealm.getId(), RequestType.DELETE, false);
                Timber.d(error, "error deleting reading from server");
            });
	}

	/**
	 * Builds a multipart form. The concentration goes out as its stored number; non-camera modes
	 * also send a "level" text, which is empty when that number maps to no UricConcentration. The
	 * recording mode must be non-null, since equals is called on it.
	 */
	private RequestBody buildUricAcidRequestBody(ReadingRealm readingRealm, Date dateCreated, boolean isArchived, boolean isRejected) {
		UricConcentration uricConcentration = UricConcentration.getFromNumericValue(readingRealm.getConcentration());
		String uricConcentrationText = uricConcentration == null ? "" : uricConcentration.getDisplayName();
		// The date is formatted with the shared offset format, the same format used for every
		// other body and the history request.
		String date = AppUtils.getOffsetFormat().format(dateCreated);

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("recorded", date)
				.addFormDataPart("concentration", String.valueOf(readingRealm.getConcentration()))
				.addFormDataPart("mode", readingRealm.getRecordingMode())
				.addFormDataPart("family", readingRealm.getStripFamily())
				.addFormDataPart("device_model", deviceModel)
				.addFormDataPart("platform", "android")
				.addFormDataPart("os_version", osVersion)
                .addFormDataPart("app_build", "1.0.0.18")
				.addFormDataPart("archived", String.valueOf(isArchived));
		// user_id is sent only while a displayed user is set; without one, the field is left out.
		Long userId = userSession.getDisplayedUserIdBoxed();
		if (userId != null) {
			multipartBuilder.addFormDataPart("user_id", String.valueOf(userId));
		}
		// Camera mode attaches the cropped and full photo files from their stored paths plus
		// camera and scan details; scan_time is whole seconds with the fraction truncated, so 2500
		// ms is sent as 2. status is "fail" for a rejected reading and "succeed" otherwise.
		if (readingRealm.getRecordingMode().equals(ApiService.ReadingSource.CAMERA.toString())) {
			multipartBuilder
					.addFormDataPart("picture", "cropped.jpg", RequestBody.create(jpegMediaType, new File(readingRealm.getCroppedPhotoPath())))
					.addFormDataPart("full", "full.jpg", RequestBody.create(jpegMediaType, new File(readingRealm.getFullPhotoPath())))
					.addFormDataPart("zoom_factor", String.valueOf(readingRealm.getCameraZoomFactor()))
					.addFormDataPart("white_bgr_r", String.valueOf(readingRealm.getCameraWbGainR()))
					.addFormDataPart("white_bgr_g", String.valueOf(readingRealm.getCameraWbGainG()))
					.addFormDataPart("white_bgr_b", String.valueOf(readingRealm.getCameraWbGainB()))
					.addFormDataPart("target_bgr_b", String.valueOf(readingRealm.getCameraTargetB()))
					.addFormDataPart("target_bgr_g", String.valueOf(readingRealm.getCameraTargetG()))
					.addFormDataPart("target_bgr_r", String.valueOf(readingRealm.getCameraTargetR()))
					.addFormDataPart("scan_area_x", String.valueOf(readingRealm.getCameraScanAreaX()))
					.addFormDataPart("scan_area_y", String.valueOf(readingRealm.getCameraScanAreaY()))
					.addFormDataPart("scan_area_w", String.valueOf(readingRealm.getCameraScanAreaWidth()))
					.addFormDataPart("scan_area_h", String.valueOf(readingRealm.getCameraScanAreaHeight()))
					.addFormDataPart("scan_time", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(readingRealm.getCameraScanTimeMillis())))
					.addFormDataPart("scan_failures", String.valueOf(readingRealm.getCameraScanFailureCount()))
					.addFormDataPart("scan_resets", String.valueOf(readingRealm.getCameraScanResetCount()))
					.addFormDataPart("scan_value", String.valueOf(readingRealm.getConcentration()))
					.addFormDataPart("status", isRejected ? "fail" : "succeed")
					.addFormDataPart("iso", String.valueOf(readingRealm.getCameraIso()))
					.addFormDataPart("duration", String.valueOf(readingRealm.getCameraExposureDuration()))
					.addFormDataPart("bias", String.valueOf(readingRealm.getCameraBias()))
					.addFormDataPart("zoom_factor", String.valueOf(readingRealm.getCameraZoomFactor()));
		} else {
			// Non-camera modes send only the display name of the concentration, with no photo
			// parts.
			multipartBuilder.addFormDataPart("level", uricConcentrationText);
		}
		return multipartBuilder.build();
	}

	/**
	 * The dose must have a linked food source, and that source's remote id is what the server
	 * receives as source_id.
	 */
	private RequestBody buildFoodDoseRequestBody(DoseRealm dose, Date dateCreated) {
		String date = AppUtils.getOffsetFormat().format(dateCreated);

		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("recorded", date)
				.addFormDataPart("source_id", String.valueOf(dose.getFoodSourceRealm().getRemoteId()))
				.addFormDataPart("quantity", String.valueOf(dose.getServingsQuantity()));
		// Same optional user_id rule as the uric acid body.
		Long userId = userSession.getDisplayedUserIdBoxed();
		if (userId != null) {
			multipartBuilder.addFormDataPart("user_id", String.valueOf(userId));
		}
		Timber.d("createFoodDoseRequestBody %s", multipartBuilder.build());
		return multipartBuilder.build();
	}

	/**
	 * Sends the recorded time and the three blood pressure values as text form fields.
	 */
	private RequestBody buildMeasureRequestBody(MeasureRealm measure, Date dateCreated) {
		String date = AppUtils.getOffsetFormat().format(dateCreated);

		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("recorded", date)
				.addFormDataPart("systolic", String.valueOf(measure.getSystolic()))
				.addFormDataPart("diastolic", String.valueOf(measure.getDiastolic()))
				.addFormDataPart("pulse", String.valueOf(measure.getPulse()));
		// Same optional user_id rule as the uric acid body.
		Long userId = userSession.getDisplayedUserIdBoxed();
		if (userId != null) {
			multipartBuilder.addFormDataPart("user_id", String.valueOf(userId));
		}
		Timber.d("createMeasureRequestBody %s", multipartBuilder.build());
		return multipartBuilder.build();
	}

	/**
	 * Requires a stored refresh token; the stored id token is sent as a bearer token with type
	 * ACCESS.
	 */
	public void fetchHelpMenuAndSettings() {
		if (authManager.hasRefreshToken()) {
			fetchSettings(authManager.getIdToken(), AuthManager.TokenType.ACCESS);
			fetchHelpMenu(authManager.getIdToken(), AuthManager.TokenType.ACCESS);
		}
	}

	/**
	 * Guarded by the global HELP_MENU key. On failure with an invalid but renewable token, it
	 * starts a renewal whose success reruns syncAll and so this fetch; on any other failure it
	 * saves default camera settings.
	 */
	private void fetchHelpMenu(String token, AuthManager.TokenType tokenType) {
		if (requestTracker.isRequestRunning(0, RequestType.HELP_MENU)) {
			Timber.e("getAccessTokenAndSettings request already running");
			return;
		}
		requestTracker.startRequest(0, RequestType.HELP_MENU);
		readingApi.getHelpMenu("Bearer " + token, tokenType.toString(), "android", "uric_acid")
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(settings -> {
					  requestTracker.finishRequest(0, RequestType.HELP_MENU, true);
					  // Only the menu part of the response is stored.
					  realmService.saveHelpMenu(settings.menu);
					  Timber.d("getHelpMenu %s", settings);
				  }, error -> {
					  requestTracker.finishRequest(0, RequestType.HELP_MENU, false);
					  if (!authManager.isTokenValid() && authManager.hasRefreshToken()) {
						  Timber.d("getHelpMenu error... token not valid, go and renew it and try again");
						  if (!requestTracker.isRequestRunning(0, RequestType.RENEW_AUTH)) {
							  renewAuthentication();
						  }
					  } else {
						  Timber.d("getHelpMenu error. using defaults... %s", error);
						  realmService.saveSettings(BerkeleyCameraSettings.getDefaults());
					  }
				  });
	}

	/**
	 * Guarded by the global SETTINGS key; settings and tips from one response are saved together.
	 */
	private void fetchSettings(String token, AuthManager.TokenType tokenType) {
		if (requestTracker.isRequestRunning(0, RequestType.SETTINGS)) {
			Timber.e("getAccessTokenAndSettings request already running");
			return;
		}
        requestTracker.startRequest(0, RequestType.SETTINGS);
		// Bearer token plus platform, OS and device details identify this client to the settings
		// endpoint.
		readingApi.getSettings("Bearer " + token, tokenType.toString(), "android",
                     "android", osVersion, deviceModel, "1.0.0.18", "uric_acid")
                  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(settings -> {
                        requestTracker.finishRequest(0, RequestType.SETTINGS, true);
                        realmService.saveSettings(settings.getSettings());
                        realmService.saveTips(settings.getTips());
                        Timber.d("getAccessTokenAndSettings %s", settings);
                  }, error -> {
                        requestTracker.finishRequest(0, RequestType.SETTINGS, false);
					    // Same recovery as the help menu: renew when the token is invalid and a
					    // refresh token exists, otherwise fall back to default settings.
					    if (!authManager.isTokenValid() && authManager.hasRefreshToken()) {
						    Timber.d("getAccessTokenAndSettings error... token not valid, go and renew it and try again");
						    if (!requestTracker.isRequestRunning(0, RequestType.RENEW_AUTH)) {
                                renewAuthentication();
                            }
					    } else {
						    Timber.d("getAccessTokenAndSettings error. using defaults... %s", error);
						    realmService.saveSettings(BerkeleyCameraSettings.getDefaults());
					    }
				  });
	}

	/**
	 * Guarded by the global SOURCES key; both the full and recent source lists are saved. A
	 * failure is only logged and is retried on the next syncAll.
	 */
	private void fetchFoodSources() {
		if (requestTracker.isRequestRunning(0, RequestType.SOURCES)) {
			Timber.e("getFoodSources request already running");
			return;
		}

        requestTracker.startRequest(0, RequestType.SOURCES);
		readingApi.getSources("uric_acid")
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(sources -> {
                        requestTracker.finishRequest(0, RequestType.SOURCES, true);
                        realmService.saveFoodSources(sources.sources, sources.recent);
                }, error -> {
                        requestTracker.finishRequest(0, RequestType.SOURCES, false);
                        Timber.d(error, "getFoodSources");
                });
	}

	/**
	 * On success it sets the logged-in and displayed user ids, stores the details, then fetches
	 * history, fetches or clears groups, and re-sends the push token. On error with no refresh
	 * token it posts TokenErrorEvent; with an invalid token it starts renewal, and a successful
	 * renewal reruns syncAll.
	 */
	private void fetchUserInfo() {
		if (requestTracker.isRequestRunning(0, RequestType.USER_INFO)) {
			Timber.e("getUserHistory request already running");
			return;
		}

        requestTracker.startRequest(0, RequestType.USER_INFO);
		readingApi.getUser()
				  .subscribeOn(Schedulers.newThread())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(userDetails -> {
					  Timber.d("api.getUserInfo success %s", userDetails);
					  // These ids are set before fetchHistory, which reads the displayed id for
					  // its request; handleReadings also filters rows by that id.
					  userSession.setLoggedInUserId(userDetails.id);
					  userSession.setDisplayedUserId(userDetails.id);
					  realmService.persistUserDetails(userDetails);
					  fetchHistory();
					  // Only group owners fetch groups; for other users the stored groups are
					  // cleared.
					  if (userDetails.groupOwner) {
						  Timber.d("getUserInfo user is a group owner, get the groups");
						  fetchOwnedGroups();
					  } else {
						  realmService.clearGroups();
					  }

					  refreshPushToken();

					  // The entry is closed only after the follow-up fetches have been started.
					  requestTracker.finishRequest(0, RequestType.USER_INFO, true);
				  }, error -> {
					  Timber.e("api.getUserInfo error %s", error.getMessage());
					  if (!authManager.hasRefreshToken()) {
						  Timber.e("api.getUserInfo user doesn't have a session");
						  requestTracker.finishRequest(0, RequestType.USER_INFO, false);
						  eventBus.postSticky(new TokenErrorEvent()); //ON TokenError
					  } else if (!authManager.isTokenValid()) {
						  Timber.e("api.getUserInfo auth token invalid, renewing");
						  renewAuthentication();
                          requestTracker.finishRequest(0, RequestType.USER_INFO, true);
                      } else {
					      requestTracker.finishRequest(0, RequestType.USER_INFO, false);
                      }
				  });
	}

	/**
	 * Guarded by the global OWNED_GROUPS key. On failure it passes null to saveGroups instead of
	 * keeping the groups already stored.
	 */
	private void fetchOwnedGroups() {
        if (requestTracker.isRequestRunning(0, RequestType.OWNED_GROUPS)) {
            Timber.e("getOwnedGroups request already running");
            return;
        }

        requestTracker.startRequest(0, RequestType.OWNED_GROUPS);
		readingApi.getGroups()
				  .subscribeOn(Schedulers.newThread())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(groups -> {
					  Timber.d("getOwnedGroups success %s", groups);
					  realmService.saveGroups(groups);
					  requestTracker.finishRequest(0, RequestType.OWNED_GROUPS, true);
				  }, error -> {
					  Timber.e("getOwnedGroups error %s", error.getMessage());
					  realmService.saveGroups(null);
					  requestTracker.finishRequest(0, RequestType.OWNED_GROUPS, false);
				  });
	}

	/**
	 * Each call only starts asynchronous requests, so the three run concurrently; history and
	 * groups follow from the user info result.
	 */
	public void syncAll() {
		fetchUserInfo();
		fetchHelpMenuAndSettings();
		fetchFoodSources();
	}

	/**
	 * Skipped while offline, and guarded by the global HISTORY key. It asks for readings, doses
	 * and measures of the displayed user; error handling mirrors fetchUserInfo.
	 */
	public void fetchHistory() {
		if (!online) return;
		if (requestTracker.isRequestRunning(0, RequestType.HISTORY)) {
			Timber.e("getUserHistory request already running");
			return;
		}
        requestTracker.startRequest(0, RequestType.HISTORY);

		// Epoch zero as modified-since means the whole history is requested on every sync, not
		// just recent changes.
		String modifiedSince = AppUtils.getOffsetFormat().format(new Date(0));
		String[] entriesToFetch = new String[] {ApiService.ResourceType.READINGS.toString(), ApiService.ResourceType.DOSES.toString(), ApiService.ResourceType.MEASURES.toString()};
		readingApi.getHistory(userSession.getDisplayedUserIdBoxed(),
					 null, null, "uric_acid", false, entriesToFetch, null, null, modifiedSince)
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(response -> {
                          requestTracker.finishRequest(0, RequestType.HISTORY, true);
                          // The value returned by saveHistory is used only in the log line.
                          Timber.d("api.getUserHistory success %s", realmService.saveHistory(response));
                  }, error -> {
                          Timber.e("api.getUserHistory failed %s", error.getMessage());
                          // No refresh token means no session at all, so TokenErrorEvent is posted
                          // instead of trying renewal.
                          if (!authManager.hasRefreshToken()) {
						      Timber.e("api.getUserHistory user doesn't have a session");
						      requestTracker.finishRequest(0, RequestType.HISTORY, false);
						      eventBus.postSticky(new TokenErrorEvent()); //ON TokenError
					      } else if (!authManager.isTokenValid()) {
						      Timber.e("api.getUserHistory auth token invalid, renewing");
						      renewAuthentication();
                              requestTracker.finishRequest(0, RequestType.HISTORY, true);
                          } else {
                              requestTracker.finishRequest(0, RequestType.HISTORY, false);
                          }
				  });
	}

	/**
	 * Uses one global RENEW_AUTH entry that stays open until onAuthSuccess or onAuthError closes
	 * it; until then, further renewal attempts are only logged.
	 */
	private void renewAuthentication() {
	    if (!requestTracker.isRequestRunning(0, RequestType.RENEW_AUTH)) {
            requestTracker.startRequest(0, RequestType.RENEW_AUTH);
            authManager.renewAuth();
        } else {
            Timber.e("renewAuthentication request already running");
        }
	}

	/**
	 * The flag is set first so that the sync and the next upload pass see the new state; a sync
	 * runs only on connect and only when a refresh token exists.
	 */
	@Override
	public void onConnectivityChanged(boolean isConnected) {
		this.online = isConnected;
		if (isConnected && authManager.hasRefreshToken()) {
			Timber.d("onConnectivityChanged connected, calls get history");
			syncAll();
		}
	}

	/**
	 * Value key for the tracker; account-wide requests use 0 as the id. Two keys with the same id
	 * and type are equal, so a newly built key finds an entry made earlier.
	 */
	private class RequestKey {
		final long        readingId;
		final RequestType requestType;

		RequestKey(long readingId, RequestType requestType) {
			this.readingId = readingId;
			this.requestType = requestType;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RequestKey that = (RequestKey) o;

			return readingId == that.readingId && requestType == that.requestType;
		}

		@Override
		public int hashCode() {
			// Folds the 64-bit id into an int the way Long.hashCode does, then mixes in the type.
			int result = (int) (readingId ^ (readingId >>> 32));
			result = 31 * result + requestType.hashCode();
			return result;
		}
	}

    // Keeps track of running requests and posts their start and finish on the event bus
    private class RequestTracker {
        /**
         * Bus that receives the sticky started and finished events.
         */
        private final EventBus                  bus;
        /**
         * Keys of requests in flight, searched linearly by equals; callers check isRequestRunning
         * first, so a key is normally present at most once.
         */
        private       LinkedList<RequestKey> pending;

        RequestTracker(EventBus eventBus) {
            bus = eventBus;
            pending = new LinkedList<>();
        }

        /**
         * Posting sticky keeps the latest started event for subscribers that register later; the
         * bus holds one sticky event per event class, so each post replaces the previous one.
         */
        void startRequest(long readingId, RequestType requestType) {
            pending.addLast(new RequestKey(readingId, requestType));
            bus.postSticky(new RequestStartedEvent(readingId, requestType));
        }

        /**
         * The finished event is posted before the key is removed; removing a key that is absent
         * does nothing.
         */
        void finishRequest(long readingId, RequestType requestType, boolean success) {
            bus.postSticky(new RequestFinishedEvent(readingId, requestType, success));
            pending.remove(new RequestKey(readingId, requestType));
        }

        /**
         * True while a key equal to (readingId, requestType) is still in the pending list.
         */
        boolean isRequestRunning(long readingId, RequestType requestType) {
            return pending.contains(new RequestKey(readingId, requestType));
        }
    }
}
