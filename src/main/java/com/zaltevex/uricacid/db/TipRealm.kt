/*
 * Realm-stored tip filled from an API tip by updateFromApiObject, with its own primary key id kept
 * apart from the server's id.
 */
package com.zaltevex.uricacid.db

import com.zaltevex.uricacid.model.BerkeleyTip
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Tip stored in Realm.
 */
open class TipRealm(

            @PrimaryKey var id: Long = 0,
            var remoteId: Long = 0,
            var low: Int = 0,
            var high: Int = 0,
            var family: String? = "",
            var text: String? = "",
            var title: String? = ""

): RealmObject() {

    fun updateFromApiObject (tip: BerkeleyTip) {
        // The API id goes into remoteId, never into id, so the primary key stays unchanged.
        this.remoteId = tip.id
        this.low = tip.low
        this.high = tip.high
        this.family = tip.family
        this.text = tip.text
        this.title = tip.title
    }

}
