/*
 * Shows the questionnaire for the rebate item passed as "rebateBean" and submits the chosen
 * answers. findViews loads the questions, and the response builds a QuestionNaireAdapter that
 * shares answerMap with this activity, so each option tap stored in the map is redrawn after
 * notifyDataSetChanged. Tapping the row after the last question joins the answers into a
 * comma-separated letter string and sends it; a submit status of 1 closes the screen.
 */
package cn.ralsavik.needit.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.QuestionNaireAdapter;
import cn.ralsavik.needit.model.WBQuestionItemBean;
import cn.ralsavik.needit.model.WBRebateItemBean;
import cn.ralsavik.needit.model.c2s.WBQuestionNaireRequest;
import cn.ralsavik.needit.model.c2s.WBQuestionNaireSubmitRequest;
import cn.ralsavik.needit.model.s2c.WBQuestionNaireResponse;
import cn.ralsavik.needit.model.s2c.WBQuestionNaireSubmitRespone;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.ToastUtils;
import cn.ralsavik.needit.utils.WBUserMan;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import java.util.HashMap;
import java.util.Map;

public class QuestionNaireActivity extends BaseActivity {

	private PullToRefreshPinnedSectionListView listView;
	private WBRebateItemBean bean;
	private QuestionNaireAdapter adapter;
    /**
     * Each flag blocks a second request of its kind until the first one answers.
     */
    private boolean isLoading,isSubmitLoading;
    private WBQuestionNaireResponse questionBean;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Keys are question numbers and values are the chosen option number 1 to 4, both as strings;
     * the adapter reads the same map.
     */
    private Map<String,String> answerMap = new HashMap<String,String>();
	@Override
	protected void getSaveData(Bundle saveinstance) {

	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_question_naire;
	}

	@Override
	protected void findViews() {
		   ((TextView)findViewById(R.id.title_text)).setText(R.string.nav_questionnaire_list);
		   findViewById(R.id.back_image).setVisibility(View.VISIBLE);
			Bundle rebateBundle = this.getIntent().getExtras();
			if (rebateBundle != null) {
				bean = rebateBundle.getParcelable("rebateBean");
			}
		listView = (PullToRefreshPinnedSectionListView) findViewById(R.id.question_list);
		getQuestionData();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are not question rows and are ignored.
				if(position > 1){
					//提交
					if(position == (questionBean.getQuestions().size()*5+1+1) ){

						int num = answerMap.size();
						// Map keys are question numbers, so re-tapping replaces an answer. Submitting
						// is only possible when every question has one.
						if(answerMap.size() == questionBean.getQuestions().size()){
							String strData = "";
							// Answers are read in question order from 1, each option number 1 to 4
							// becoming a to d; {1:2, 2:4, 3:1} gives "b,d,a," before the last
							// comma is cut to "b,d,a".
							for(int i=0;i<num;i++){
								
								String keyabcd = answerMap.get((i + 1) + "");
								switch(Integer.parseInt(keyabcd)){
								case 1:strData += "a,";break;
								case 2:strData += "b,";break;
								case 3:strData += "c,";break;
								case 4:strData += "d,";break;
								}
								
							}
							strData = strData.substring(0, strData.length()-1);
							getSubmitQuestionData(strData);
						}
						
					} else {
						QuestionNaireAdapter.ItemQuestionNaire item = (QuestionNaireAdapter.ItemQuestionNaire) view.getTag();
						// listPosition 0 is the section header, not an option. sectionPosition
						// is the question number from 1, the key the adapter reads.
						if (item.listPosition != 0) {
							answerMap.put(item.sectionPosition + "", ""+item.listPosition);
							adapter.notifyDataSetChanged();
						}
					}

				}
			}
		});

	}

	@Override
	protected void processLogic() {

	}

	private void getQuestionData() {
		if (!isLoading) {
			isLoading = true;
			String token = WBUserMan.getInstance().appLocalToken();
			WBQuestionNaireRequest request = new WBQuestionNaireRequest();
			request.setToken(token);
			request.setQid(bean.getId());
			request.setOid(bean.getOid());
			WBConnectNet.getInstance(mContext).doNet(request, new WBConnectNet.Callback<WBQuestionNaireResponse>() {
				@Override
				public void onSuccess(WBQuestionNaireResponse resp) {
					isLoading = false;
					questionBean = resp;
					adapter = new QuestionNaireAdapter(mContext,resp);
					// Shares the map itself, so later puts from item taps show up in the adapter
					// without passing it again.
					adapter.mapAnswer = answerMap;
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFail(int status, String msg) {
					isLoading = false;
					// An empty or missing server message falls back to a generic network error
					// text.
					ToastUtils.showToast(mContext, (msg == null || msg.isEmpty()) ? "网络失败！":msg);
				}
			});
		}
	}
	
	private void getSubmitQuestionData(String answerStr) {
		if (!isSubmitLoading) {
			isSubmitLoading = true;
			if(mSVProgressHUD == null){
				mSVProgressHUD = new SVProgressHUD(mContext);
			}
			mSVProgressHUD.showWithStatus("正在提交...");
			String token = WBUserMan.getInstance().appLocalToken();
			WBQuestionNaireSubmitRequest request = new WBQuestionNaireSubmitRequest();
			request.setToken(token);
			request.setOid(bean.getOid());
			request.setQid(bean.getId());
			request.setData(answerStr);
			WBConnectNet.getInstance(mContext).doNet(request, new WBConnectNet.Callback<WBQuestionNaireSubmitRespone>() {
				@Override
				public void onSuccess(WBQuestionNaireSubmitRespone resp) {
					isSubmitLoading = false;
					mSVProgressHUD.dismiss();
					// Only status 1 closes the screen; any other status keeps the answers so the
					// user can submit again.
					if(1 == resp.getStatus()){
						finish();
					}
					// The toast shows in every case, using the server's message when there is one
					// and the success text otherwise.
					ToastUtils.showToast(mContext, (resp.getErr_msg() != null && !resp.getErr_msg().isEmpty())?resp.getErr_msg():"提交成功~");
				}

				@Override
				public void onFail(int status, String msg) {
					isSubmitLoading = false;
					mSVProgressHUD.dismiss();
					ToastUtils.showToast(mContext, (msg == null || msg.isEmpty()) ? "网络失败！":msg);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the submit HUD is showing, the first back press only dismisses it and leaves the
		// questionnaire open.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)
				&& mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
