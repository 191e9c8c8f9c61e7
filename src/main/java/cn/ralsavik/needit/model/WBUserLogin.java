/*
 * Declares a class with no fields or methods of its own.
 */
package cn.ralsavik.needit.model;

public class WBUserLogin {

}
