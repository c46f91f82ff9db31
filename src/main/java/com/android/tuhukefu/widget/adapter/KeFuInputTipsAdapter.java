/*
 * Renders each input-tip row as bold text and colors the first occurrence of the current keyword
 * inside it. Rows are reused through a holder kept in the view tag, and content comes from the
 * list inherited from BaseAdapter. setKeyWord only stores the value, so rows pick up a new keyword
 * the next time getView runs for them.
 */
package com.android.tuhukefu.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.tuhukefu.adapter.BaseAdapter;
import com.android.tuhukefu.bean.InputTipsBean;
import com.dortemex.kefu.R;

import java.util.List;

public class KeFuInputTipsAdapter extends BaseAdapter<InputTipsBean> {

    /**
     * Keyword to highlight; when it is null or empty, rows are shown bold but with no colored
     * part.
     */
    private String keyWord;
    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }

    public KeFuInputTipsAdapter(Context context, List<InputTipsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, @Nullable View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.kefu_item_input_tips, null);
            viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        } else {
            // A reused row already carries its holder in the tag, so no lookup by id is needed.
            viewHolder = (ViewHolder) view.getTag();
        }
        String content = list.get(position).getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (!TextUtils.isEmpty(keyWord)){
            // Only the first match is colored, and the match is case-sensitive; for content "tire
            // change tire" with keyword "tire", only characters 0 to 4 get the span.
            int index = content.indexOf(keyWord);
            if (index != -1){
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF679BDD")), index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Applied on every bind, so recycled rows stay bold as well.
        viewHolder.tvContent.getPaint().setFakeBoldText(true);//加粗
        viewHolder.tvContent.setText(builder);

        return view;
    }

    private static class ViewHolder {
        private TextView tvContent;
    }

}
