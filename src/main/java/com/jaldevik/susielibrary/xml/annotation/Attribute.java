/*
 * Field annotation kept at run time; its attribute flag has no default, so each use states true or
 * false.
 */
package com.jaldevik.susielibrary.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether a @Node field takes the tag's first attribute (true) rather than its text.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
    boolean attribute();
}
