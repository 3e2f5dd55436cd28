// A small in-memory stand-in for Realm Java 4's API: conditions on model fields (dotted paths go through links and lists), evaluated by reflection.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Field paths are looked up by reflection only when the query runs, whereas Realm checks each name
 * and the field's type when the condition is added. Realm throws IllegalArgumentException there
 * for an unknown field or a mismatched type, such as greaterThan with a long on a double field,
 * which is simply compared here.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> base;
    // Open groups, innermost first; a group is OR over terms, a term is AND over conditions.
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<Predicate<Object>>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Predicate<Object> compile(List<List<Predicate<Object>>> group) {
        final List<List<Predicate<Object>>> terms = new ArrayList<>();
        for (List<Predicate<Object>> term : group) {
            terms.add(new ArrayList<>(term));
        }
        return o -> {
            for (List<Predicate<Object>> term : terms) {
                boolean all = true;
                for (Predicate<Object> p : term) {
                    if (!p.test(o)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }

    private Predicate<Object> condition() {
        if (groups.size() > 1) {
            throw new UnsupportedOperationException("Missing right-parenthesis: endGroup() was not called");
        }
        return compile(groups.peek());
    }

    /** The condition holds when any value the path reaches passes the test. */
    private RealmQuery<E> any(final String fieldPath, final Predicate<Object> test) {
        return add(o -> {
            for (Object v : values(o, fieldPath)) {
                if (test.test(v)) {
                    return true;
                }
            }
            return false;
        });
    }

    static List<Object> values(Object obj, String fieldPath) {
        List<Object> current = new ArrayList<>();
        current.add(obj);
        for (String name : fieldPath.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) {
                    next.add(null);
                    continue;
                }
                Object v = RealmStore.get(RealmStore.field(o.getClass(), name), o);
                if (v instanceof List) {
                    next.addAll((List<?>) v);
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    /** Compares numbers, dates and strings; null when the two can't be ordered. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return null;
    }

    /**
     * Lowercasing under Locale.ROOT folds every script that Java lowercases, whereas Realm's
     * case-insensitive matching covers only the Latin Basic, Supplement and Extended A and B
     * characters.
     */
    private static String fold(Object s, Case casing) {
        return casing == Case.INSENSITIVE ? ((String) s).toLowerCase(Locale.ROOT) : (String) s;
    }

    // ---- conditions

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Subgroup was not started: beginGroup() was not called");
        }
        return add(compile(groups.pop()));
    }

    public RealmQuery<E> or() {
        // An or() with nothing before it in its group joins nothing (no empty, always-true term).
        List<List<Predicate<Object>>> group = groups.peek();
        if (!group.get(group.size() - 1).isEmpty()) group.add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, v -> v != null);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value, final Case casing) {
        return any(fieldName, v -> value == null || v == null ? v == value
                : v instanceof String && fold(v, casing).equals(fold(value, casing)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return any(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return any(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return any(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return any(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return any(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return any(fieldName, v -> !same(v, value));
    }

    private RealmQuery<E> ordered(String fieldName, final Object value, final Predicate<Integer> test) {
        return any(fieldName, v -> {
            Integer c = v == null || value == null ? null : compare(v, value);
            return c != null && test.test(c);
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return ordered(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return ordered(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return ordered(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return ordered(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return ordered(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return any(fieldName, v -> v instanceof String && value != null && fold(v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value, final Case casing) {
        return any(fieldName, v -> v instanceof String && value != null && fold(v, casing).startsWith(fold(value, casing)));
    }

    // ---- results

    List<E> evaluate(Predicate<Object> condition) {
        List<?> source = base != null ? new ArrayList<>(base) : realm.store.snapshot(clazz);
        List<E> out = new ArrayList<>();
        for (Object o : source) {
            if (condition.test(o)) {
                out.add(clazz.cast(o));
            }
        }
        return out;
    }

    public long count() {
        return evaluate(condition()).size();
    }

    /** The largest value of a number or date field among the matches, or null when there is none. */
    public Number max(String fieldName) {
        // A Date field is turned into its milliseconds here and compared, whereas Realm's max
        // accepts only int, float and double fields and throws IllegalArgumentException for a date
        // field, which it handles with maximumDate instead.
        Object best = null;
        for (E o : evaluate(condition())) {
            Object v = RealmStore.get(RealmStore.field(clazz, fieldName), o);
            if (v instanceof Date) {
                v = ((Date) v).getTime();
            }
            if (v != null && (best == null || compare(v, best) > 0)) {
                best = v;
            }
        }
        if (best instanceof Float || best instanceof Double) {
            return ((Number) best).doubleValue();
        }
        return best == null ? null : ((Number) best).longValue();
    }

    public E findFirst() {
        Predicate<Object> condition = condition();
        List<?> source = base != null ? new ArrayList<>(base) : realm.store.snapshot(clazz);
        for (Object o : source) {
            if (condition.test(o)) {
                return clazz.cast(o);
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this, condition(), null, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, this, condition(), new String[]{fieldName}, new Sort[]{sortOrder}, null);
    }

    /** Evaluated at once; the results' listeners still hear of the load on this thread's looper, as with Realm. */
    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        // No looper check is made here, whereas Realm throws IllegalStateException when an async
        // query is created on a thread without a looper.
        RealmResults<E> results = findAllSorted(fieldName, sortOrder);
        results.postChange(true);
        return results;
    }

    /** The matches with the first of each value of the field. */
    public RealmResults<E> distinct(String fieldName) {
        return new RealmResults<>(realm, clazz, this, condition(), null, null, fieldName);
    }

    RealmResults<E> base() {
        return base;
    }
}
