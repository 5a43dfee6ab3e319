// Stands in for Realm Java (io.realm.RealmQuery, 0.90-1.x API): conditions on a model class,
// evaluated over the in-memory store. Field names are paths through links and lists
// ("parentVersion.parentTitle.mid", "categories.mid"); fields are read by reflection, and a
// condition on a list matches when any element matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Realm throws when a query is used from a thread other than the one that opened its Realm; this
 * stub checks no thread.
 */
public class RealmQuery<E extends RealmModel> {

    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; a group is a list of alternatives (or), each a list of conditions (and). */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    // CONDITIONS ----------------------------------------------------------------------------------

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return any(fieldName, v -> v instanceof String && value != null && ((String) v).contains(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, v -> v != null);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return any(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return any(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return any(fieldName, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return any(fieldName, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return any(fieldName, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    public RealmQuery<E> or() {
        // An or() with no condition after it leaves an empty alternative, and allMatch over an
        // empty list is true, so that alternative matches every row here, while Realm refuses a
        // missing right-hand side of OR.
        groups.peek().add(new ArrayList<>());
        return this;
    }

    // RESULTS -------------------------------------------------------------------------------------

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, fieldName, sortOrder);
    }

    /** The first match in store order, or null. */
    public E findFirst() {
        List<E> rows = select(null, Sort.ASCENDING);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return select(null, Sort.ASCENDING).size();
    }

    // PACKAGE -------------------------------------------------------------------------------------

    Realm realm() {
        return realm;
    }

    /** Runs the query now; sorted by sortField when it is not null (nulls first when ascending). */
    List<E> select(String sortField, Sort sortOrder) {
        // Only the outermost group is evaluated, so conditions inside a beginGroup that was never
        // closed are left out of the result here; Realm refuses such a query.
        List<List<Predicate<Object>>> root = groups.peekLast();
        List<E> rows = realm.store.select(clazz, row -> matches(root, row));
        if (sortField != null) {
            Comparator<E> order = Comparator.comparing(row -> values(row, sortField).get(0), Comparator.nullsFirst(RealmQuery::compare));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }

    /** Like Realm, refuses at once a sort on a field that the class lacks or that is a link or a list. */
    void checkSortable(String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Class<?> type = c.getDeclaredField(fieldName).getType();
                if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == String.class
                        || type == Boolean.class || type == Date.class) return;
                break;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Cannot sort " + clazz.getSimpleName() + " by " + fieldName);
    }

    // EVALUATION ----------------------------------------------------------------------------------

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** A condition on the values reached by the path; true when any of them passes. */
    private RealmQuery<E> any(String fieldName, Predicate<Object> test) {
        // Realm throws IllegalArgumentException as soon as the condition is added if the class
        // lacks the field or the value's type differs from the field's. Here a missing field fails
        // only when read reaches a row, and a type mismatch silently matches nothing.
        return add(row -> values(row, fieldName).stream().anyMatch(test));
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object row) {
        for (List<Predicate<Object>> alternative : group) {
            if (alternative.stream().allMatch(c -> c.test(row))) return true;
        }
        return false;
    }

    /** The values at the end of a dotted path; a null link gives null, a list gives each element's value. */
    private List<Object> values(Object row, String path) {
        List<Object> out = new ArrayList<>();
        collect(row, path.split("\\."), 0, out);
        return out;
    }

    private void collect(Object object, String[] names, int index, List<Object> out) {
        if (index == names.length || object == null) {
            out.add(object);
            return;
        }
        Object value = read(object, names[index]);
        if (value instanceof RealmList) {
            for (Object item : (RealmList<?>) value) collect(item, names, index + 1, out);
        } else {
            collect(value, names, index + 1, out);
        }
    }

    private Object read(Object object, String name) {
        Class<?> type = object.getClass();
        Field field = FIELDS.computeIfAbsent(type, t -> new ConcurrentHashMap<>()).computeIfAbsent(name, key -> {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new IllegalArgumentException(type.getSimpleName() + " has no field " + name);
        });
        try {
            return realm.store.read(object, field);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (a instanceof Date && b instanceof Date) return ((Date) a).getTime() == ((Date) b).getTime();
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
