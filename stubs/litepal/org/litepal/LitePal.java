// Stands in for LitePal (org.litepal.guolindev:core, not served here): one SQLite file, a table per model class made from its simple fields.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            // The database file name is fixed here; LitePal takes the name from the dbname entry
            // of assets/litepal.xml.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            createdTables.clear();
        }
        return database;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        String table = table(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(table, null, null);
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return db.delete(table, conditions[0], args);
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- mapping

    /** The table of the class, made on first use. */
    public static synchronized String table(Class<?> modelClass) {
        // Here each table is made from the class's fields the first time the class is used, with
        // no version or upgrade step; LitePal creates the tables listed in litepal.xml and alters
        // them when the version there rises.
        String name = modelClass.getSimpleName().toLowerCase(Locale.US);
        if (!createdTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : columns(modelClass).entrySet()) {
                sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
            }
            getDatabase().execSQL(sql.append(')').toString());
            createdTables.add(name);
        }
        return name;
    }

    /** Column name (lower case) to field, for the fields of simple types up to LitePalSupport. */
    public static Map<String, Field> columns(Class<?> modelClass) {
        Map<String, Field> map = new LinkedHashMap<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
                    continue;
                }
                String key = f.getName().toLowerCase(Locale.US);
                if (!key.equals("id") && !map.containsKey(key)) {
                    f.setAccessible(true);
                    map.put(key, f);
                }
            }
        }
        return map;
    }

    /**
     * Only strings, integral numbers, booleans, double and float get a column here, so a
     * java.util.Date field is neither stored nor read back, unlike LitePal, which maps Date fields
     * to a column.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    public static ContentValues values(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : columns(model.getClass()).entrySet()) {
            Object v = column.getValue().get(model);
            String key = column.getKey();
            if (v == null) values.putNull(key);
            else if (v instanceof Boolean) values.put(key, ((Boolean) v) ? 1 : 0);
            else if (v instanceof Number && (v instanceof Double || v instanceof Float)) values.put(key, ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(key, ((Number) v).longValue());
            else values.put(key, v.toString());
        }
        return values;
    }

    static <T> T read(Cursor cursor, Class<T> modelClass) throws Exception {
        java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
        ctor.setAccessible(true);
        T model = ctor.newInstance();
        for (Map.Entry<String, Field> column : columns(modelClass).entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            if (index < 0 || cursor.isNull(index)) continue;
            Field f = column.getValue();
            Class<?> t = f.getType();
            if (t == String.class) f.set(model, cursor.getString(index));
            else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(index));
            else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(index));
            else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(index));
            else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(index) != 0);
            else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(index));
            else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(index));
        }
        if (model instanceof LitePalSupport) {
            ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndex("id")));
        }
        return model;
    }

    /** A query being built: where clause with ? arguments, then an order. */
    public static class FluentQuery {
        private String selection;
        private String[] args;
        private String orderBy;

        public FluentQuery where(String... conditions) {
            if (conditions != null && conditions.length > 0) {
                selection = conditions[0];
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            return this;
        }

        public FluentQuery order(String column) {
            orderBy = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            try (Cursor cursor = getDatabase().query(table(modelClass), null, selection, args, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    list.add(read(cursor, modelClass));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }
}
