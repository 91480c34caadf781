/*
 * Sends app usage events to Firebase Analytics, with a flag given at construction that both
 * switches Firebase collection in init and gates each send. Plain events go through logEvent,
 * which drops a repeat of the same event within one second. Readings go through logReading, which
 * attaches a bundle of reading details and is not debounced. Both paths end in sendEvent, which
 * always writes a Timber debug line and forwards to Firebase only when the flag is true.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.zaltevex.uricacid.db.ReadingWrapperRealm
import com.zaltevex.uricacid.util.AppUtils
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber
import java.util.Date

class AnalyticsTracker(private val context: Context, private val analyticsEnabled: Boolean) {

    /**
     * eventName is the string Firebase receives, and it can differ from the constant name:
     * ADD_MEAL sends "record_meal".
     */
    enum class AnalyticsEvent(val eventName: String) {

        // App lifecycle,
        APP_LAUNCH("app_launch"),

        // login
        LOGIN_CLICK("login_click"),
        LOGIN_SUCCESS("login_success"),

        LOGIN_FAILED("login_failed"),
        LOGOUT_CLICK("logout_click"),
        // cards views
        VIEW_CARDS("view_cards"),
        VIEW_URIC_ACID("view_uric_acid"),
        VIEW_MEAL("view_meal"),
        VIEW_BLOOD_PRESSURE("view_blood_pressure"),
        VIEW_CHART("view_chart"),

        // recordings
        ADD_MEAL("record_meal"),
        ADD_URIC_READING("record_uric_acid"),
        ADD_BLOOD_PRESSURE("record_blood_pressure");
    }

    /**
     * Keys for the values that buildReadingBundle puts into a reading's bundle.
     */
    enum class ParameterName(val parameterName: String) {
        READING_ID("reading_id"),

        FOOD_SOURCE_ID("food_source_id"),
        FOOD_BRAND("food_brand"),
        FOOD_NAME("food_name"),

        FOOD_SERVING_SIZE("food_serving_size"),
        FOOD_SERVING_QTY("food_serving_qty"),

        DATE_CREATED("date_created"),

        CONCENTRATION("concentration"),
        RECORDING_MODE("recording_mode"),

        // Blood Pressure
        BP_SYSTOLIC("bp_systolic"),
        BP_DIASTOLIC("bp_diastolic")
    }

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private var lastEvent: AnalyticsEvent? = null
    /**
     * Starts at construction time, but because lastEvent starts as null, the first call to
     * logEvent is never dropped.
     */
    private var lastEventTime: Long = Date().time

    init {
        firebaseAnalytics.setAnalyticsCollectionEnabled(analyticsEnabled)
    }

    fun logReading(event: AnalyticsEvent, reading: ReadingWrapperRealm) {
        sendEvent(event, buildReadingBundle(reading))
    }

    fun logEvent(event: AnalyticsEvent) {
        val now = Date().time

        // Example: the same event at 1000 ms and then at 1800 ms is dropped, since 800 < 1000, and
        // passes at 2000 ms. A dropped call does not update lastEventTime, so the window counts
        // from the last event that was sent.
        if (event == lastEvent && now - lastEventTime < 1000)
            return

        lastEvent = event
        lastEventTime = now

        sendEvent(event, Bundle.EMPTY)
    }

    private fun sendEvent(event: AnalyticsEvent, bundle: Bundle) {
        Timber.d("logEvent enabled %s %s %s", analyticsEnabled, event, bundle)

        // The Timber line above runs even when disabled, so debug logs still show suppressed
        // events.
        if (!analyticsEnabled)
            return

        firebaseAnalytics.logEvent(event.eventName, bundle)
    }

    private fun buildReadingBundle(reading: ReadingWrapperRealm): Bundle {
        val bundle = Bundle()
        bundle.putString(ParameterName.DATE_CREATED.parameterName, AppUtils.utcFormat.format(reading.dateCreated))

        // The reading id is left out when remoteId is zero or negative.
        if (reading.remoteId > 0)
            bundle.putLong(ParameterName.READING_ID.parameterName, reading.remoteId)

        // Only the first non-null case is written, checked in the order food, noReading, measure.
        // If none is set, the bundle holds only the date and possibly the id.
        when {
            reading.foodDose != null -> {
                bundle.putLong(ParameterName.FOOD_SOURCE_ID.parameterName, reading.foodDose!!.foodSourceRealm.remoteId)
                bundle.putString(ParameterName.FOOD_BRAND.parameterName, reading.foodDose!!.foodSourceRealm.foodBrand.name)
                bundle.putString(ParameterName.FOOD_NAME.parameterName, reading.foodDose!!.foodSourceRealm.productName)
                bundle.putDouble(ParameterName.FOOD_SERVING_SIZE.parameterName, reading.foodDose!!.foodSourceRealm.servingSize)
                bundle.putDouble(ParameterName.FOOD_SERVING_QTY.parameterName, reading.foodDose!!.servingsQuantity)
            }
            reading.noReading != null -> {
                bundle.putInt(ParameterName.CONCENTRATION.parameterName, reading.noReading!!.concentration)
                bundle.putString(ParameterName.RECORDING_MODE.parameterName, reading.noReading!!.recordingMode)
            }
            reading.measure != null -> {
                bundle.putInt(ParameterName.BP_SYSTOLIC.parameterName, reading.measure!!.systolic)
                bundle.putInt(ParameterName.BP_DIASTOLIC.parameterName, reading.measure!!.diastolic)
            }
        }

        return bundle
    }
}
