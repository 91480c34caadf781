/*
 * Tip as received from the API, copied into TipRealm.
 */
package com.zaltevex.uricacid.model

/**
 * Tip object
 */

data class BerkeleyTip(
        val id: Long,
        val low: Int,
        val high: Int,
        var family: String,
        val text: String,
        val title: String
) {

    override fun toString(): String {
        // Quoting the strings makes empty values visible.
        return "BerkeleyTip(id=$id, low=$low, high=$high, family='$family', text='$text', title='$title')"
    }
}
