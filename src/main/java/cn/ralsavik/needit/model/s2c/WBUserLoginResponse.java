/*
 * Holds a string token and an integer role, on top of what WBS2cParams holds, and they can only be
 * read, through getters.
 */
package cn.ralsavik.needit.model.s2c;

public class WBUserLoginResponse extends WBS2cParams {
    String token;
    int role;

    public String getToken() {
        return token;
    }

    public int getRole() {
        return role;
    }
}
