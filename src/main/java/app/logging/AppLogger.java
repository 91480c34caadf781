package app.logging;

import timber.log.Timber;

/** The app's logger: printf-style messages handed to Timber. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }
}
