/*
 * Stand-in for Realm's RealmResults (see Realm.java): a live list, run again when the store has
 * changed; iteration walks a snapshot; asFlowable() emits now and after each commit that changes
 * the class.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private int version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        if (rows == null || version != query.store.version || query.store.isInTransaction()) {
            rows = query.run();
            version = query.store.version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    public boolean deleteAllFromRealm() {
        List<E> doomed = new ArrayList<>(rows());
        for (E row : doomed) query.store.remove(row);
        return !doomed.isEmpty();
    }

    /** Calls back on the subscribing thread's looper after each commit that changes the class. */
    Realm.Store.Listener addListener(Runnable onChange) {
        Looper looper = Looper.myLooper();
        Handler handler = looper == null ? null : new Handler(looper);
        Realm.Store.Listener listener = new Realm.Store.Listener() {
            @Override
            public Class<?> table() {
                return query.clazz;
            }

            @Override
            public void onChange() {
                // With no looper this runs at once on the notifying thread; Realm instead refuses
                // to add listeners on a thread without a looper.
                if (handler == null) onChange.run();
                else handler.post(onChange);
            }
        };
        query.store.addListener(listener);
        return listener;
    }

    void removeListener(Realm.Store.Listener listener) {
        query.store.removeListener(listener);
    }

    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            Realm.Store.Listener listener = addListener(() -> {
                if (!emitter.isCancelled()) emitter.onNext(this);
            });
            emitter.setCancellable(() -> removeListener(listener));
            emitter.onNext(this);
        }, BackpressureStrategy.LATEST);
    }
}
