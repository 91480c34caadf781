/*
 * Stand-in for Realm's RealmQuery (see Realm.java): conditions on fields by name (links with
 * dots), implicit AND, or(), groups; numbers compare by value whatever their boxed type.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private static final Object OR = new Object();
    private static final Object BEGIN = new Object();
    private static final Object END = new Object();

    final Realm.Store store;
    final Class<E> clazz;
    /** Conditions (Predicate), OR, BEGIN and END, in the order they were given. */
    final List<Object> tokens = new ArrayList<>();
    Comparator<Object> order;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(Predicate<Object> predicate) {
        tokens.add(predicate);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return condition(row -> compare(Realm.Store.read(row, field), value) == 0);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> notEqualTo(String field, Boolean value) {
        return condition(row -> compare(Realm.Store.read(row, field), value) != 0);
    }

    public RealmQuery<E> between(String field, Date from, Date to) {
        return condition(row -> {
            Object value = Realm.Store.read(row, field);
            return value != null && compare(value, from) >= 0 && compare(value, to) <= 0;
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, int value) {
        return condition(row -> {
            Object v = Realm.Store.read(row, field);
            return v != null && compare(v, value) <= 0;
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return condition(row -> {
            Object v = Realm.Store.read(row, field);
            return v != null && compare(v, value) >= 0;
        });
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return condition(row -> text(row, field, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String field, String value, Case casing) {
        return condition(row -> text(row, field, casing).startsWith(fold(value, casing)));
    }

    private static String text(Object row, String field, Case casing) {
        Object value = Realm.Store.read(row, field);
        return value == null ? "\u0000" : fold(value.toString(), casing);
    }

    private static String fold(String text, Case casing) {
        return casing == Case.INSENSITIVE ? text.toLowerCase(Locale.ROOT) : text;
    }

    public RealmQuery<E> or() {
        tokens.add(OR);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        tokens.add(BEGIN);
        return this;
    }

    public RealmQuery<E> endGroup() {
        tokens.add(END);
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        return sort(new String[]{field}, new Sort[]{sort});
    }

    public RealmQuery<E> sort(String[] fields, Sort[] sorts) {
        Comparator<Object> comparator = (a, b) -> 0;
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            Comparator<Object> byField = (a, b) -> compare(Realm.Store.read(a, field), Realm.Store.read(b, field));
            comparator = comparator.thenComparing(sorts[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        order = comparator;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Number max(String field) {
        Number max = null;
        for (E row : run()) {
            Number value = (Number) Realm.Store.read(row, field);
            if (value != null && (max == null || compare(value, max) > 0)) max = value;
        }
        return max;
    }

    /** The rows that match now, in order. */
    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (Object row : store.table(clazz)) {
            int[] position = {0};
            if (tokens.isEmpty() || anyOf(row, position)) rows.add((E) row);
        }
        if (order != null) rows.sort(order);
        return rows;
    }

    /** expression := all ( OR all )* */
    private boolean anyOf(Object row, int[] position) {
        boolean result = allOf(row, position);
        while (position[0] < tokens.size() && tokens.get(position[0]) == OR) {
            position[0]++;
            result |= allOf(row, position);
        }
        return result;
    }

    /** all := ( condition | BEGIN expression END )* */
    @SuppressWarnings("unchecked")
    private boolean allOf(Object row, int[] position) {
        boolean result = true;
        while (position[0] < tokens.size()) {
            Object token = tokens.get(position[0]);
            if (token == OR || token == END) break;
            position[0]++;
            if (token == BEGIN) {
                result &= anyOf(row, position);
                position[0]++; // END
            } else {
                result &= ((Predicate<Object>) token).test(row);
            }
        }
        return result;
    }

    /** Orders values as Realm does: null first, numbers by value, dates by time. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.equals(b) ? 0 : 1;
    }
}
