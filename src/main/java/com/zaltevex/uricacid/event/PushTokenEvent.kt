package com.zaltevex.uricacid.event

/**
 * Carries the device's push token.
 */
class PushTokenEvent (private val token: String) {

    /**
     * Read-only access; the token cannot change after construction.
     */
    public fun getToken (): String {
        return token
    }

}
