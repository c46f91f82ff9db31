/*
 * RecyclerView adapter over order items that inflates one of two row layouts by promotion type:
 * type 1 gets the two-type layout and holder, and every other value gets the one-type ones.
 * onBindViewHolder writes nothing, so rows show their layouts as inflated, and both holders keep
 * only the item view.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.TempOrderItems;

import java.util.List;

public class WriterOrderNewAdapter extends RecyclerView.Adapter {
    private static int OneType =1;
    private static int TwoType =2;
    private Context context;
    List<TempOrderItems> tempOrderItems;
    public WriterOrderNewAdapter(Context context,List<TempOrderItems> items){
        this.context=context;
        tempOrderItems=items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
        // Passing the parent with false takes layout params from the RecyclerView but leaves
        // attaching the row to it.
        if (viewType==OneType){
            View view = LayoutInflater.from(context).inflate(R.layout.item_writeorder_onetype,viewGroup,false);
            OneTypeHolder oneTypeHolder = new OneTypeHolder(view);
            return oneTypeHolder;
        }
        if (viewType==TwoType){
            View view = LayoutInflater.from(context).inflate(R.layout.item_writeorder_twotype,viewGroup,false);
            TwoTypeHolder twoTypeHolder = new TwoTypeHolder(view);
            return twoTypeHolder;
        }
        // getItemViewType only returns 1 or 2, so this is reached only for other view types.
        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }
    public int getItemViewType(int position) {
        // Only promotion type 1 maps to TwoType; all other values, 0 included, map to OneType.
        if(tempOrderItems.get(position).getPromotionType()==1){
            return TwoType;

        }else{
            return OneType;

        }
    }
    @Override
    public int getItemCount() {
        return tempOrderItems.size();

    }

    class OneTypeHolder extends RecyclerView.ViewHolder{

        public OneTypeHolder(View itemView) {
            super(itemView);
        }

    }
    class TwoTypeHolder extends RecyclerView.ViewHolder{

        public TwoTypeHolder(View itemView) {
            super(itemView);

        }

    }
}
