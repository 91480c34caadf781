/*
 * Stand-in for Realm Java (io.realm), whose native core does not load on a desktop JVM: an
 * in-memory store with the members this app calls. Objects are kept per class; a transaction can
 * be cancelled (rows and field values are put back); a commit that writes to a class (creates,
 * copies in, deletes or changes a row of it) notifies the live results of that class on the looper
 * of the thread that subscribed.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    /** Where the app keeps its files: a store belongs to one app's data, as a Realm file does. */
    private static String filesDir = "";

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        // Realm.init alone sets no configuration here, unlike Realm, whose init sets a default
        // one, so this throws until setDefaultConfiguration is called.
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        String name = filesDir + "/" + defaultConfiguration.getRealmFileName();
        Store store = STORES.get(name);
        if (store == null) {
            store = new Store();
            STORES.put(name, store);
        }
        // Each call gives a new instance sharing the store, with no per-thread confinement or
        // reference count, unlike Realm.
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.checkInTransaction();
        // Only a field named id counts as the primary key here, while Realm takes whichever field
        // carries @PrimaryKey; the key is cast to Number, so a String key throws
        // ClassCastException here.
        if (!Store.field(clazz, "id").isAnnotationPresent(PrimaryKey.class)) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined");
        }
        for (Object row : store.table(clazz)) {
            if (RealmQuery.compare(Store.read(row, "id"), primaryKeyValue) == 0) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            Field id = Store.field(clazz, "id");
            id.set(object, convert(id.getType(), (Number) primaryKeyValue));
            store.add(object);
            // Returns the plain new object rather than a managed proxy as Realm does.
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    private static Object convert(Class<?> type, Number value) {
        if (type == int.class || type == Integer.class) return value.intValue();
        if (type == long.class || type == Long.class) return value.longValue();
        return value;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        store.checkInTransaction();
        store.touch(object.getClass());
        // Stores the given object itself instead of a managed copy, and a duplicate primary key is
        // not rejected as Realm would.
        if (!store.contains(object)) {
            store.add(object);
        }
        return object;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        if (!Store.field(object.getClass(), "id").isAnnotationPresent(PrimaryKey.class)) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key defined");
        }
        store.touch(object.getClass());
        if (store.contains(object)) {
            return object;
        }
        Object key = Store.read(object, "id");
        List<Object> table = store.table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (RealmQuery.compare(Store.read(table.get(i), "id"), key) == 0) {
                // The matching row is replaced by the given object, where Realm instead updates
                // the existing row's fields and returns it.
                store.replace(object.getClass(), i, object);
                return object;
            }
        }
        store.add(object);
        return object;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.checkInTransaction();
        store.clear(clazz);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Does nothing: the instance stays usable after close, where Realm throws on a closed
     * instance.
     */
    @Override
    public void close() {
    }

    /** The rows of one Realm file, with the listeners of its live results. */
    static final class Store {
        private final Map<Class<?>, List<Object>> tables = new HashMap<>();
        private final List<Listener> listeners = new ArrayList<>();
        /** Rows and field values at the start of the open transaction; null outside one. */
        private Map<Class<?>, IdentityHashMap<Object, List<Object>>> snapshot;
        /** Classes written in the open transaction, changed or not: their results are notified. */
        private final java.util.Set<Class<?>> touched = new java.util.HashSet<>();
        int version;

        interface Listener {
            Class<?> table();

            void onChange();
        }

        List<Object> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        boolean contains(Object object) {
            for (Object row : table(object.getClass())) {
                if (row == object) return true;
            }
            return false;
        }

        void touch(Class<?> clazz) {
            touched.add(clazz);
        }

        void add(Object object) {
            touched.add(object.getClass());
            table(object.getClass()).add(object);
            version++;
        }

        void replace(Class<?> clazz, int index, Object object) {
            touched.add(clazz);
            table(clazz).set(index, object);
            version++;
        }

        void remove(Object object) {
            checkInTransaction();
            touched.add(object.getClass());
            table(object.getClass()).removeIf(row -> row == object);
            version++;
        }

        void clear(Class<?> clazz) {
            touched.add(clazz);
            table(clazz).clear();
            version++;
        }

        static Store owning(Object object) {
            synchronized (Realm.class) {
                for (Store store : STORES.values()) {
                    if (store.contains(object)) return store;
                }
            }
            return null;
        }

        boolean isInTransaction() {
            return snapshot != null;
        }

        void checkInTransaction() {
            if (snapshot == null) {
                throw new IllegalStateException(
                        "Cannot modify managed objects outside of a write transaction.");
            }
        }

        void begin() {
            // A second thread calling begin gets this exception here, whereas Realm blocks it
            // until the write lock is free.
            if (snapshot != null) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            snapshot = snapshotAll();
        }

        void commit() {
            checkInTransaction();
            Map<Class<?>, IdentityHashMap<Object, List<Object>>> before = snapshot;
            snapshot = null;
            version++;
            Map<Class<?>, IdentityHashMap<Object, List<Object>>> after = snapshotAll();
            List<Class<?>> changed = new ArrayList<>(touched);
            touched.clear();
            for (Class<?> clazz : tables.keySet()) {
                IdentityHashMap<Object, List<Object>> a = before.get(clazz);
                IdentityHashMap<Object, List<Object>> b = after.get(clazz);
                if (a == null ? !b.isEmpty() : !same(a, b)) changed.add(clazz);
            }
            for (Listener listener : new ArrayList<>(listeners)) {
                if (changed.contains(listener.table())) listener.onChange();
            }
        }

        private static boolean same(IdentityHashMap<Object, List<Object>> a, IdentityHashMap<Object, List<Object>> b) {
            if (a.size() != b.size()) return false;
            for (Map.Entry<Object, List<Object>> row : a.entrySet()) {
                if (!row.getValue().equals(b.get(row.getKey()))) return false;
            }
            return true;
        }

        void cancel() {
            checkInTransaction();
            for (Map.Entry<Class<?>, IdentityHashMap<Object, List<Object>>> table : snapshot.entrySet()) {
                List<Object> rows = table(table.getKey());
                rows.clear();
                for (Map.Entry<Object, List<Object>> row : table.getValue().entrySet()) {
                    rows.add(row.getKey());
                    restore(row.getKey(), row.getValue());
                }
            }
            tables.keySet().retainAll(snapshot.keySet());
            snapshot = null;
            touched.clear();
            version++;
        }

        void addListener(Listener listener) {
            listeners.add(listener);
        }

        void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        private Map<Class<?>, IdentityHashMap<Object, List<Object>>> snapshotAll() {
            Map<Class<?>, IdentityHashMap<Object, List<Object>>> all = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                IdentityHashMap<Object, List<Object>> rows = new IdentityHashMap<>();
                for (Object row : table.getValue()) rows.put(row, values(row));
                all.put(table.getKey(), rows);
            }
            return all;
        }

        /** Field values of a row; lists are copied, so a later change to one is seen. */
        private static List<Object> values(Object row) {
            List<Object> values = new ArrayList<>();
            try {
                for (Field field : fields(row.getClass())) {
                    Object value = field.get(row);
                    if (value instanceof List) value = new ArrayList<>((List<?>) value);
                    if (value instanceof java.util.Date) value = ((java.util.Date) value).getTime();
                    values.add(value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        private static void restore(Object row, List<Object> values) {
            try {
                List<Field> fields = fields(row.getClass());
                for (int i = 0; i < fields.size(); i++) {
                    Field field = fields.get(i);
                    Object value = values.get(i);
                    if (field.getType() == java.util.Date.class && value != null) {
                        value = new java.util.Date((Long) value);
                    }
                    if (value instanceof List && field.get(row) instanceof List) {
                        List<Object> list = (List<Object>) field.get(row);
                        list.clear();
                        list.addAll((List<Object>) value);
                    } else {
                        field.set(row, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
        }

        /** Reads a field, following links such as "foodBrand.name"; a null link gives null. */
        static Object read(Object row, String path) {
            Object value = row;
            try {
                for (String name : path.split("\\.")) {
                    if (value == null) return null;
                    value = field(value.getClass(), name).get(value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return value;
        }
    }
}
