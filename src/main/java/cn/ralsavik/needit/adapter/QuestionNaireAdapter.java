/*
 * Lays out a questionnaire for one order as a flat pinned-section list: a brief about the order
 * first, then for each question a pinned title row followed by four option rows, then a submit
 * button row. The constructor builds the whole sections array once from the response, while
 * getCount re-reads the question list, so that list must not change size afterwards. getView marks
 * the option whose number matches the answer stored in mapAnswer for that question, and the caller
 * must set mapAnswer before option rows are drawn.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBQuestionItemBean;
import cn.ralsavik.needit.model.s2c.WBQuestionNaireResponse;

import com.hb.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 实现自定义的Adapter，并且自定义一个类，在里面定义type的类型(section和item)，还定义了要显示的section的数据源。
 */
public class QuestionNaireAdapter extends BaseAdapter implements
		SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Row descriptor. For question rows, sectionPosition is the 1-based question number;
	 * listPosition is 0 for the title and 1 to 4 for options A to D. getView compares these
	 * against mapAnswer.
	 */
	public static class ItemQuestionNaire {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public final String text;
		public int sectionPosition;
		public int listPosition;

		public ItemQuestionNaire(int type, String text) {
			this.type = type;
			this.text = text;
		}
	}

	protected static Drawable drawable = null;

	protected Context context;
	private ItemQuestionNaire[] sections;

	private WBQuestionNaireResponse mData;

	protected LayoutInflater inflater;

	private DisplayImageOptions options;
	public Map<String, String> mapAnswer;

	public QuestionNaireAdapter(Context context, WBQuestionNaireResponse data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mData = data;
		// Five rows per question plus the brief and the submit row; 2 questions give 12 entries,
		// rows 0 to 11.
		sections = new ItemQuestionNaire[mData.getQuestions().size() * 5 + 2];
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		int sectionsNumber = 0;

		// 第一个位置为简介,第二个为section标题，后余部分是答案部分
		ItemQuestionNaire section = new ItemQuestionNaire(ItemQuestionNaire.ITEM,
				mData.getOrder().getName() + "");
		sections[0] = section;

		int Qsize = mData.getQuestions().size();
		// Question i (0-based) fills rows 5i + 1 to 5i + 5: for i = 1 the title lands at row 6 and
		// options A to D at rows 7 to 10.
		for (int i = 0; i < Qsize; i++) {
			// The counter runs one ahead of i, so sectionPosition is the 1-based question number
			// that getView uses as the key into mapAnswer.
			sectionsNumber++;
			WBQuestionItemBean beanQ = mData.getQuestions().get(i);
			ItemQuestionNaire sectionQ = new ItemQuestionNaire(
					ItemQuestionNaire.SECTION, "" + (i + 1) + "." + beanQ.getTitle());
			sectionQ.sectionPosition = sectionsNumber;
			sectionQ.listPosition = 0;
			sections[i * 5 + 1] = sectionQ;// 加1 跳过第一个QuestionBrief

			ItemQuestionNaire sectionA = new ItemQuestionNaire(
					ItemQuestionNaire.ITEM, beanQ.getSelecta() + "");
			sectionA.sectionPosition = sectionsNumber;
			sectionA.listPosition = 1;
			sections[i * 5 + 1 + 1] = sectionA;

			ItemQuestionNaire sectionB = new ItemQuestionNaire(
					ItemQuestionNaire.ITEM, beanQ.getSelectb() + "");
			sectionB.sectionPosition = sectionsNumber;
			sectionB.listPosition = 2;
			sections[i * 5 + 1 + 2] = sectionB;

			ItemQuestionNaire sectionC = new ItemQuestionNaire(
					ItemQuestionNaire.ITEM, beanQ.getSelectc() + "");
			sectionC.sectionPosition = sectionsNumber;
			sectionC.listPosition = 3;
			sections[i * 5 + 1 + 3] = sectionC;

			ItemQuestionNaire sectionD = new ItemQuestionNaire(
					ItemQuestionNaire.ITEM, beanQ.getSelectd() + "");
			sectionD.sectionPosition = sectionsNumber;
			sectionD.listPosition = 4;
			sections[i * 5 + 1 + 4] = sectionD;
		}

		ItemQuestionNaire sectionSubmit = new ItemQuestionNaire(
				ItemQuestionNaire.ITEM, "提交");
		// With n questions this is index 5n + 1, the last slot; like the brief it is an ITEM row
		// and keeps sectionPosition 0.
		sections[mData.getQuestions().size() * 5 + 1] = sectionSubmit; // 最后一个为提交，自定义view类型

	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == ItemQuestionNaire.SECTION;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Brief, options and submit all report ITEM, so the list treats them as one recyclable
		// type; getView ignores convertView and inflates every row anew, so no row is drawn on a
		// view of another layout.
		return getItem(position).type;
	}

	@Override
	public int getCount() {
		return mData.getQuestions().size() * 5 + 2;// 其中2为第一项(订单简介),最后一项加入一个solid button，其中
													// 5为
													// 每个选择题的项数(1个question标题，4个选项)
	}

	@Override
	public ItemQuestionNaire getItem(int i) {
		return sections[i];
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0) {// convertView 为 item_question_brief
			view = View.inflate(context,
					R.layout.item_question_brief, null);

			ViewHolderHeaderBrief holder = new ViewHolderHeaderBrief();
			holder.textView_orderDesc = (TextView) view
					.findViewById(R.id.textview_detail);
			holder.titleText_orderinfo = (TextView) view
					.findViewById(R.id.textview_orderinfo);
			holder.imageView_cover = (ImageView) view
					.findViewById(R.id.imageView_tag);
			view.setTag(holder);

			holder.textView_orderDesc.setText(mData.getOrder().getName());
			holder.titleText_orderinfo.setText("订单编号:" + mData.getOrder().getTrade_code());
			ImageLoader.getInstance().displayImage(mData.getOrder().getImg(),
					holder.imageView_cover, options);
			return view;
		} else if (mData.getQuestions().size() * 5 + 1 == position) {
			view = View.inflate(context,
					R.layout.item_question_submitbutton, null);
			return view;
		} else {

			ItemQuestionNaire item = getItem(position);
			if (ItemQuestionNaire.SECTION == item.type) {
				view = View.inflate(context,
						R.layout.item_question_title, null);
				ViewHolderQuestionTitle holder = new ViewHolderQuestionTitle();
				holder.titleText_title = (TextView) view
						.findViewById(R.id.textView_title);
				// The view's tag is the row's ItemQuestionNaire, not the holder, so code handling
				// taps on the row can read its question and option numbers from it.
				view.setTag(item);
				holder.titleText_title.setText(sections[position].text);

				return view;
			} else {
				view = View.inflate(context,
						R.layout.item_question_answer, null);
				ViewHolderQuestionAnswer holder = new ViewHolderQuestionAnswer();
				holder.imageView_status = (ImageView) view
						.findViewById(R.id.imageview_status);
				holder.titleText_title = (TextView) view
						.findViewById(R.id.textView_desc);
				view.setTag(item);
				holder.titleText_title.setText(sections[position].text);
				// mapAnswer is keyed by the question number as a string and holds the chosen
				// option number 1 to 4; for question 2 with answer "3" the option C row at row 9
				// gets the checked image. A null mapAnswer throws here, and a value that is not a
				// number makes parseInt throw NumberFormatException.
				String strAnswer = mapAnswer.get(item.sectionPosition + "");
				if (strAnswer != null
						&& Integer.parseInt(strAnswer) == item.listPosition) {
					holder.imageView_status
							.setImageResource(R.mipmap.fk_main_rb_click);
				} else {
					holder.imageView_status
							.setImageResource(R.mipmap.fk_main_rb);
				}
				return view;
			}
		}
	}

	class ViewHolderHeaderBrief {
		TextView textView_orderDesc;
		TextView titleText_orderinfo;
		ImageView imageView_cover;
	}

	class ViewHolderQuestionTitle {
		TextView titleText_title;
	}

	class ViewHolderQuestionAnswer {
		TextView titleText_title;
		ImageView imageView_status;
	}

	@Override
	public ItemQuestionNaire[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section 0 is the brief at row 0; question q's title is at row 5q - 4. Rows past the end
		// are clamped to the last entry.
		int position = section == 0 ? 0 : section * 5 - 4;
		if (position >= sections.length) {
			position = sections.length - 1;
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end clamp to the submit row, whose section is 0.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}

}
