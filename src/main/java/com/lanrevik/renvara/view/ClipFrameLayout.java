/*
 * Stacks an image view and a crop frame so a picture can be panned, zoomed and rotated beneath a
 * clip region and the pixels under that region cut out. The children are looked up by position on
 * each size change, so the PhotoView must be the first child and the ClipView the second, and
 * setSrc, rotate and clip need a first layout pass. clip() renders the whole layout, frame
 * included, into a PhotoView-sized bitmap and crops the rectangle the ClipView reports.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanrevik.renvara.utils.LogUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ClipFrameLayout extends FrameLayout {

    PhotoView photoView;
    ClipView clipView;

    PhotoViewAttacher attacher;
    /**
     * Multiplier for the next rotation step; setSrc resets it to 1.
     */
    int rotateTime = 1;
    public ClipFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    //子视图：第一个为图片，第二个为裁剪框
    private void init() {
        photoView = (PhotoView) getChildAt(0);
        photoView.setMinimumScale(0.5f);
        clipView = (ClipView) getChildAt(1);
        attacher = new PhotoViewAttacher(photoView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebinds the children and creates a fresh attacher each time the size changes.
        init();
    }

    /**
     * Rotation is absolute, not incremental: successive calls give 45, 90, 135 degrees and so on.
     */
    public void rotate() {
        attacher.setRotationTo(45 * rotateTime);
        rotateTime = rotateTime + 1;
    }

    public void setSrc(final String path) {
        photoView.setImageBitmap(BitmapFactory.decodeFile(path));
        attacher.setRotationTo(0);
        rotateTime = 1;
        attacher.update();
        attacher.setMinimumScale(0.5f);
    }

    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        LogUtils.i("getWidth=" + getWidth());
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);

        // Crop origin and size come from the clip frame; createBitmap throws if that rectangle
        // falls outside the rendered bitmap.
        return Bitmap.createBitmap(bitmap, clipView.getStartX(), clipView.getStartY(), clipView.getPathWidth(), clipView.getPathHeight());
    }
}
