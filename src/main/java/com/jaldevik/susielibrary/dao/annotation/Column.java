/*
 * Field annotation kept at run time; value is the column name for that field.
 */
package com.jaldevik.susielibrary.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列名: put on a bean field; DAOImpl reads it at run time.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String value();
}
