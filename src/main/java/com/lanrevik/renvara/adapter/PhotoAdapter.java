/*
 * Shows a grid of photo thumbnails in which an entry with an empty path is drawn as a placeholder
 * image and every other entry shows its picture with a delete button. getView binds each cell from
 * the list passed to the constructor. A thumbnail tap goes to the registered OnImageClickListener
 * with a flag that tells the placeholder apart from a picture. A delete tap removes the entry from
 * that same list and refreshes the grid. The hasDeleted flag, set from outside through
 * setHasDeleted, decides whether a delete also appends a fresh empty PhotoInfo so that a
 * placeholder shows up again.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.prinoro.album.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the caller's own list object, so removals and
     * additions made by the delete handler show in the caller's list too.
     */
    private List<PhotoInfo> datas = new ArrayList<PhotoInfo>();
    /**
     * When false, the next delete appends one empty PhotoInfo and sets this back to true, so only
     * one placeholder is added until setHasDeleted(false) is called again.
     */
    private boolean hasDeleted=true;
    private Context context;
    private OnImageClickListener onImageClickListener;

    public  PhotoAdapter(Context context, List<PhotoInfo> datas){
        this.context=context;
        this.datas=datas;
    }

    @Override
    public int getCount() {
        // Only this method guards against a null list; getItem, getView and the click handlers
        // call datas directly.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_deleteimg,null);
            // Each cell is a square one fifth of the screen width minus 20 pixels; on a
            // 1080-pixel-wide screen that is 1080/5 - 20 = 196. The size is set only on inflation,
            // and recycled views keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getScreenWidth
                    (context)/5 -20, ScreenUtil.getScreenWidth(context)/5-20));
            holder=new ViewHolder();
            holder.iv_comment=(ImageView)convertView.findViewById(R.id.iv_comment);
            holder.iv_delete=(ImageView)convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // TextUtils.isEmpty treats null and "" alike, so a PhotoInfo with no path set takes the
        // placeholder branch and hides its delete button.
        if(TextUtils.isEmpty(datas.get(i).getPhotoPath())){
            LogUtils.i("position="+i);
            ImageLoadManager.Companion.getInstance().loadImage(context, R.drawable.ordercommentphoto,holder.iv_comment);
            holder.iv_delete.setVisibility(View.INVISIBLE);
            //添加图片
            holder.iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onImageClickListener!=null){
                        onImageClickListener.onImageClick(i,true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }else {
            holder.iv_delete.setVisibility(View.VISIBLE);
            File file=new File(datas.get(i).getPhotoPath());
            ImageLoadManager.Companion.getInstance().loadImage(context,file.getPath(), holder.iv_comment);
            //点击已选图片
            holder.iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onImageClickListener!=null){
                        onImageClickListener.onImageClick(i,false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }




        //删除item
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index i is captured when the cell is bound; notifyDataSetChanged below
                // rebinds every visible cell so that later taps use the shifted indices.
                datas.remove(i);
                if (!hasDeleted) {
                    datas.add(new PhotoInfo());
                    hasDeleted=true;
                }

                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
        return convertView;
    }
    class  ViewHolder{
        ImageView iv_comment;
        ImageView iv_delete;
    }
    public void setHasDeleted(boolean hasDeleted){
        this.hasDeleted=hasDeleted;
    }


    /**
     * 对图片点击事件监听
     */
    public interface OnImageClickListener {
        /**
         * isImageSelector is true when the placeholder cell was tapped and false when a cell
         * holding a picture was tapped.
         */
        void onImageClick(int position, boolean isImageSelector);
    }

    public void setOnImageClickListener(OnImageClickListener listener){
        this.onImageClickListener=listener;
    }
}
