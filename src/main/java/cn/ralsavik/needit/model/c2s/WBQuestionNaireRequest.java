/*
 * Questionnaire request keyed by qid and oid, both as text; it is sent to GetQuestionListURL and
 * its answer is read as WBQuestionNaireResponse.
 */
package cn.ralsavik.needit.model.c2s;

import cn.ralsavik.needit.model.s2c.WBQuestionNaireResponse;
import cn.ralsavik.needit.model.s2c.WBS2cParams;
import cn.ralsavik.needit.utils.Urls;

public class WBQuestionNaireRequest extends WBC2sParams implements WBJsonRequest {
    String qid;
    String oid;

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    @Override
    public Class<? extends WBS2cParams> getResponseClazz() {
        return WBQuestionNaireResponse.class;
    }

    @Override
    public String getUrl() {
        return Urls.GetQuestionListURL;
    }
}
