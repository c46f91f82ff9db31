/*
 * Shows an image message, sent or received, inside a chat row. The image view starts as a square
 * half the screen width minus 28 dp. Once the bitmap loads it is resized from the image's own
 * dimensions and redrawn with rounded corners. A local file path is preferred over the remote URL.
 * Sent messages in CREATE or INPROGRESS keep the spinner visible, with the percentage shown only
 * for HuanXin messages, and onViewUpdate hides both on SUCCESS or FAIL and shows the status view
 * only on FAIL.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.DorteMex.utils.DensityUtils;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.KeFuSystemAPPUtil;
import com.android.tuhukefu.utils.glide.ImgLoaderTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortemex.kefu.R;

public class KeFuChatRowImage extends KeFuChatRowFile {
    
    protected ImageView imageView;


    public KeFuChatRowImage(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Direction picks the layout, so received and sent images get different row layouts.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE ? 
                R.layout.kefu_row_received_picture : R.layout.kefu_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        // percentageView is the field inherited from KeFuChatRowFile; both it and imageView must
        // exist in both layouts.
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the side is 540 pixels minus 28 dp in pixels, and
        // the same value is used for height to make a square placeholder.
        params.width = KeFuSystemAPPUtil.getWidth(context) / 2 - DensityUtils.dip2px(context, 28);
        params.height = KeFuSystemAPPUtil.getWidth(context) / 2 - DensityUtils.dip2px(context, 28);
    }

    @Override
    protected void onSetUpView() {
        showImageView();
        if(!message.isHuanXin()) {
            onViewUpdate(message);
        }
    }
    
    
    /**
     * 显示图片消息
     */
    private void showImageView() {
        // Received images never show progress; the views are INVISIBLE rather than GONE so the row
        // keeps its space.
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
            // 接收的消息
            progressBar.setVisibility(View.INVISIBLE);
            percentageView.setVisibility(View.INVISIBLE);
        } else {
            // 发送的消息
            if(message.getStatus() == KeFuMessage.Status.CREATE || message.getStatus() == KeFuMessage.Status.INPROGRESS) {
                progressBar.setVisibility(View.VISIBLE);
                if(message.isHuanXin()) {
                    percentageView.setVisibility(View.VISIBLE);
                } else {
                    percentageView.setVisibility(View.INVISIBLE);
                }
            } else{
                progressBar.setVisibility(View.INVISIBLE);
                percentageView.setVisibility(View.INVISIBLE);
            }
        }

        final String url;
        // A non-empty local path wins, so a just-sent image shows from the device before any
        // remote URL is used.
        if ( !TextUtils.isEmpty(message.getLocalUrl()) ) {
            url = message.getLocalUrl();
        }else{
            url = message.getRemoteUrl();
        }
        // The first load only measures the bitmap; the callback then reloads the same URL at the
        // computed size with a corner radius of 4.
        KeFuImageLoaderUtils.getResource(context, imageView, R.drawable.kefu_default_image, R.drawable.kefu_err_image, url,
                new ImgLoaderTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        int[] size = KeFuImageLoaderUtils.getImageViewSize(context, resource.getWidth(), resource.getHeight());

                        // The existing params object is changed in place, so the new size applies
                        // to imageView's layout params directly.
                        params.width = size[0];
                        params.height = size[1];
                        KeFuImageLoaderUtils.displayWithCorner(context, imageView, R.drawable.kefu_default_image, R.drawable.kefu_err_image, url, 4, params.width, params.height);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });

    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // The spinner and percentage are only hidden here; CREATE and INPROGRESS leave them as
        // showImageView set them.
        if(msg.getStatus() == KeFuMessage.Status.SUCCESS || msg.getStatus() == KeFuMessage.Status.FAIL) {
            progressBar.setVisibility(View.INVISIBLE);
            percentageView.setVisibility(View.INVISIBLE);
        }
        
        // The status view is made INVISIBLE rather than GONE when there is no failure, so its
        // space stays reserved.
        if(msg.getStatus() == KeFuMessage.Status.FAIL) {
            if(statusView != null){
                statusView.setVisibility(View.VISIBLE);
            }
        } else {
            if(statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
