/*
 * Generic data access contract over one bean type T: insert, delete and update by key, and lookups
 * by id, by one field, or by two fields together.
 */
package com.jaldevik.susielibrary.dao.base;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 说明         ：数据库操作接口, DAOImpl 实现它.
 *
 */
public interface DAO<T> {

    long insert(T t);

    int delete(Serializable id);

    int update(T t);

    List<T> queryAll();

    T findById(Serializable id);

    T findByName(String fieldName, String name);

    List<T> findByBoth(String fieldNameOne, String nameOne, String fieldNameTwo, String nameTwo);

    List<T> queryAllByField(String fieldName, String name);

    T getInstance();
}
