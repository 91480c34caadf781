/*
 * Turns a link Uri into a Kind plus an optional trailing parameter, then builds a PendingIntent
 * that opens the matching screen. The constructor injects the Realm service, checks the scheme or
 * domain, and picks the kind segment and the last path segment. createPendingIntent maps the kind
 * to an activity and, for reading details, looks the reading up by remote id to choose which
 * detail screen to open. A link that is not recognised leaves kind null, and that falls back to
 * MainActivity.
 */
package com.zaltevex.uricacid.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.TaskStackBuilder
import android.text.TextUtils
import com.zaltevex.uricacid.R
import com.zaltevex.uricacid.activity.AddReadingActivity
import com.zaltevex.uricacid.activity.BloodPressureDetailActivity
import com.zaltevex.uricacid.activity.DetailActivity
import com.zaltevex.uricacid.activity.HelpActivity
import com.zaltevex.uricacid.activity.MainActivity
import com.zaltevex.uricacid.activity.MealDetailActivity
import com.zaltevex.uricacid.activity.ResupplyActivity
import com.zaltevex.uricacid.activity.UserGroupsActivity
import com.zaltevex.uricacid.db.RealmService
import com.zaltevex.uricacid.di.BerkeleyApplication
import timber.log.Timber
import javax.inject.Inject

class DeepLink(
    context: Context,
    uri: Uri?,
    useCustomScheme: Boolean
) {

    /**
     * Each constant's path is the exact, case-sensitive path segment matched by fromPath. A
     * segment that matches no path gives a null kind.
     */
    enum class Kind(val path: String) {
        READINGS("readings"),
        GROUPS("groups"),
        SETTINGS("settings"),
        HELP("help"),
        RESUPPLY("resupply"),
        RECORD_BLOOD_PRESSURE("recordBloodPressure"),
        RECORD_NITRIC_OXIDE("recordReading"),
        RECORD_NITRIC_OXIDE_MANUAL("recordManualReading"),
        RECORD_MEAL("recordMeal"),
        READING_DETAILS("readingDetails");

        companion object {
            // find the kind whose path matches the given uri path segment, or null
            fun fromPath(uriPath: String) = Kind.values().firstOrNull { it.path == uriPath }
        }
    }

    /**
     * Filled by the inject call in init. createPendingIntent needs it only for READING_DETAILS.
     */
    @Inject
    lateinit var realmService: RealmService

    /**
     * Both values are fixed in init. A link that does not match the configured scheme or domain
     * leaves both null.
     */
    private val kind: Kind?
    private val extraParam: String?

    init {
        // Injection runs before anything else so realmService is set whenever createPendingIntent
        // is called.
        BerkeleyApplication.getComponent(context).inject(this)
        val realDomain = context.getString(R.string.deeplinkDomain)
        // a uri without a scheme carries the domain as its first path segment
        val baseIndex = if (uri != null && TextUtils.isEmpty(uri.scheme)) 1 else 0
        // A null uri never has app data, whichever branch would apply.
        val hasAppData = uri != null && if (useCustomScheme) {
            uri.isAbsolute && uri.scheme == context.getString(R.string.deeplinkScheme)
        } else {
            // Without the custom scheme, the domain (the first segment, or the host of a link with a
            // scheme) must equal the configured one and a kind segment must follow the base index.
            uri.pathSegments.size > baseIndex &&
                (if (baseIndex == 1) uri.pathSegments[0] else uri.host) == realDomain
        }
        // extract the component of the uri that identifies the data referred to by the link
        if (hasAppData && uri != null) {
            kind = Kind.fromPath(uri.pathSegments[baseIndex])
            // This takes the last segment, not the one right after the kind. So
            // ".../readingDetails/a/42" yields "42", and a link with only a kind segment yields
            // null.
            extraParam = if (uri.pathSegments.size > baseIndex + 1) uri.pathSegments.last() else null
        } else {
            kind = null
            extraParam = null
        }
        Timber.d("onCreate DeepLink %s", this)
    }

    /**
     * Keeps the JVM getter named hasKind instead of getHasKind.
     */
    @get:JvmName("hasKind")
    val hasKind: Boolean
        get() = kind != null

    /**
     * Every kind without a dedicated intent factory falls back to a plain Intent for activityClass
     * at the end.
     */
    fun createPendingIntent(context: Context): PendingIntent {
        var activityClass: Class<*> = MainActivity::class.java
        var intent: Intent? = null
        when (kind) {
            null, Kind.READINGS -> {
                activityClass = MainActivity::class.java
            }
            Kind.GROUPS -> {
                activityClass = UserGroupsActivity::class.java
                intent = UserGroupsActivity.newIntent(context)
            }
            // SETTINGS and HELP open the same activity and differ only in the boolean passed to
            // newIntent.
            Kind.SETTINGS -> {
                activityClass = HelpActivity::class.java
                intent = HelpActivity.newIntent(context, true)
            }
            Kind.HELP -> {
                activityClass = HelpActivity::class.java
                intent = HelpActivity.newIntent(context, false)
            }
            Kind.RESUPPLY -> {
                activityClass = ResupplyActivity::class.java
                intent = ResupplyActivity.newIntent(context)
            }
            Kind.RECORD_BLOOD_PRESSURE -> {
                activityClass = AddReadingActivity::class.java
                intent = AddReadingActivity.getBloodPressureIntent(context)
            }
            Kind.RECORD_NITRIC_OXIDE -> {
                activityClass = AddReadingActivity::class.java
                intent = AddReadingActivity.getUricCameraIntent(context)
            }
            Kind.RECORD_NITRIC_OXIDE_MANUAL -> {
                activityClass = AddReadingActivity::class.java
                intent = AddReadingActivity.getUricManualIntent(context)
            }
            Kind.RECORD_MEAL -> {
                activityClass = AddReadingActivity::class.java
                intent = AddReadingActivity.getMealIntent(context)
            }
            Kind.READING_DETAILS -> {
                // A missing or non-numeric parameter gives a null id, so no lookup is made and the
                // else branch opens MainActivity.
                val remoteId = extraParam?.toLongOrNull()
                val reading = remoteId?.let { realmService.getReadingRealmRemoteId(it) }
                when {
                    reading?.noReading != null -> {
                        activityClass = DetailActivity::class.java
                        // remoteId is non-null here because reading was fetched with it.
                        intent = DetailActivity.getRemoteDetailIntent(context, remoteId!!)
                    }
                    reading?.foodDose != null -> {
                        activityClass = MealDetailActivity::class.java
                        intent = MealDetailActivity.newRemoteReadingIntent(context, remoteId!!)
                    }
                    reading?.measure != null -> {
                        activityClass = BloodPressureDetailActivity::class.java
                        intent = BloodPressureDetailActivity.getRemoteDetailIntent(context, remoteId!!)
                    }
                    else -> {
                        activityClass = MainActivity::class.java
                    }
                }
            }
        }
        val resultIntent = intent ?: Intent(context, activityClass)
        val stackBuilder = TaskStackBuilder.create(context)
        // Adds the activity's declared parent activities below it, so Back from the opened screen
        // moves up through them.
        stackBuilder.addParentStack(activityClass)
        stackBuilder.addNextIntent(resultIntent)
        // Every link uses request code 0, so FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent instead of creating a new one.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Used by the debug log in init to show the parsed kind and parameter.
     */
    override fun toString(): String {
        return "DeepLink(kind=" + kind + ", extraParam=" + extraParam + ")"
    }

}
