/* Stand-in for Realm's RealmObject (see Realm.java). */
package io.realm;

/**
 * Deletion throws unless some store owns the object.
 */
public abstract class RealmObject implements RealmModel {
    public final void deleteFromRealm() {
        Realm.Store store = Realm.Store.owning(this);
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
    }
}
