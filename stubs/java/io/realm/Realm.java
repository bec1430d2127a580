// Stands in for Realm Java's io.realm.Realm (in-memory, for running on the JVM/Robolectric): one
// store per process, empty after init, with the writes, JSON import and queries the app calls.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/**
 * Tables of stored model objects, one Java instance per stored row: a class with a @PrimaryKey
 * holds one row per key value, and lookups of that row return the same instance, so a setter
 * called on it inside a transaction changes the stored row. The stored fields are the model's
 * non-static, non-transient fields (its superclasses' too), read and written by reflection.
 */
public class Realm implements Closeable {

    private static final Map<Class<?>, List<Object>> rows = new HashMap<>();
    private static final Map<Class<?>, Map<Object, Object>> keys = new HashMap<>();
    private static final List<WeakReference<RealmResults<?>>> live = new ArrayList<>();
    private static final Map<Class<?>, Map<String, Field>> fields = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /**
     * Starts an empty store, as a new process does.
     */
    public static void init(Context context) {
        rows.clear();
        keys.clear();
        live.clear();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    /**
     * Runs the writes, then re-runs every live results' query and calls their change listeners,
     * on this thread before returning.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        List<RealmResults<?>> results = new ArrayList<>();
        for (Iterator<WeakReference<RealmResults<?>>> it = live.iterator(); it.hasNext(); ) {
            RealmResults<?> result = it.next().get();
            if (result == null) {
                it.remove();
            } else {
                results.add(result);
            }
        }
        for (RealmResults<?> result : results) {
            result.refresh();
        }
        for (RealmResults<?> result : results) {
            result.notifyListeners();
        }
    }

    /**
     * Stores a copy of the object and returns the stored one: an existing row with the same
     * primary key gets every field of the object. Linked objects and lists are copied the same
     * way, so the caller may reuse its own list afterwards.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return (E) store(object);
    }

    public void deleteAll() {
        for (List<Object> table : rows.values()) {
            for (Object row : table) {
                ((RealmObject) row).managed = false;
            }
        }
        rows.clear();
        keys.clear();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(() -> new ArrayList<>((List<E>) (List<?>) rows.getOrDefault(clazz, Collections.emptyList())));
    }

    /**
     * Creates or updates one object per element of the array, by primary key. A null array does
     * nothing.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        if (json == null) {
            return;
        }
        for (int i = 0; i < json.length(); i++) {
            fromJson(clazz, (JSONObject) json.opt(i), true);
        }
    }

    /**
     * Updates the object with the JSON's primary key, or creates it. Keys the JSON does not have
     * leave those fields as they were.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        return json == null ? null : (E) fromJson(clazz, json, true);
    }

    /**
     * Creates the object; an existing primary key value throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        return json == null ? null : (E) fromJson(clazz, json, false);
    }

    static void track(RealmResults<?> results) {
        live.add(new WeakReference<>(results));
    }

    /**
     * The value of a model's field by name; an unknown name throws IllegalArgumentException.
     */
    static Object value(Object row, String name) {
        Field field = fields(row.getClass()).get(name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + row.getClass().getSimpleName());
        }
        return get(field, row);
    }

    private static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> found = fields.get(type);
        if (found == null) {
            found = new LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        found.putIfAbsent(field.getName(), field);
                    }
                }
            }
            fields.put(type, found);
        }
        return found;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The index key of a primary key value: integral numbers as Long, so an int and a long of the
     * same value find the same row.
     */
    private static Object key(Object value) {
        return value instanceof Integer || value instanceof Short || value instanceof Byte ? (Object) ((Number) value).longValue() : value;
    }

    private static Object find(Class<?> type, Object keyValue) {
        Map<Object, Object> table = keys.get(type);
        return table == null ? null : table.get(key(keyValue));
    }

    /**
     * Adds a new row of the type, under the primary key value when the type has one. Its list
     * fields start as empty lists, never null, as on a stored Realm object.
     */
    private static Object newRow(Class<?> type, Field primaryKey, Object keyValue) {
        Object row;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            row = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        ((RealmObject) row).managed = true;
        for (Field field : fields(type).values()) {
            if (RealmList.class.isAssignableFrom(field.getType()) && get(field, row) == null) {
                set(field, row, new RealmList<>());
            }
        }
        if (primaryKey != null) {
            set(primaryKey, row, keyValue);
            keys.computeIfAbsent(type, t -> new HashMap<>()).put(key(keyValue), row);
        }
        rows.computeIfAbsent(type, t -> new ArrayList<>()).add(row);
        return row;
    }

    private static Object store(Object object) {
        if (object == null || ((RealmObject) object).managed) {
            return object;
        }
        Class<?> type = object.getClass();
        Field primaryKey = primaryKey(type);
        Object keyValue = primaryKey == null ? null : get(primaryKey, object);
        Object row = primaryKey == null ? null : find(type, keyValue);
        if (row == null) {
            row = newRow(type, primaryKey, keyValue);
        }
        for (Field field : fields(type).values()) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> copy = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    copy.add(element instanceof RealmObject ? store(element) : element);
                }
                value = copy;
            } else if (value instanceof RealmObject) {
                value = store(value);
            }
            put(field, row, value);
        }
        return row;
    }

    private static Object fromJson(Class<?> type, JSONObject json, boolean update) {
        Field primaryKey = primaryKey(type);
        Object row = null;
        if (primaryKey != null) {
            if (!json.has(primaryKey.getName())) {
                throw new IllegalArgumentException(type.getSimpleName() + ": the JSON has no primary key '" + primaryKey.getName() + "'");
            }
            Object keyValue = convert(primaryKey, primaryKey.getType(), json.opt(primaryKey.getName()), update);
            row = find(type, keyValue);
            if (row != null && !update) {
                throw new IllegalArgumentException(type.getSimpleName() + ": primary key value already exists: " + keyValue);
            }
            if (row == null) {
                row = newRow(type, primaryKey, keyValue);
            }
        } else {
            row = newRow(type, null, null);
        }
        for (Field field : fields(type).values()) {
            if (field != primaryKey && json.has(field.getName())) {
                put(field, row, convert(field, field.getType(), json.opt(field.getName()), update));
            }
        }
        return row;
    }

    /**
     * A JSON value as the field's type (for a list, as its element type): nested objects become
     * stored objects, arrays lists, numbers or ISO-8601 text dates.
     */
    private static Object convert(Field field, Class<?> type, Object value, boolean update) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (RealmList.class.isAssignableFrom(type)) {
            Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            RealmList<Object> list = new RealmList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(field, element, array.opt(i), update));
            }
            return list;
        }
        if (RealmObject.class.isAssignableFrom(type)) {
            return fromJson(type, (JSONObject) value, update);
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == Date.class) {
            return value instanceof Number ? new Date(((Number) value).longValue()) : date(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        Number number = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        if (type == short.class || type == Short.class) {
            return number.shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        }
        throw new IllegalArgumentException("Unsupported field type: " + type.getName());
    }

    /**
     * Epoch milliseconds as text, or ISO-8601 with or without fraction and offset (UTC when none).
     */
    private static Date date(String text) {
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, OffsetDateTime::from, LocalDateTime::from);
        return Date.from(parsed instanceof OffsetDateTime
                ? ((OffsetDateTime) parsed).toInstant()
                : ((LocalDateTime) parsed).toInstant(ZoneOffset.UTC));
    }

    /**
     * Writes a value into a stored row. A list field keeps its own list and takes the elements,
     * so a list read earlier from the row sees the change.
     */
    @SuppressWarnings("unchecked")
    private static void put(Field field, Object row, Object value) {
        if (RealmList.class.isAssignableFrom(field.getType())) {
            RealmList<Object> list = (RealmList<Object>) get(field, row);
            if (list == null) {
                list = new RealmList<>();
                set(field, row, list);
            }
            list.clear();
            if (value != null) {
                list.addAll((List<Object>) value);
            }
        } else {
            set(field, row, value);
        }
    }

    private static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
