// Replacement for xUtils 2's DbUtils on android.database.sqlite: stores entities by their @Table/@Column
// annotations (plus the field "id" as the generated key) and reads rows back into them by reflection.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbDir;
        private String dbName;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }
    }

    private final SQLiteDatabase db;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(DaoConfig config) {
        File file = config.dbDir == null ? config.context.getDatabasePath(config.dbName)
                : new File(config.dbDir, config.dbName);
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void saveBindingId(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        List<Field> fields = columns(type);
        StringBuilder defs = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fields) {
            String name = f.getAnnotation(Column.class).column();
            defs.append(", ").append(name).append(isInteger(f) ? " INTEGER" : " TEXT");
            names.append(names.length() == 0 ? "" : ", ").append(name);
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        if (allowTransaction) {
            db.beginTransaction();
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (" + defs + ")");
            SQLiteStatement insert = db.compileStatement(
                    "INSERT INTO " + tableName(type) + " (" + names + ") VALUES (" + marks + ")");
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(entity);
                if (value == null) {
                    insert.bindNull(i + 1);
                } else if (value instanceof Number) {
                    insert.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    insert.bindString(i + 1, value.toString());
                }
            }
            long rowId = insert.executeInsert();
            insert.close();
            Field id = idField(type);
            if (id != null && id.getType() == long.class) {
                id.setLong(entity, rowId);
            } else if (id != null) {
                id.setInt(entity, (int) rowId);
            }
            if (allowTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) {
                db.endTransaction();
            }
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> rows = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName(type) + selector.getWhere() + limit, selector.getArgs());
            List<Field> fields = columns(type);
            fields.add(idField(type));
            while (cursor.moveToNext()) {
                T bean = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int index = f == null ? -1 : cursor.getColumnIndex(columnName(f));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    if (f.getType() == long.class || f.getType() == Long.class) {
                        f.set(bean, cursor.getLong(index));
                    } else if (isInteger(f)) {
                        f.set(bean, cursor.getInt(index));
                    } else {
                        f.set(bean, cursor.getString(index));
                    }
                }
                rows.add(bean);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column == null ? f.getName() : column.column();
    }

    private static boolean isInteger(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals("id")) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }
}
