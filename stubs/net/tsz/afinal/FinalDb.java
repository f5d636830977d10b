/*
 * Stand-in for afinal's FinalDb (the afinal library is not served by any registry): a small
 * working replacement that keeps the app's beans in SQLite through Android's SQLiteOpenHelper.
 * The table is named by @Table(name), the primary key is the @Id field (an autoincrement
 * integer), and every other non-static, non-@Transient field of type int, long, boolean, float,
 * double or String (or their boxes) is a column named like the field; fields of other types are
 * not stored. A table is created on first use, and a column the table lacks is added.
 * Where clauses are used as the caller gives them.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
    private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

    private final Context context;
    private final boolean debug;
    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context, String dbName, boolean debug) {
        this.context = context;
        this.debug = debug;
        this.db = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * One FinalDb per database name and application; later calls return the same one.
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FinalDb dao = daoMap.get(dbName);
        if (dao == null || dao.context != appContext) {
            dao = new FinalDb(appContext, dbName, isDebug);
            daoMap.put(dbName, dao);
        }
        return dao;
    }

    /**
     * Inserts the bean as a new row and writes the new row id back into its @Id field.
     */
    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : table.fields) {
            if (columns.length() > 0) {
                columns.append(", ");
                marks.append(", ");
            }
            columns.append(quote(field.getName()));
            marks.append('?');
        }
        String sql = "INSERT INTO " + quote(table.tableName) + " (" + columns + ") VALUES (" + marks + ")";
        debugSql(sql);
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < table.fields.size(); i++) {
                bind(statement, i + 1, getValue(table.fields.get(i), entity));
            }
            long rowId = statement.executeInsert();
            if (rowId != -1) {
                // afinal's save leaves the entity's id untouched and offers saveBindId for this.
                // Here save itself writes the row id back into the @Id field, whether that field
                // is an int or a long.
                setId(table.idField, entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    /**
     * Writes every column of the bean to the row with the bean's id.
     */
    public void update(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        StringBuilder sets = new StringBuilder();
        for (Field field : table.fields) {
            if (sets.length() > 0) {
                sets.append(", ");
            }
            sets.append(quote(field.getName())).append("=?");
        }
        String sql = "UPDATE " + quote(table.tableName) + " SET " + sets + " WHERE " + quote(table.idColumn) + "=?";
        debugSql(sql);
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < table.fields.size(); i++) {
                bind(statement, i + 1, getValue(table.fields.get(i), entity));
            }
            bind(statement, table.fields.size() + 1, getValue(table.idField, entity));
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        String sql = "DELETE FROM " + quote(table.tableName);
        if (!TextUtils.isEmpty(strWhere)) {
            sql += " WHERE " + strWhere;
        }
        debugSql(sql);
        db.execSQL(sql);
    }

    /**
     * Returns the row with this id, or null when there is none.
     */
    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = checkTable(clazz);
        String sql = "SELECT * FROM " + quote(table.tableName) + " WHERE " + quote(table.idColumn) + "=?";
        debugSql(sql);
        List<T> list = query(clazz, table, sql, new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        String sql = "SELECT * FROM " + quote(table.tableName);
        if (!TextUtils.isEmpty(strWhere)) {
            sql += " WHERE " + strWhere;
        }
        debugSql(sql);
        return query(clazz, table, sql, null);
    }

    private <T> List<T> query(Class<T> clazz, TableInfo table, String sql, String[] args) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                readField(cursor, table.idColumn, table.idField, entity);
                for (Field field : table.fields) {
                    readField(cursor, field.getName(), field, entity);
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Creates the bean's table if needed and adds the columns it lacks, once per table.
     */
    private synchronized TableInfo checkTable(Class<?> clazz) {
        TableInfo table = getTableInfo(clazz);
        if (checkedTables.contains(table.tableName)) {
            return table;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.tableName))
                .append(" (").append(quote(table.idColumn)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.fields) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(columnType(field.getType()));
        }
        sql.append(')');
        debugSql(sql.toString());
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        for (Field field : table.fields) {
            if (!existing.contains(field.getName().toLowerCase(Locale.US))) {
                String alter = "ALTER TABLE " + quote(table.tableName) + " ADD COLUMN "
                        + quote(field.getName()) + " " + columnType(field.getType());
                debugSql(alter);
                db.execSQL(alter);
            }
        }
        checkedTables.add(table.tableName);
        return table;
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static class TableInfo {
        String tableName;
        Field idField;
        String idColumn;
        List<Field> fields = new ArrayList<Field>();
    }

    private static synchronized TableInfo getTableInfo(Class<?> clazz) {
        TableInfo table = tableInfos.get(clazz);
        if (table != null) {
            return table;
        }
        table = new TableInfo();
        Table tableAnnotation = clazz.getAnnotation(Table.class);
        table.tableName = tableAnnotation != null ? tableAnnotation.name() : clazz.getName().replace('.', '_');
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
                continue;
            }
            field.setAccessible(true);
            Id id = field.getAnnotation(Id.class);
            if (id != null) {
                table.idField = field;
                table.idColumn = TextUtils.isEmpty(id.column()) ? field.getName() : id.column();
            } else if (columnType(field.getType()) != null) {
                table.fields.add(field);
            }
        }
        if (table.idField == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
        }
        tableInfos.put(clazz, table);
        return table;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setId(Field idField, Object entity, long id) {
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                idField.set(entity, (int) id);
            } else if (type == long.class || type == Long.class) {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
    }

    /**
     * A NULL column leaves a primitive field at its default and sets a boxed or String field
     * to null.
     */
    private static void readField(Cursor cursor, String column, Field field, Object entity) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        try {
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
