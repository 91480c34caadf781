/*
 * Settings response pairing camera settings with a tips array, with equals and hashCode overridden
 * so the array is compared by content.
 */
package com.zaltevex.uricacid.model

import java.util.Arrays

/**
 * Settings response with camera settings and tips
 */

data class BerkeleySettingsResponse (val settings: BerkeleyCameraSettings,
                                     val tips: Array<BerkeleyTip>) {

    /*
     * Compares the tips by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BerkeleySettingsResponse

        if (settings != other.settings) return false
        // Matches only when both arrays hold equal tips in the same order.
        if (!Arrays.equals(tips, other.tips)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = settings.hashCode()
        // Content-based hash, consistent with equals.
        result = 31 * result + Arrays.hashCode(tips)
        return result
    }
}
