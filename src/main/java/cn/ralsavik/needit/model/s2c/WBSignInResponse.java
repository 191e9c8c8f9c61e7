/*
 * Reply whose own field is a token string, beside the inherited status fields.
 */
package cn.ralsavik.needit.model.s2c;

public class WBSignInResponse extends WBS2cParams {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
