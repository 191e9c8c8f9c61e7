/*
 * Field annotation kept at run time with two required members: the tag name and an integer type
 * code.
 */
package com.jaldevik.susielibrary.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tag that fills a bean field, and the value's type code (10 String, 5 Long, 0 Integer, as
 * XmlPullParserImpl reads them).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Node {
    String value();

    int type();
}
