/*
 * Maps annotated entity objects to rows of one SQLite table by reflection, giving subclasses
 * insert, update, delete and several query methods. getInstance reads the concrete type argument
 * from the subclass's generic superclass, and getTableName reads the @Table annotation off a fresh
 * instance of it. Every statement runs against the single writable database opened in the
 * constructor. Writes go through fillContentValues, which turns each @Column field into a column
 * value; reads go through fillInstance, which copies each cursor row into a new instance. close
 * releases the shared database.
 */
package com.jaldevik.susielibrary.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldevik.susielibrary.dao.annotation.Column;
import com.jaldevik.susielibrary.dao.annotation.ID;
import com.jaldevik.susielibrary.dao.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 说明         ：对数据基类实现类,可以说是对该框架使用的部分.只要子类继承该类,就可以进行数据库的相关操作呢.
 *
 */
public abstract class DAOImpl<T> implements DAO<T> {
    private static final String TAG = "DAOImpl";//log标签

    public static final String TABLE_ID_COL = "_ID";//表Id的字段名字

    private SQLiteDatabase mDatabase;//数据库的Handler

    /**
     * 构造
     * @param context 上下文
     * @param mHelper 打开数据的辅助类
     */
    public DAOImpl(Context context, SQLiteOpenHelper mHelper ){
        // Opened once and shared by every method, so all statements run on this one connection
        // until close; getWritableDatabase may create or upgrade the schema through the helper's
        // callbacks.
        mDatabase = mHelper.getWritableDatabase();
    }

    @Override
    public long insert(T t) {

        ContentValues values = new ContentValues();

        // Fields left null are put as null, so the row gets NULL in those columns; an
        // auto-increment ID is left out so SQLite assigns it.
        fillContentValues(t, values);

        // Returns the new row ID from SQLiteDatabase.insert, or -1 when the insert fails.
        return mDatabase.insert(getTableName(), null, values);
    }

    @Override
    public int delete(Serializable id) {
        // The id is matched as its toString() text, e.g. delete(7) binds "7" against _ID; returns
        // the number of rows removed, 0 when none match.
        return mDatabase.delete(getTableName(), TABLE_ID_COL + " = ? ", new String[]{id.toString()});
    }

    @Override
    public int update(T t) {

        ContentValues values = new ContentValues();

        fillContentValues(t, values);

        // Every @Column field is written, nulls included, to the row whose _ID equals the object's
        // @ID value; an auto-increment ID is left out of the values but still picks the row.
        return mDatabase.update(getTableName(), values, TABLE_ID_COL + " = ? ", new String[]{getId(t)});
    }

    @Override
    public List<T> queryAll() {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // All columns of all rows; unlike the other queries, any exception here is printed and
            // the rows read so far are still returned.
            cursor = mDatabase.query(getTableName(), null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                T t = getInstance();
                fillInstance(cursor, t);
                result.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public T findById(Serializable id) {
        T t = null;
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(getTableName(), null, TABLE_ID_COL + "=?", new String[]{id + ""}, null, null, null);
            // If several rows share the id, each replaces the one before and the final row is
            // returned; no match leaves null.
            while (cursor.moveToNext()) {
                t = getInstance();
                fillInstance(cursor, t);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    @Override
    public T findByName(String fieldName, String name) {
        T t = null;
        Cursor cursor = null;
        try {
            // fieldName is joined into the SQL text as given and only name is bound, so fieldName
            // has to be a real column name; as in findById, the last matching row wins.
            cursor = mDatabase.query(getTableName(), null, fieldName + "=?", new String[]{name}, null, null, null);
            while (cursor.moveToNext()) {
                t = getInstance();
                fillInstance(cursor, t);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    @Override
    public List<T> findByBoth(String fieldNameOne, String nameOne, String fieldNameTwo, String nameTwo) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // Both conditions are joined with AND, e.g. ("author","A","year","2001") selects rows
            // where author = 'A' and year = '2001'; all matches come back in cursor order.
            cursor = mDatabase.query(getTableName(), null, fieldNameOne + "=? and " + fieldNameTwo + "=?", new String[]{nameOne, nameTwo}, null, null, null);
            while (cursor.moveToNext()) {
                T t = getInstance();
                fillInstance(cursor, t);
                result.add(t);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<T> queryAllByField(String fieldName, String name) {

        List<T> result = new ArrayList<T>();

        Cursor cursor = null;

        try {
            cursor = mDatabase.query(getTableName(), null, fieldName + "=?", new String[]{name}, null, null, null);
            while (cursor.moveToNext()) {
                T t = getInstance();
                fillInstance(cursor, t);
                result.add(t);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据反射和注解取得表名
     * @return
     *      如果为获取的不到注解,则返回null
     */
    private String getTableName() {
        T t = getInstance();
        Table table = t.getClass().getAnnotation(Table.class);
        // A fresh instance is built on each call only to read the annotation, so every DAO method
        // creates at least one extra object; without @Table this is null.
        return table != null ? table.value() : null;
    }

    /**
     * 把对象填入进契约类中
     * @param t 对象
     * @param values 契约类
     */
    private void fillContentValues(T t, ContentValues values) {
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                String key = column.value();
                String value = null;

                try {
                    Object o = field.get(t);
                    if (o != null) {
                        value = o.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ID id = field.getAnnotation(ID.class);
                // Only fields carrying both @Column and @ID reach this check; a field with @ID but
                // no @Column is never written.
                if (id != null) {
                    //该字段主键
                    if (!id.autoIncrement()) {
                        values.put(key, value);
                    }
                } else {
                    //不是主键
                    values.put(key, value);
                }
            }
        }
    }

    private void fillInstance(Cursor cursor, T t) {
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                String key = column.value();
                field.setAccessible(true);
                // The cursor column is found by the @Column name, the same key fillContentValues
                // writes under, so a field round-trips through one column.
                int index = cursor.getColumnIndex(key);
                // Only INTEGER, TEXT and REAL cells are copied. NULL and BLOB cells leave the
                // field at its default. INTEGER is read whole as a long for a long field, else as
                // an int; REAL is read as float.
                int type = cursor.getType(index);
                Object value = null;

                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        value = field.getType() == long.class || field.getType() == Long.class
                                ? (Object) cursor.getLong(index) : cursor.getInt(index);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(index);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = cursor.getFloat(index);
                        break;
                    default:
                        break;
                }
                // A null value, from a NULL or BLOB cell, skips the set so primitives keep their
                // defaults; a type mismatch on set, such as TEXT into an int field, is printed and
                // the field is left as it was.
                if (value != null) {
                    try {
                        field.set(t, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获得ID
     * @param t 对象
     * @return
     *      获得对象的ID的字符,如果为空,则返回null
     */
    private String getId(T t) {
        Field[] fields = t.getClass().getDeclaredFields();
        for (Field field : fields) {
            ID id = field.getAnnotation(ID.class);
            if (id != null) {
                try {
                    field.setAccessible(true);
                    // Returns the first @ID field's value as text for binding to _ID; a null value
                    // throws inside the try, is printed, and the search moves on, ending at null
                    // if no field succeeds.
                    return field.get(t).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 通过反射方法传进的T,获得类,通过类获得实例.
     * @return
     *      返回获得的泛型实例
     */
    @SuppressWarnings("unchecked")
    @Override
    public T getInstance() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        // Takes the first type argument of the runtime class's direct superclass, e.g. BookDao
        // extends DAOImpl<Book> gives Book; a superclass without a type argument fails the cast.
        Class clazz = (Class)pt.getActualTypeArguments()[0];
        T t = null;
        try {
            // Needs an accessible no-argument constructor; if construction fails the error is
            // printed and null is returned.
            t = (T) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
    /**
     * 数据库关闭相关
     */
    public void close() {
        // Closes the one connection every method shares, so it belongs after the last DAO call.
        if (mDatabase != null) {
            mDatabase.close();
        }
    }
}
