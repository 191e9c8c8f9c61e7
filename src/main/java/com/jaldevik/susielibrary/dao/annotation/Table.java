/*
 * Class annotation kept at run time whose value names the table a bean maps to.
 */
package com.jaldevik.susielibrary.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名: put on the bean class; DAOImpl reads it at run time.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String value();
}
