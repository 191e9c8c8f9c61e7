/*
 * Submits questionnaire answers: oid and qid are keyed as in WBQuestionNaireRequest, and the call
 * goes to GetQuestionAnswerSubmitURL with its answer read as WBQuestionNaireSubmitRespone.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBQuestionNaireSubmitRespone;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBQuestionNaireSubmitRequest extends WBC2sParams implements WBJsonRequest {
    String oid;
    String qid;
    String data;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    /**
     * All answers travel in this one string, so callers must put them together before sending.
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBQuestionNaireSubmitRespone.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetQuestionAnswerSubmitURL;
    }
}
