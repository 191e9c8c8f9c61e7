/*
 * Contract for turning an XML stream into a list of beans of type T.
 */
package com.jaldevik.susielibrary.xml.realize;

import java.io.InputStream;
import java.util.List;

/**
 *
 * 说明         ：XML 解析接口, XmlPullParserImpl 实现它.
 *
 */
public interface XmlPullParserInter<T> {

    List<T> parseXml(InputStream in);
}
