/*
 * Base type for client-to-server requests. Each subclass supplies its endpoint URL, may override
 * the response class (WBS2cParams by default), and carries an optional token.
 */
package cn.ralsavik.needit.model.c2s;

import android.content.Context;

import cn.ralsavik.needit.model.s2c.WBS2cParams;

public abstract class WBC2sParams {

    protected String token;

    public Class<? extends WBS2cParams> getResponseClazz(){
        return WBS2cParams.class;
    }
    public abstract String getUrl();

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Does nothing here; subclasses may override it to read values from the Context.
     */
    public void init(Context ctx) {
    }
}
