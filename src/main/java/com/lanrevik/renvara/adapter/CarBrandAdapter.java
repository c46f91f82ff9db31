/*
 * Backs a ListView of car brands grouped by the first character of each brand's letter string. A
 * row shows a letter heading when it is the first row of its group, and it hides its split line
 * when it is the last row before a new group starts. fillSplit computes those split flags once for
 * each new list, and getView reads them along with the group start it works out for each row. A
 * group's start is its first match from the top, so rows that share a letter get a single heading
 * only when they sit next to each other.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CarBrandJ;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter implements SectionIndexer {

	private List<CarBrandJ> list = null;
	private Context mContext;
	
	public CarBrandAdapter(Context mContext, List<CarBrandJ> list) {
		this.mContext = mContext;
		this.list = list;
		fillSplit();
	}

	/**
	 * 更新列表中的数据
	 * @param list
	 */
	public void updateListView(List<CarBrandJ> list){
		this.list = list;
		fillSplit();
		notifyDataSetChanged();
	}

	/**
	 * Marks the row just before each group's first row as having no split line. For example, with
	 * letters A, A, B, at i = 2 group 'B' starts at 2, so row 1 loses its line. Flags are only
	 * cleared here, never set back to true.
	 */
	private void fillSplit(){
		for (int i=0;i<list.size();i++){
			int section = getSectionForPosition(i);
			int sectionPosition = getPositionForSection(section);

			// Row 0 is skipped because no row comes before it.
			if (i!= 0 && i== sectionPosition){
				list.get(i-1).setShowSplit(false);
			}
		}
	}
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CarBrandJ mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_manual_step_brand, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.splitLine  = view.findViewById(R.id.split_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据position获取分类的首字母的Char
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置,显示字母分类
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getLetterNumber());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		if (list.get(position).isShowSplit()){
			viewHolder.splitLine.setVisibility(View.VISIBLE);
		}else {
			viewHolder.splitLine.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getBrandName());

		return view;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw char code of the first character, without changing its case.
		return list.get(position).getLetterNumber().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Compares against the upper-cased first character of each entry and returns the first
		// index that matches, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getLetterNumber().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}



	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Caches the three looked-up views on each row's tag, so a recycled row skips findViewById.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		View splitLine;
	}

}
