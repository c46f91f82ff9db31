/*
 * Draws a vertical delivery timeline. setData keeps the list and adds one row per entry, built by
 * generateRow, which reads that shared list by index. Each row has three parts: a connector
 * segment above it (except the first row), a marker beside the operation time, and an axis beside
 * the operation text (except the last row). The first entry gets a layered red marker and black
 * text.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.logistics.DeliveryInfo;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.List;

public class DeliveryProgressView extends LinearLayout{

    /**
     * Set only in setData and read by generateRow, so generateRow must run after setData.
     */
    private List<DeliveryInfo.DeliveryDetail> list;
    private int axisBgColor = Color.parseColor("#BFBFBF");
    private int redBgColor = Color.parseColor("#FF0000");
    /**
     * Sizes in dp, converted with UIUtils.dip2px: marker diameter, axis thickness, and the gap
     * between the marker and the time.
     */
    private final int SECTION_WIDTH=20;
    private final int LINE_WIDTH=2;
    private final int TEXT_SPACE=10;

    public DeliveryProgressView(Context context) {
        super(context);
        initView();
    }

    public DeliveryProgressView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();

    }

    public DeliveryProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor so rows stack top to bottom.
     */
    public void initView(){
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rows go after any existing children. A null list throws at size(), and an empty list adds
     * nothing.
     */
    public void setData(List<DeliveryInfo.DeliveryDetail> list){
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            addView(generateRow(i,list.size()));
        }
    }


    /**
     * i must lie in 0..size-1 or list.get fails. The order of the addView calls fixes the order
     * from top to bottom: connector, time line, info line.
     */
    public LinearLayout generateRow(int i,int size){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // An 8dp connector continues the previous row's axis. Its 20/2 - 2/2 = 9dp margin puts the
        // 2dp line over 9..11dp, centred on the 20dp marker.
        if(i!=0){
            View axis = new View(getContext());
            axis.setBackgroundColor(axisBgColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) UIUtils.dip2px(getContext(),LINE_WIDTH),(int)UIUtils.dip2px(getContext(),8));
            params.leftMargin = (int)UIUtils.dip2px(getContext(),SECTION_WIDTH/2-LINE_WIDTH/2);
            linearLayout.addView(axis,params);
        }

        // timeLL keeps LinearLayout's default horizontal orientation, so the marker and the time
        // sit side by side.
        LinearLayout timeLL = new LinearLayout(getContext());
        RelativeLayout iconRL = new RelativeLayout(getContext());
        // The outer 20dp marker is grey, or red for the first row. setShapeBg gets half its width
        // as the third argument.
        if(i!=0){
        View icon = new View(getContext());
        ViewBgUtil.setShapeBg(icon,axisBgColor,(int)UIUtils.dip2px(getContext(),SECTION_WIDTH/2));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int)UIUtils.dip2px(getContext(),SECTION_WIDTH), (int)UIUtils.dip2px(getContext(),SECTION_WIDTH));
        iconRL.addView(icon,params);}
        else {
            View icon = new View(getContext());
            ViewBgUtil.setShapeBg(icon,redBgColor,(int)UIUtils.dip2px(getContext(),SECTION_WIDTH/2));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)UIUtils.dip2px(getContext(),SECTION_WIDTH), (int)UIUtils.dip2px(getContext(),SECTION_WIDTH));
            iconRL.addView(icon,params);
        }
        // On the first row, two centred views are added after the red marker, so they draw over
        // it: a white 16dp one (20*4/5) and a red 10dp one (20/2). Integer division gives top
        // margins of 2dp and 5dp.
        if(i==0) {
            View icon = new View(getContext());
            ViewBgUtil.setShapeBg(icon,Color.parseColor("#FFFFFF"),(int)UIUtils.dip2px(getContext(),SECTION_WIDTH * 2/5));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)UIUtils.dip2px(getContext(),SECTION_WIDTH * 4/5), (int)UIUtils.dip2px(getContext(),SECTION_WIDTH * 4/5));
            params.topMargin = (int)UIUtils.dip2px(getContext(),SECTION_WIDTH * 1/10);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            View icon2 = new View(getContext());
            ViewBgUtil.setShapeBg(icon2,redBgColor,(int)UIUtils.dip2px(getContext(),SECTION_WIDTH / 4));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    (int)UIUtils.dip2px(getContext(),SECTION_WIDTH  / 2), (int)UIUtils.dip2px(getContext(),SECTION_WIDTH  / 2));
            params2.topMargin = (int)UIUtils.dip2px(getContext(),SECTION_WIDTH * 1/4);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);

            iconRL.addView(icon,params);
            iconRL.addView(icon2,params2);

        }


        timeLL.addView(iconRL);

        // The time starts after the 20dp marker plus a 10dp margin, which puts it at 30dp.
        TextView time = new TextView(getContext());
        time.setText(list.get(i).getOperationTime());
        time.setIncludeFontPadding(false);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParams.leftMargin = (int) UIUtils.dip2px(getContext(),TEXT_SPACE);
        timeLL.addView(time,timeParams);

        linearLayout.addView(timeLL);

        LinearLayout infoLL = new LinearLayout(getContext());
        infoLL.setOrientation(LinearLayout.HORIZONTAL);
        // The axis matches the info line's height and meets the next row's connector.
        if(i!=size-1){
        View axis = new View(getContext());
        axis.setBackgroundColor(axisBgColor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) UIUtils.dip2px(getContext(),LINE_WIDTH),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = (int)UIUtils.dip2px(getContext(),SECTION_WIDTH/2-LINE_WIDTH/2);
        infoLL.addView(axis,params);}

        TextView info = new TextView(getContext());
        if(!TextUtils.isEmpty(list.get(i).getPackageStatusDesc())){
            info.setText(list.get(i).getOperationContent()+"【"+list.get(i).getPackageStatusDesc()+"】");
        }else {
            info.setText(list.get(i).getOperationContent());
        }
        if(i==0)info.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both branches put the info text at 30dp, level with the time: 9dp margin + 2dp axis +
        // 19dp (20 - 2/2), or 20 + 10 with no axis.
        if(i!=size-1)
            infoParams.leftMargin = (int) UIUtils.dip2px(getContext(),SECTION_WIDTH - LINE_WIDTH/2);
        else
            infoParams.leftMargin = (int) UIUtils.dip2px(getContext(),SECTION_WIDTH + TEXT_SPACE);


                infoLL.addView(info,infoParams);


        linearLayout.addView(infoLL);


        return linearLayout;
    }

    class InfoItem{
        private String time;
        private String info;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
