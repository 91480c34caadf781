/*
 * Stand-in for RealmBaseAdapter of Realm's android-adapters (see Realm.java): a ListAdapter over
 * live results that refreshes when their class changes.
 */
package io.realm;

import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {
    protected OrderedRealmCollection<T> adapterData;
    private RealmResults<T> listened;
    private Realm.Store.Listener listener;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        listen(data);
    }

    /** Follows the changes of the data shown, and no longer those of the data shown before. */
    private void listen(OrderedRealmCollection<T> data) {
        if (listener != null) listened.removeListener(listener);
        listened = data instanceof RealmResults ? (RealmResults<T>) data : null;
        listener = listened == null ? null : listened.addListener(this::notifyDataSetChanged);
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        listen(data);
        notifyDataSetChanged();
    }
}
