/*
 * Holds the status and err_msg shared by every answer type; subclasses such as
 * WBSearchContentResponse assign these fields directly.
 */
package cn.ralsavik.needit.model.s2c;

/**
 * Base of every server answer: status 1 means success, any other value failure with err_msg.
 */
public class WBS2cParams {
    /**
     * Defaults to 0, which is not success, when nothing sets it.
     */
    int status;
    String err_msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
