/*
 * Renders a video message as a thumbnail with its duration, size and upload progress.
 * onInflateView picks the layout and records the direction in isReceived for onSetUpView to read.
 * onFindViewById sizes the thumbnail as a square before any image is known. For isHuanXin()
 * messages, onSetUpView reads the duration, size and thumbnail state from the video body; other
 * messages take their size from getTtMessage(). Thumbnails load through a fallback chain of
 * sources and, once the bitmap arrives, are redrawn with rounded corners at a size computed from
 * its dimensions.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.DorteMex.utils.DensityUtils;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.KeFuSystemAPPUtil;
import com.android.tuhukefu.utils.glide.ImgLoaderTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.TextFormater;
import com.dortemex.kefu.R;

/**
 * 视频消息
 */
public class KeFuChatRowVideo extends KeFuChatRowFile{

    /**
     * Log tag for the thumbnail-status debug line.
     */
    private static final String TAG = KeFuChatRowVideo.class.getSimpleName();

    private ImageView imageView;
    private ImageView playView;
    private TextView timeLengthView;
    private TextView sizeView;

    public KeFuChatRowVideo(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * Set in onInflateView and read in onSetUpView, so inflation has to happen before setup.
     */
    boolean isReceived;
    @Override
    protected void onInflateView() {
        isReceived = message.getDirect() == KeFuMessage.Direct.RECEIVE;
        // Both layouts need the ids looked up in onFindViewById.
        inflater.inflate(isReceived ?
                        R.layout.kefu_row_received_video : R.layout.kefu_row_sent_video, this);
    }


    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
        sizeView = (TextView) findViewById(R.id.chatting_size_iv);
        timeLengthView = (TextView) findViewById(R.id.chatting_length_iv);
        playView = (ImageView) findViewById(R.id.chatting_status_btn);
        // percentageView is declared higher in the class chain; this row fills it from its own
        // layout.
        percentageView = (TextView) findViewById(R.id.percentage);
        // Starting size is a square of half the screen width less 28dp. For example, a 1080px
        // screen at density 3 gives 540 − 84 = 456px per side. onResourceReady later resizes the
        // view to fit the bitmap.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = KeFuSystemAPPUtil.getWidth(context) / 2 - DensityUtils.dip2px(context, 28);
        params.height = KeFuSystemAPPUtil.getWidth(context) / 2 - DensityUtils.dip2px(context, 28);
    }

    @Override
    protected void onSetUpView() {
        if (message.isHuanXin()) {
            EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getEmMessage().getBody();
            // The duration is shown only when positive; otherwise the layout's existing text
            // stays.
            if (videoBody.getDuration() > 0) {
                String time = DateUtils.toTime(videoBody.getDuration());
                timeLengthView.setText(time);
            }

            // Received rows show the size only when it is positive; sent rows always show it, so a
            // zero length is formatted too.
            if (isReceived) {
                if (videoBody.getVideoFileLength() > 0) {
                    String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                    sizeView.setText(size);
                }
            } else {
                long fileSize = videoBody.getVideoFileLength();
                String size = TextFormater.getDataSize(fileSize);
                sizeView.setText(size);
            }

            EMLog.d(TAG, "video thumbnailStatus:" + videoBody.thumbnailDownloadStatus());
            // Received rows show the default image, then load a thumbnail from the first non-empty
            // source: local thumb, thumbnail URL, local file, the "url" extra, and finally the
            // remote URL.
            if (isReceived) {
                if (videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) {
                    imageView.setImageResource(R.drawable.kefu_default_image);
                } else {
                    imageView.setImageResource(R.drawable.kefu_default_image);
                }

                final String url;
                if (!TextUtils.isEmpty(message.getLocalThumb())) {
                    url = message.getLocalThumb();
                } else if (!TextUtils.isEmpty(message.getThumbnailUrl())) {
                    url = message.getThumbnailUrl();
                } else if (!TextUtils.isEmpty(message.getLocalUrl())) {
                    url = message.getLocalUrl();
                } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "url"))) {
                    url = KeFuCommonUtils.getMessageStringValue(message, "url");
                } else {
                    url = message.getRemoteUrl();
                }

                // With no usable source, the default image stays.
                if (!TextUtils.isEmpty(url)) {
                    KeFuImageLoaderUtils.getResource(context, imageView, R.drawable.kefu_default_image, R.drawable.kefu_err_image, url, new ImgLoaderTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The loaded bitmap only supplies dimensions: the view is resized to
                            // getImageViewSize's result, and the same URL is displayed again with
                            // a corner value of 4 at that size.
                            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            int[] size = KeFuImageLoaderUtils.getImageViewSize(context, resource.getWidth(), resource.getHeight());
                            layoutParam.width = size[0];
                            layoutParam.height = size[1];
                            KeFuImageLoaderUtils.displayWithCorner(context, imageView, R.drawable.kefu_default_image, R.drawable.kefu_err_image, url, 4, layoutParam.width, layoutParam.height);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                } else {
                    imageView.setImageResource(R.drawable.kefu_default_image);
                }
            } else {
                // For sent rows whose thumbnail is downloading, pending or failed, the progress
                // views are hidden; only PENDING goes on to load the thumbnail, while the others
                // keep the default image.
                if (videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                        videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING ||
                        videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    if (percentageView != null) {
                        percentageView.setVisibility(GONE);
                    }
                    if (videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                        showImageView();
                    } else {
                        imageView.setImageResource(R.drawable.kefu_default_image);
                    }
                } else {
                    // Otherwise progress is shown and the default image set, but showImageView
                    // then resets both progress views from the message status, so they stay
                    // visible only while the status is CREATE or INPROGRESS.
                    if (progressBar != null) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    if (percentageView != null) {
                        percentageView.setVisibility(VISIBLE);
                    }
                    imageView.setImageResource(R.drawable.kefu_default_image);
                    showImageView();
                }
            }
        } else {
            // Messages where isHuanXin() is false always load the thumbnail; their size comes from
            // the getTtMessage() body when present, and no duration is set.
            showImageView();
            if (message.getTtMessage() != null) {
                long fileSize = message.getTtMessage().getMsgBody().getFileLength();
                String size = TextFormater.getDataSize(fileSize);
                sizeView.setText(size);
            }
        }
    }

    /**
     * Sets the progress views from direction and status, then loads the thumbnail through the same
     * source chain as onSetUpView. Received rows always hide both views. Sent rows show the bar
     * during CREATE or INPROGRESS, and the percentage only for isHuanXin() messages. INVISIBLE
     * keeps their space in the layout.
     */
    private void showImageView() {
        // show default placeholder and update thumbnail later
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
            progressBar.setVisibility(INVISIBLE);
            percentageView.setVisibility(INVISIBLE);
        } else {
            if (message.getStatus() == KeFuMessage.Status.CREATE || message.getStatus() == KeFuMessage.Status.INPROGRESS) {
                progressBar.setVisibility(VISIBLE);
                if (message.isHuanXin()) {
                    percentageView.setVisibility(VISIBLE);
                } else {
                    percentageView.setVisibility(INVISIBLE);
                }
            } else {
                progressBar.setVisibility(INVISIBLE);
                percentageView.setVisibility(INVISIBLE);
            }
        }

        final String url;
        if (!TextUtils.isEmpty(message.getLocalThumb())) {
            url = message.getLocalThumb();
        } else if (!TextUtils.isEmpty(message.getThumbnailUrl())) {
            url = message.getThumbnailUrl();
        } else if (!TextUtils.isEmpty(message.getLocalUrl())) {
            url = message.getLocalUrl();
        } else if (!TextUtils.isEmpty(KeFuCommonUtils.getMessageStringValue(message, "url"))) {
            url = KeFuCommonUtils.getMessageStringValue(message, "url");
        } else {
            url = message.getRemoteUrl();
        }

        // The bitmap callback resizes and redraws the view exactly as in onSetUpView; failed and
        // cleared loads do nothing here.
        KeFuImageLoaderUtils.getResource(context, imageView, R.drawable.kefu_default_image, R.drawable.kefu_err_image, url, new ImgLoaderTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                int[] size = KeFuImageLoaderUtils.getImageViewSize(context, resource.getWidth(), resource.getHeight());
                layoutParam.width = size[0];
                layoutParam.height = size[1];
                KeFuImageLoaderUtils.displayWithCorner(context, imageView, R.drawable.kefu_default_image, R.drawable.kefu_err_image, url, 4, layoutParam.width, layoutParam.height);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }



    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // The parent's status handling runs first; once sending has succeeded or failed, both
        // progress views are hidden, with INVISIBLE keeping their space.
        super.onViewUpdate(msg);
        if (msg.getStatus() == KeFuMessage.Status.SUCCESS || msg.getStatus() == KeFuMessage.Status.FAIL) {
            progressBar.setVisibility(INVISIBLE);
            percentageView.setVisibility(INVISIBLE);
        }
    }
}
