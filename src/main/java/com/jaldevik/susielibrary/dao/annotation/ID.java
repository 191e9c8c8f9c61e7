/*
 * Field annotation kept at run time that marks the key field; autoIncrement has no default, so
 * every use must state it.
 */
package com.jaldevik.susielibrary.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键: put on the bean's key field; an auto-increment key is left for SQLite to assign.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ID {
    boolean autoIncrement();
}
