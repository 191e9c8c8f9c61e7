package cn.ralsavik.needit.model.c2s;

/**
 * 标识请求类。
 */
public interface WBJsonRequest {

}
