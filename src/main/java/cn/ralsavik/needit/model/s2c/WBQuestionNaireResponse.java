/*
 * Reply with two payloads instead of a data field: a list of question items and one order item
 * bean. Under Gson, they come from the JSON keys questions and order, beside the inherited status
 * fields.
 */
package cn.ralsavik.needit.model.s2c;

import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.model.WBQuestionItemBean;

import java.util.List;

public class WBQuestionNaireResponse extends WBS2cParams {
    List<WBQuestionItemBean> questions;
    WBMyOrderItemBean order;

    public List<WBQuestionItemBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<WBQuestionItemBean> questions) {
        this.questions = questions;
    }

    public WBMyOrderItemBean getOrder() {
        return order;
    }

    public void setOrder(WBMyOrderItemBean order) {
        this.order = order;
    }
}
