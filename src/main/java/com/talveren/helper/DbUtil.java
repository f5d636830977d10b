/*
 * Static helpers that each open the same fixed database through afinal's FinalDb and forward one
 * call to it. The calls cover find by id, find by where clause, find all, delete by where clause,
 * save and update.
 */
package com.talveren.helper;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 数据库操作工具类
 * 例如:根据id查询,查询List<?>等等其他的操作
 */
public class DbUtil {
    //根据Id进行查询,传入一个实体类型,返回一个实体,
    public static <T> T findById2(Context context, Class<T> clazz, int id) {
        return openDb(context, "gree.db").findById(id, clazz);
    }

    /**
     * The where string reaches FinalDb unchanged, so it must already be valid condition text for
     * the query.
     */
    public static <T> List<T> findAllByWhere2(Context context, Class<T> clazz, String where) {
        return openDb(context, "gree.db").findAllByWhere(clazz, where);
    }

    public static <T> List<T> findAll2(Context context, Class<T> clazz) {
        return openDb(context, "gree.db").findAll(clazz);
    }

    public static void deleteByWhere2(Context ctx, Class<?> cls, String where) {
        openDb(ctx, "gree.db").deleteByWhere(cls, where);
    }

    public static void save2(Context ctx, Object bean) {
        openDb(ctx, "gree.db").save(bean);
    }

    public static void update2(Context ctx, Object bean) {
        openDb(ctx, "gree.db").update(bean);
    }

    /**
     * A new FinalDb is created on every helper call. If create throws, this returns null, and the
     * helper's next call on that result throws NullPointerException.
     */
    private static FinalDb openDb(Context context, String dbName) {
        FinalDb db = null;
        try {
            db = FinalDb.create(context, dbName, false);
        } catch (Exception e) {

        }
        return db;
    }
}
