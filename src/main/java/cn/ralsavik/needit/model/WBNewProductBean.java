/*
 * Adds no members; fields, accessors and parcel handling come from WBNewDataBean.
 */
package cn.ralsavik.needit.model;

public class WBNewProductBean extends WBNewDataBean {


}
