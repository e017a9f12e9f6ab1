/*
 * Stand-in for Realm Java's io.realm.Realm (the object database; not served here). A small object
 * store: the objects of each configuration live in memory, shared by every Realm instance opened on
 * it, and are saved as JSON to the configuration's file on every commit (loaded on the first open).
 * The objects handed out are the stored ones (writes go through their setters inside
 * executeTransaction); links are saved by primary key. After a commit, the listeners of every open
 * instance whose results or object changed are told on their thread's looper, with the change set.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each getInstance call builds a new instance, and close ends only that one, unlike Realm, which
 * caches one reference-counted instance per thread and configuration; nor does any method here
 * check the calling thread, whereas Realm throws on access from another thread.
 */
public class Realm {

    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    final Store store;
    private final Handler handler;
    private final List<Listener> listeners = new ArrayList<>();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
        this.handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("call Realm.init(Context) first");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        String path = configuration.file.getAbsolutePath();
        Store store = STORES.get(path);
        if (store == null) {
            STORES.put(path, store = new Store(configuration));
        }
        Realm realm = new Realm(store);
        synchronized (store) {
            store.realms.add(realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** A new stored object with the given primary key (inside a transaction). */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        try {
            E object = clazz.newInstance();
            Field key = primaryKey(clazz);
            set(object, key, primaryKeyValue);
            synchronized (store) {
                for (RealmObject other : store.table(clazz)) {
                    // A duplicate key throws IllegalArgumentException here, whereas Realm throws
                    // RealmPrimaryKeyConstraintException.
                    if (same(key.get(other), key.get(object))) {
                        throw new IllegalArgumentException("primary key already in use: " + primaryKeyValue);
                    }
                }
                for (Field field : fields(clazz)) {
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        field.set(object, new RealmList<>());
                    }
                }
                store.table(clazz).add(object);
            }
            return manage(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }

    /** A detached deep copy. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Copies any object, managed or not, following links to any depth, whereas Realm's
        // copyFromRealm throws IllegalArgumentException for an unmanaged object.
        return copy(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(copy(object, done));
        }
        return copies;
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("a transaction is already open");
            }
            List<Object[]> before = new ArrayList<>();
            for (Realm realm : store.realms) {
                for (Listener listener : realm.listeners) {
                    before.add(new Object[]{listener, listener.objects(), listener.prints()});
                }
            }
            store.inTransaction = true;
            // If the transaction throws, the changes it made so far stay in memory, unsaved until
            // the next commit, and no listener is told, unlike Realm, which cancels the
            // transaction and rolls those changes back.
            try {
                transaction.execute(this);
            } finally {
                store.inTransaction = false;
            }
            store.save();
            for (Object[] entry : before) {
                ((Listener) entry[0]).changed((List<?>) entry[1], (List<?>) entry[2]);
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        synchronized (store) {
            closed = true;
            listeners.clear();
            store.realms.remove(this);
        }
    }

    // ---- package helpers ----

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("this Realm instance has been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!store.inTransaction) {
            throw new IllegalStateException("changing a Realm only inside a write transaction");
        }
    }

    /** Marks a stored object (and its lists) as handed out by this instance. */
    <E extends RealmObject> E manage(E object) {
        // The object handed out is the stored one itself, so a field set outside
        // executeTransaction changes the store unchecked and stays unsaved until the next commit,
        // unlike a managed Realm object, whose setters throw IllegalStateException outside a write
        // transaction.
        object.realm = this;
        for (Field field : fields(object.getClass())) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<?> list = (RealmList<?>) get(object, field);
                if (list != null) {
                    list.realm = this;
                }
            }
        }
        return object;
    }

    /**
     * Deleted objects are removed from every RealmList, but a single link field that holds one
     * keeps it; that link is saved by key and loads back as null. Realm instead sets such links to
     * null at once.
     */
    void delete(List<? extends RealmObject> objects) {
        checkInTransaction();
        synchronized (store) {
            for (List<RealmObject> table : store.tables.values()) {
                table.removeIf(o -> containsSame(objects, o));
                for (RealmObject holder : table) {
                    for (Field field : fields(holder.getClass())) {
                        if (RealmList.class.isAssignableFrom(field.getType()) && get(holder, field) != null) {
                            ((RealmList<?>) get(holder, field)).removeIf(o -> containsSame(objects, o));
                        }
                    }
                }
            }
        }
    }

    void addListener(Object owner, Object source, Object callback) {
        checkOpen();
        synchronized (store) {
            listeners.add(new Listener(owner, source, callback));
        }
    }

    void removeListeners(Object owner) {
        synchronized (store) {
            listeners.removeIf(l -> l.owner == owner);
        }
    }

    /** A listener on live results or on one stored object. */
    private class Listener {
        final Object owner;
        final Object source;
        final Object callback;

        Listener(Object owner, Object source, Object callback) {
            this.owner = owner;
            this.source = source;
            this.callback = callback;
        }

        List<?> objects() {
            if (source instanceof RealmResults) {
                return ((RealmResults<?>) source).evaluate();
            }
            return containsSame(store.table(source.getClass()), source) ? Arrays.asList(source) : new ArrayList<>();
        }

        List<Object> prints() {
            List<Object> prints = new ArrayList<>();
            for (Object object : objects()) {
                prints.add(print(object, 0));
            }
            return prints;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void changed(List<?> oldObjects, List<?> oldPrints) {
            if (closed || !listeners.contains(this)) {
                return;
            }
            List<?> newObjects = objects();
            List<Object> newPrints = prints();
            // objects kept in the same relative order (longest common subsequence); others moved
            int n = oldObjects.size(), m = newObjects.size();
            int[][] lcs = new int[n + 1][m + 1];
            for (int i = n - 1; i >= 0; i--) {
                for (int j = m - 1; j >= 0; j--) {
                    lcs[i][j] = oldObjects.get(i) == newObjects.get(j) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                }
            }
            boolean[] keptOld = new boolean[n], keptNew = new boolean[m];
            for (int i = 0, j = 0; i < n && j < m; ) {
                if (oldObjects.get(i) == newObjects.get(j)) {
                    keptOld[i++] = true;
                    keptNew[j++] = true;
                } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                    i++;
                } else {
                    j++;
                }
            }
            List<Integer> deletions = new ArrayList<>(), insertions = new ArrayList<>(), changes = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                if (!keptOld[i]) {
                    deletions.add(i);
                }
            }
            for (int j = 0; j < m; j++) {
                if (!keptNew[j]) {
                    insertions.add(j);
                } else if (!newPrints.get(j).equals(oldPrints.get(indexOfSame(oldObjects, newObjects.get(j))))) {
                    changes.add(j);
                }
            }
            OrderedCollectionChangeSet set = new OrderedCollectionChangeSet(ints(deletions), ints(insertions), ints(changes));
            if (set.isEmpty() || (!(source instanceof RealmResults) && newObjects.isEmpty())) {
                return;
            }
            Runnable deliver = () -> {
                if (closed || !listeners.contains(this)) {
                    return;
                }
                if (callback instanceof OrderedRealmCollectionChangeListener) {
                    ((OrderedRealmCollectionChangeListener) callback).onChange(source, set);
                } else {
                    ((RealmChangeListener) callback).onChange(source);
                }
            };
            // Without a looper, the listener runs at once inside the commit while the store lock
            // is still held, whereas Realm refuses to add change listeners on a thread without a
            // looper.
            if (handler != null) {
                handler.post(deliver);
            } else {
                deliver.run();
            }
        }
    }

    private static int[] ints(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static boolean containsSame(List<?> list, Object object) {
        return indexOfSame(list, object) >= 0;
    }

    private static int indexOfSame(List<?> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    /** The values of an object, links followed a few levels, for telling changes apart. */
    private static Object print(Object value, int depth) {
        if (value instanceof RealmObject) {
            if (depth > 3) {
                return System.identityHashCode(value);
            }
            List<Object> values = new ArrayList<>();
            for (Field field : fields(value.getClass())) {
                values.add(print(get(value, field), depth + 1));
            }
            return values;
        }
        if (value instanceof RealmList) {
            List<Object> values = new ArrayList<>();
            for (Object item : (RealmList<?>) value) {
                values.add(print(item, depth + 1));
            }
            return values;
        }
        return value instanceof Date ? ((Date) value).getTime() : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object, IdentityHashMap<Object, Object> done) {
        if (object == null || done.containsKey(object)) {
            return object == null ? null : (E) done.get(object);
        }
        try {
            E copy = (E) object.getClass().newInstance();
            done.put(object, copy);
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmList) {
                    RealmList<RealmObject> list = new RealmList<>();
                    for (Object item : (RealmList<?>) value) {
                        list.add((RealmObject) copy(item, done));
                    }
                    value = list;
                } else if (value instanceof RealmObject) {
                    value = copy(value, done);
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                field.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- fields ----

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("no field '" + name + "' in " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey");
    }

    static Object get(Object object, String name) {
        return get(object, field(object.getClass(), name));
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field, converting numbers (and millis for dates) to the field's type. */
    static void set(Object object, Field field, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) value = n.intValue();
            else if (type == long.class || type == Long.class) value = n.longValue();
            else if (type == short.class || type == Short.class) value = n.shortValue();
            else if (type == byte.class || type == Byte.class) value = n.byteValue();
            else if (type == double.class || type == Double.class) value = n.doubleValue();
            else if (type == float.class || type == Float.class) value = n.floatValue();
            else if (type == Date.class) value = new Date(n.longValue());
        }
        if (value == null && type.isPrimitive()) {
            return;
        }
        field.set(object, value);
    }

    /** Equality as queries see it: numbers by value whatever their type. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float
                    ? ((Number) a).doubleValue() == ((Number) b).doubleValue()
                    : ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** The objects of one configuration, shared by its Realm instances, saved to its file. */
    static class Store {
        final RealmConfiguration configuration;
        final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
        final List<Realm> realms = new ArrayList<>();
        boolean inTransaction;

        Store(RealmConfiguration configuration) {
            this.configuration = configuration;
            load();
        }

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz.getName());
            if (table == null) {
                tables.put(clazz.getName(), table = new ArrayList<>());
            }
            return table;
        }

        /**
         * Rewrites the whole file as JSON on every commit, including commits that changed nothing,
         * whereas Realm writes its own binary format.
         */
        void save() {
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", configuration.schemaVersion);
            JsonObject json = new JsonObject();
            for (Map.Entry<String, List<RealmObject>> table : tables.entrySet()) {
                JsonArray rows = new JsonArray();
                for (RealmObject object : table.getValue()) {
                    JsonObject row = new JsonObject();
                    for (Field field : fields(object.getClass())) {
                        row.add(field.getName(), toJson(get(object, field)));
                    }
                    rows.add(row);
                }
                json.add(table.getKey(), rows);
            }
            root.add("tables", json);
            try {
                configuration.file.getParentFile().mkdirs();
                Files.write(configuration.file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + configuration.file, e);
            }
        }

        private static JsonElement toJson(Object value) {
            if (value == null) {
                return JsonNull.INSTANCE;
            }
            if (value instanceof RealmObject) {
                return toJson(get(value, primaryKey(value.getClass())));
            }
            if (value instanceof RealmList) {
                JsonArray keys = new JsonArray();
                for (Object item : (RealmList<?>) value) {
                    keys.add(toJson(item));
                }
                return keys;
            }
            if (value instanceof Date) {
                return new JsonPrimitive(((Date) value).getTime());
            }
            if (value instanceof Number) {
                return new JsonPrimitive((Number) value);
            }
            if (value instanceof Boolean) {
                return new JsonPrimitive((Boolean) value);
            }
            return new JsonPrimitive(String.valueOf(value));
        }

        private void load() {
            File file = configuration.file;
            if (!file.exists()) {
                return;
            }
            try {
                JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                // Only the stored schema version is compared, not the model classes, and a
                // mismatch throws IllegalStateException, whereas Realm compares the schema itself
                // and throws RealmMigrationNeededException.
                if (root.get("schemaVersion").getAsLong() != configuration.schemaVersion) {
                    if (!configuration.deleteIfMigrationNeeded) {
                        throw new IllegalStateException("migration needed for " + file);
                    }
                    file.delete();
                    return;
                }
                JsonObject json = root.getAsJsonObject("tables");
                Map<RealmObject, JsonObject> rows = new IdentityHashMap<>();
                for (Map.Entry<String, JsonElement> table : json.entrySet()) {
                    Class<?> clazz = Class.forName(table.getKey(), true, Realm.class.getClassLoader());
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        RealmObject object = (RealmObject) clazz.newInstance();
                        for (Field field : fields(clazz)) {
                            JsonElement value = row.getAsJsonObject().get(field.getName());
                            if (value == null || value.isJsonNull() || value.isJsonArray() || RealmObject.class.isAssignableFrom(field.getType())) {
                                continue;
                            }
                            JsonPrimitive p = value.getAsJsonPrimitive();
                            set(object, field, p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
                        }
                        table(clazz).add(object);
                        rows.put(object, row.getAsJsonObject());
                    }
                }
                // links, by primary key
                for (Map.Entry<RealmObject, JsonObject> entry : rows.entrySet()) {
                    for (Field field : fields(entry.getKey().getClass())) {
                        JsonElement value = entry.getValue().get(field.getName());
                        if (RealmList.class.isAssignableFrom(field.getType())) {
                            Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                            RealmList<RealmObject> list = new RealmList<>();
                            if (value != null && value.isJsonArray()) {
                                for (JsonElement key : value.getAsJsonArray()) {
                                    RealmObject linked = find(item, key.getAsNumber());
                                    if (linked != null) {
                                        list.add(linked);
                                    }
                                }
                            }
                            field.set(entry.getKey(), list);
                        } else if (RealmObject.class.isAssignableFrom(field.getType()) && value != null && !value.isJsonNull()) {
                            JsonPrimitive key = value.getAsJsonPrimitive();
                            field.set(entry.getKey(), find(field.getType(), key.isNumber() ? key.getAsNumber() : key.getAsString()));
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | IOException e) {
                if (e instanceof IllegalStateException) {
                    throw (IllegalStateException) e;
                }
                throw new IllegalStateException("cannot read " + file, e);
            }
        }

        private RealmObject find(Class<?> clazz, Object key) {
            Field field = primaryKey(clazz);
            for (Iterator<RealmObject> it = table(clazz).iterator(); it.hasNext(); ) {
                RealmObject object = it.next();
                if (same(get(object, field), key)) {
                    return object;
                }
            }
            return null;
        }
    }
}
