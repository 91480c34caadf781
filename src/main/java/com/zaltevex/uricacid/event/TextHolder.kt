package com.zaltevex.uricacid.event

/**
 * A class that holds a text.
 */
class TextHolder (private val text: String) {

    /**
     * Read-only access; the text cannot change after construction.
     */
    public fun getText (): String {
        return text
    }

}
