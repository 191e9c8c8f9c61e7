/*
 * Parses an XML stream into a list of objects of the subclass's type argument, driven by
 * annotations on that type. parseXml pulls events in order: a start tag named by the class's
 * @Element begins a new instance, every start tag is then offered to fillInstance to set fields
 * whose @Node names it, and the matching end tag appends the instance. obtainValue reads the tag's
 * first attribute or its text and converts it by the @Node type code. An error stops the walk, but
 * objects already completed are returned.
 */
package com.jaldevik.susielibrary.xml.realize;

import android.util.Xml;

import com.jaldevik.susielibrary.utility.Logger;
import com.jaldevik.susielibrary.xml.annotation.Attribute;
import com.jaldevik.susielibrary.xml.annotation.Element;
import com.jaldevik.susielibrary.xml.annotation.Node;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlPullParserImpl <T> implements XmlPullParserInter<T> {
    private static final String TAG = "XmlPullParserImpl";

    @Override
    public List<T> parseXml(InputStream in) {
        List<T> list = new ArrayList<>();
        T t = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                //不断的用 while 循环读取XML的数据
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // getElement builds a new instance on each start tag to read @Element; a
                        // null element name equals no tag, so no objects are made.
                        if (parser.getName().equals(getElement())) {
                            t = getInstance();
                        }
                        // Runs for every start tag, the element's own included, so a field whose
                        // @Node names the element can take that tag's attribute; tags before the
                        // first element see t as null and are skipped.
                        fillInstance(t, parser);
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(getElement())) {
                            // E.g. with element "book", <book><title>X</title></book> yields one
                            // object at </book>; t is cleared so tags between elements set
                            // nothing.
                            list.add(t);
                            t = null;
                        }
                        break;
                    default:
                        break;
                }
                //下一步
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString() + "----你觉得我是什么错误");
        }
        return list;
    }

    private void fillInstance(T t, XmlPullParser parser) {
        if (t != null) {
            Field[] fields = t.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Node node = field.getAnnotation(Node.class);
                Object object = null;
                if (node != null) {
                    String tagName = node.value();
                    int type = node.type();
                    // Matching is by tag name only, so any nested tag with this name inside the
                    // element also sets the field.
                    if (parser.getName().equals(tagName)) {
                        //判断注解类型
                        Attribute attribute = field.getAnnotation(Attribute.class);
                        boolean isAttribute = false;
                        if (attribute != null) {
                            isAttribute = attribute.attribute();
                        }
                        //判断属性变量
                        try {
                            object = obtainValue(parser, type, isAttribute);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An unmatched tag or failed conversion leaves object null, so the field keeps its
                // earlier value.
                if (object != null) {
                    try {
                        field.set(t, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Object obtainValue(XmlPullParser parser, int type, boolean isAttribute) throws NumberFormatException, XmlPullParserException, IOException {
        Object object = null;
        switch (type) {
            // Code 10 gives a String, 5 a Long, 0 an Integer; any other code returns null and the
            // field is not set.
            case 10:
                if (isAttribute) {
                    // Only the first attribute, index 0, is read, whatever its name.
                    object = parser.getAttributeValue(0);
                } else {
                    // nextText leaves the parser on this tag's end tag, so the next() in parseXml
                    // moves past it.
                    object = parser.nextText();
                }
                break;
            case 5:
                if (isAttribute) {
                    object = Long.parseLong(parser.getAttributeValue(0));
                } else {
                    // Text such as "42" parses to 42L; non-numeric text throws
                    // NumberFormatException, caught in fillInstance.
                    object = Long.parseLong(parser.nextText());
                }
                break;
            case 0:
                if (isAttribute) {
                    object = Integer.parseInt(parser.getAttributeValue(0));
                } else {
                    object = Integer.parseInt(parser.nextText());
                }
                break;
        }
        return object;
    }

    private String getElement() {
        T t = getInstance();
        Element element = t.getClass().getAnnotation(Element.class);
        return element != null ? element.value() : null;
    }

    private T getInstance() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        // The direct superclass has to name a concrete argument, e.g. BookParser extends
        // XmlPullParserImpl<Book>; a construction failure is printed and null returned.
        Class clazz = (Class)pt.getActualTypeArguments()[0];
        T t = null;
        try {
            t = (T) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
