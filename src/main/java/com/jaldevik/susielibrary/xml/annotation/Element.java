/*
 * Class-level and kept at run time, so reflection can find the tag name on the bean type.
 */
package com.jaldevik.susielibrary.xml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tag that starts and ends one bean: put on the bean class; XmlPullParserImpl reads it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Element {
    String value();
}
