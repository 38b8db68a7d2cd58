// Stand-in for Realm's RealmQuery: filters, sorts and reads fields of the in-memory records.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> rows;

    RealmQuery(List<E> table) {
        rows = new ArrayList<>(table);
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        rows.removeIf(row -> !Objects.equals(value(row, field), value));
        return this;
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        rows.removeIf(row -> ((Number) value(row, field)).longValue() > value);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort order) {
        Comparator<E> comparator = Comparator.comparing(row -> (Comparable) value(row, field));
        rows.sort(order == Sort.ASCENDING ? comparator : comparator.reversed());
        return this;
    }

    /**
     * Realm's findAll gives live results that follow later writes; this gives a fixed copy of the
     * rows as filtered at this point.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Number max(String field) {
        return rows.stream().map(row -> (Number) value(row, field))
                .max(Comparator.comparingDouble(Number::doubleValue)).orElse(null);
    }

    static Object value(Object row, String name) {
        try {
            Field field = row.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
