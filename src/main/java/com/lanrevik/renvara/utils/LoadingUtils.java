/*
 * Overlays a full-size progress layout on a given content ViewGroup and removes it again. The view
 * is inflated lazily and dropped after each removal, so every show that follows a cancel inflates
 * a fresh view.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrevik.renvara.R;

public class LoadingUtils {

    protected View progressView;
    protected ViewGroup contentView;
    private Context context;
    public LoadingUtils(Context context,ViewGroup contentView) {
        this.context = context;
        this.contentView = contentView;
    }


    /**
     * 显示菊花
     */
    protected void showFullProgressView(){
        // Skips when there is no container or the view is already attached, so repeated calls add
        // it only once.
        if(contentView == null || (progressView != null && progressView.getParent() != null)){
            return;
        }
        contentView.addView(progressView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 不显示菊花
     */
    protected void cancelFullProgressView(){
        if(contentView!=null && progressView !=null){
            contentView.removeView(progressView);
            progressView = null;
        }
    }

    private View progressView() {
        if (progressView != null) {
            return progressView;
        }
        // Inflated with a null root, so the MATCH_PARENT params passed to addView decide its size.
        return progressView = LayoutInflater.from(context).inflate(R.layout.show_progress_lay_more, null);
    }
}
