/*
 * Builds each row of a tag list from a SatisfactionTagBean, using the context and list held by the
 * base adapter. Recycled rows keep a ViewHolder in their tag. Selected tags get a different
 * background drawable and text colour than unselected ones.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tuhukefu.adapter.BaseAdapter;
import com.android.tuhukefu.bean.SatisfactionTagBean;
import com.dortemex.kefu.R;

import java.util.List;

public class SatisfactionTagAdapter extends BaseAdapter<SatisfactionTagBean> {

    public SatisfactionTagAdapter(Context context, List<SatisfactionTagBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without a parent and caches its holder in its tag. A recycled row
        // reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kefu_adapter_satisfaction_tag, null);
            holder = new ViewHolder();
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SatisfactionTagBean satisfactionTagBean = list.get(position);
        // Both branches set the background and the colour because a recycled row may still carry
        // the other state's styling.
        if (satisfactionTagBean.isSelected()) {
            holder.tv_tag.setBackgroundResource(R.drawable.kefu_satisfation_tag_selected);
            holder.tv_tag.setTextColor(Color.parseColor("#DF3348"));
        } else {
            holder.tv_tag.setBackgroundResource(R.drawable.kefu_satisfation_tag_no_selected);
            holder.tv_tag.setTextColor(Color.parseColor("#333333"));
        }
        holder.tv_tag.setText(satisfactionTagBean.getTag());
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_tag;
    }
}
