/*
 * Adds nothing to WBS2cParams, so only the inherited status fields are carried.
 */
package cn.ralsavik.needit.model.s2c;

public class WBVerifyCodeResponse extends WBS2cParams {
}
