// Stands in for Realm Java's io.realm.RealmQuery (in-memory Realm, for running on the JVM/Robolectric).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * A search over a table, over results or over a list. Conditions are ANDed unless or() stands
 * between them, AND binding tighter than OR; beginGroup()/endGroup() bracket them. A field name
 * may be a dotted path through objects and lists: through a list the condition holds when any
 * element satisfies it, and a null object along the path matches nothing.
 */
public class RealmQuery<E> {

    private static final Object OR = new Object();
    private static final Object BEGIN = new Object();
    private static final Object END = new Object();

    private final Supplier<List<E>> source;
    private final List<Object> tokens = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;
    private long limit = -1;

    RealmQuery(Supplier<List<E>> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        if (casing == Case.INSENSITIVE) {
            return add(field, " ==[c] " + text(value), v -> v instanceof String && value != null && ((String) v).equalsIgnoreCase(value));
        }
        return add(field, " == " + text(value), v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, " == " + text(value), v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(field, " == " + text(value), v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return add(field, " != " + text(value), v -> !same(v, value));
    }

    public RealmQuery<E> isNotNull(String field) {
        return add(field, " != NULL", Objects::nonNull);
    }

    /**
     * Realm's wildcard match: '*' stands for any run of characters and '?' for exactly one.
     */
    public RealmQuery<E> like(String field, String value) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return add(field, " LIKE " + text(value), v -> v instanceof String && pattern.matcher((String) v).matches());
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        if (casing == Case.INSENSITIVE) {
            String lower = value.toLowerCase(Locale.ROOT);
            return add(field, " CONTAINS[c] " + text(value), v -> v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(lower));
        }
        return add(field, " CONTAINS " + text(value), v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Long[] values) {
        return in(field, (Object[]) values);
    }

    private RealmQuery<E> in(String field, Object[] values) {
        List<String> texts = new ArrayList<>();
        for (Object value : values) {
            texts.add(text(value));
        }
        return add(field, " IN [" + String.join(", ", texts) + "]", v -> {
            for (Object value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> and() {
        return this;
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

    /**
     * Nulls come first on ASCENDING and last on DESCENDING.
     */
    public RealmQuery<E> sort(String field, Sort order) {
        this.sortField = field;
        this.sortOrder = order;
        return this;
    }

    /**
     * Keeps at most this many rows, taken after sorting.
     */
    public RealmQuery<E> limit(long limit) {
        // Any value is accepted here: a negative one, like the default of -1, means no limit, and
        // 0 gives no rows. Realm throws IllegalArgumentException for a limit below 1.
        this.limit = limit;
        return this;
    }

    /**
     * Live results: they keep this query as it is now, and later changes to the query do not
     * reach them.
     */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(source);
        copy.tokens.addAll(tokens);
        copy.sortField = sortField;
        copy.sortOrder = sortOrder;
        copy.limit = limit;
        return new RealmResults<>(copy);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    /**
     * The query as text, e.g. read == true AND notification.type.type IN ["signature"]
     * SORT(created_at DESC).
     */
    public String getDescription() {
        StringBuilder text = new StringBuilder();
        Object previous = null;
        for (Object token : tokens) {
            if (token == OR) {
                text.append(" OR ");
            } else if (token == END) {
                text.append(")");
            } else {
                if (previous != null && previous != OR && previous != BEGIN) {
                    text.append(" AND ");
                }
                text.append(token == BEGIN ? "(" : ((Condition) token).text);
            }
            previous = token;
        }
        if (text.length() == 0) {
            text.append("TRUEPREDICATE");
        }
        if (sortField != null) {
            text.append(" SORT(").append(sortField).append(sortOrder == Sort.DESCENDING ? " DESC)" : " ASC)");
        }
        if (limit >= 0) {
            text.append(" LIMIT(").append(limit).append(")");
        }
        return text.toString();
    }

    /**
     * Rows are read from the source on whatever thread calls, with no check. Realm throws
     * IllegalStateException when a query is used from a thread other than its Realm's.
     */
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (E row : source.get()) {
            if (tokens.isEmpty() || or(row, new int[1])) {
                rows.add(row);
            }
        }
        if (sortField != null) {
            String[] path = sortField.split("\\.");
            Comparator<E> comparator = (a, b) -> compare(first(a, path), first(b, path));
            rows.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        }
        if (limit >= 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    private RealmQuery<E> add(String field, String text, Predicate<Object> test) {
        // The path is only split here; a field name that does not exist fails later, when the
        // query runs and Realm.value throws. Realm rejects an unknown field name as soon as the
        // condition is added.
        tokens.add(new Condition(field.split("\\."), field + text, test));
        return this;
    }

    /**
     * Reads an OR of AND-terms from position at[0] up to the end or an unmatched endGroup().
     */
    private boolean or(Object row, int[] at) {
        boolean result = and(row, at);
        while (at[0] < tokens.size() && tokens.get(at[0]) == OR) {
            at[0]++;
            result |= and(row, at);
        }
        return result;
    }

    private boolean and(Object row, int[] at) {
        boolean result = true;
        while (at[0] < tokens.size() && tokens.get(at[0]) != OR && tokens.get(at[0]) != END) {
            Object token = tokens.get(at[0]++);
            if (token == BEGIN) {
                result &= or(row, at);
                at[0]++;
            } else {
                result &= ((Condition) token).holds(row);
            }
        }
        return result;
    }

    /**
     * Every value the path reaches from row, one per list element along the way. A null object
     * before the last step ends that branch; a null last value is kept.
     */
    private static void values(Object row, String[] path, int step, List<Object> out) {
        Object value = Realm.value(row, path[step]);
        if (step == path.length - 1) {
            out.add(value);
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element != null) {
                    values(element, path, step + 1, out);
                }
            }
        } else if (value != null) {
            values(value, path, step + 1, out);
        }
    }

    private static Object first(Object row, String[] path) {
        List<Object> out = new ArrayList<>();
        values(row, path, 0, out);
        return out.isEmpty() ? null : out.get(0);
    }

    private static boolean integral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    /**
     * Numbers compare by value whatever their boxed type.
     */
    private static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return integral(a) && integral(b)
                    ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static String text(Object value) {
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }

    private static final class Condition {
        final String[] path;
        final String text;
        final Predicate<Object> test;

        Condition(String[] path, String text, Predicate<Object> test) {
            this.path = path;
            this.text = text;
            this.test = test;
        }

        boolean holds(Object row) {
            List<Object> out = new ArrayList<>();
            values(row, path, 0, out);
            for (Object value : out) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        }
    }
}
