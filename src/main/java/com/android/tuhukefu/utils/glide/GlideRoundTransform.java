/*
 * Clips a Glide-loaded bitmap to a rectangle whose chosen corners are rounded. The constructor
 * fixes the radius and the set of rounded corners. When Glide calls transform, roundCrop draws the
 * source into a bitmap of the same size through a shader-backed paint. Along the way,
 * drawRoundRect turns the corner type into the eight radii that drawPath hands to
 * Path.addRoundRect. equals, hashCode and updateDiskCacheKey all derive from the same two fields,
 * so instances with the same radius and corner type share cache entries.
 */
package com.android.tuhukefu.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.DorteMex.utils.DensityUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Objects;

public class GlideRoundTransform extends BitmapTransformation {


    /**
     * Selects which corners get the radius; each constant maps to one radii array in
     * drawRoundRect, and the last two round three corners, leaving bottom-left or top-left square
     * respectively.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,

        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT,
    }

    /**
     * Holds the value DensityUtils.dip2px returns for the constructor's radius; it is used as both
     * the x and the y radius of every rounded corner, so each rounded corner is a circular arc.
     */
    private float mRadius;

    private CornerType mCornerType;

    /**
     * Both fields are set only here; a null cornerType makes the switch in drawRoundRect throw a
     * NullPointerException on the first transform.
     */
    public GlideRoundTransform(Context context, float radius, CornerType cornerType) {
        mRadius = DensityUtils.dip2px(context, radius);
        mCornerType = cornerType;
    }

    /**
     * The output size comes from the source bitmap, not from outWidth and outHeight.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundCrop(pool, bitmap);
    }

    /**
     * Returns null for a null source. Otherwise it takes an ARGB_8888 bitmap of the source's exact
     * size from the pool, or allocates one, so the alpha channel can hold the corner areas the
     * path leaves out.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // Bitmap.createBitmap returns a fully transparent bitmap, so everything outside the
            // drawn path stays transparent.
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints each source pixel at its own coordinates, and the path spans exactly
        // width by height, so CLAMP never has to stretch edge pixels; anti-aliasing smooths the
        // curved edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // A new path is made for each call, so no shape from an earlier bitmap is added to this
        // one.
        Path path = new Path();

        drawRoundRect(canvas, paint, path, width, height);

        return result;
    }

    /**
     * Builds the radii array that Path.addRoundRect expects: four x/y pairs in the order top-left,
     * top-right, bottom-right, bottom-left, with mRadius for each rounded corner and 0 for a
     * square one. Example: mRadius 24 and TOP give {24,24,24,24,0,0,0,0}, so only the two top
     * corners curve.
     */
    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        switch (mCornerType) {
            case ALL:
                float[] rids = new float[8];
                rids[0] = mRadius;
                rids[1] = mRadius;
                rids[2] = mRadius;
                rids[3] = mRadius;
                rids[4] = mRadius;
                rids[5] = mRadius;
                rids[6] = mRadius;
                rids[7] = mRadius;
                drawPath(rids, canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                float[] topLeft = new float[8];
                topLeft[0] = mRadius;
                topLeft[1] = mRadius;

                topLeft[2] = 0;
                topLeft[3] = 0;

                topLeft[4] = 0;
                topLeft[5] = 0;

                topLeft[6] = 0;
                topLeft[7] = 0;
                drawPath(topLeft, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                float[] topRight = new float[8];
                topRight[0] = 0;
                topRight[1] = 0;

                topRight[2] = mRadius;
                topRight[3] = mRadius;

                topRight[4] = 0;
                topRight[5] = 0;

                topRight[6] = 0;
                topRight[7] = 0;
                drawPath(topRight, canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                float[] bottomRight = new float[8];
                bottomRight[0] = 0;
                bottomRight[1] = 0;

                bottomRight[2] = 0;
                bottomRight[3] = 0;

                bottomRight[4] = mRadius;
                bottomRight[5] = mRadius;

                bottomRight[6] = 0;
                bottomRight[7] = 0;
                drawPath(bottomRight, canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                float[] bottomLeft = new float[8];
                bottomLeft[0] = 0;
                bottomLeft[1] = 0;

                bottomLeft[2] = 0;
                bottomLeft[3] = 0;

                bottomLeft[4] = 0;
                bottomLeft[5] = 0;

                bottomLeft[6] = mRadius;
                bottomLeft[7] = mRadius;
                drawPath(bottomLeft, canvas, paint, path, width, height);
                break;
            case TOP:
                float[] top = new float[8];
                top[0] = mRadius;
                top[1] = mRadius;

                top[2] = mRadius;
                top[3] = mRadius;

                top[4] = 0;
                top[5] = 0;

                top[6] = 0;
                top[7] = 0;
                drawPath(top, canvas, paint, path, width, height);
                break;
            case BOTTOM:
                float[] bottom = new float[8];
                bottom[0] = 0;
                bottom[1] = 0;

                bottom[2] = 0;
                bottom[3] = 0;

                bottom[4] = mRadius;
                bottom[5] = mRadius;

                bottom[6] = mRadius;
                bottom[7] = mRadius;
                drawPath(bottom, canvas, paint, path, width, height);
                break;
            case LEFT:
                float[] left = new float[8];
                left[0] = mRadius;
                left[1] = mRadius;

                left[2] = 0;
                left[3] = 0;

                left[4] = 0;
                left[5] = 0;

                left[6] = mRadius;
                left[7] = mRadius;
                drawPath(left, canvas, paint, path, width, height);
                break;
            case RIGHT:
                float[] right = new float[8];
                right[0] = 0;
                right[1] = 0;

                right[2] = mRadius;
                right[3] = mRadius;

                right[4] = mRadius;
                right[5] = mRadius;

                right[6] = 0;
                right[7] = 0;
                drawPath(right, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                float[] topLeftBottomRight = new float[8];
                topLeftBottomRight[0] = mRadius;
                topLeftBottomRight[1] = mRadius;

                topLeftBottomRight[2] = 0;
                topLeftBottomRight[3] = 0;

                topLeftBottomRight[4] = mRadius;
                topLeftBottomRight[5] = mRadius;

                topLeftBottomRight[6] = 0;
                topLeftBottomRight[7] = 0;
                drawPath(topLeftBottomRight, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                float[] topRightBottomLeft = new float[8];
                topRightBottomLeft[0] = 0;
                topRightBottomLeft[1] = 0;

                topRightBottomLeft[2] = mRadius;
                topRightBottomLeft[3] = mRadius;

                topRightBottomLeft[4] = 0;
                topRightBottomLeft[5] = 0;

                topRightBottomLeft[6] = mRadius;
                topRightBottomLeft[7] = mRadius;
                drawPath(topRightBottomLeft, canvas, paint, path, width, height);
                break;

            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                float[] topLeftTopRightBottomRight = new float[8];
                topLeftTopRightBottomRight[0] = mRadius;
                topLeftTopRightBottomRight[1] = mRadius;

                topLeftTopRightBottomRight[2] = mRadius;
                topLeftTopRightBottomRight[3] = mRadius;

                topLeftTopRightBottomRight[4] = mRadius;
                topLeftTopRightBottomRight[5] = mRadius;

                topLeftTopRightBottomRight[6] = 0;
                topLeftTopRightBottomRight[7] = 0;
                drawPath(topLeftTopRightBottomRight, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                float[] topRightBottomRightBottomLeft = new float[8];
                topRightBottomRightBottomLeft[0] = 0;
                topRightBottomRightBottomLeft[1] = 0;

                topRightBottomRightBottomLeft[2] = mRadius;
                topRightBottomRightBottomLeft[3] = mRadius;

                topRightBottomRightBottomLeft[4] = mRadius;
                topRightBottomRightBottomLeft[5] = mRadius;

                topRightBottomRightBottomLeft[6] = mRadius;
                topRightBottomRightBottomLeft[7] = mRadius;
                drawPath(topRightBottomRightBottomLeft, canvas, paint, path, width, height);
                break;
            // Every current constant has its own case, so this branch is reached only if
            // CornerType gains a constant without a matching case here.
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    /**
     * Adds the rounded rectangle clockwise to the empty path passed in and fills it with the
     * shader paint, so only this one shape is drawn; for a 200x100 source the rectangle runs from
     * (0,0) to (200,100).
     */
    private void drawPath(float[] radii, Canvas canvas, Paint paint, Path path, int width, int height) {
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * ID identifies this transformation type in Glide's caches; ID_BYTES is encoded once with
     * Glide's key CHARSET and reused by updateDiskCacheKey.
     */
    private static final String ID = "com.dortemex.kefuGlideRoundedCornersTransform.1";
    private static final int VERSION = 1;
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public boolean equals(Object o) {
        // Instances are equal when radius and corner type are. Glide uses equals and hashCode for
        // memory cache keys, so only such instances count as the same transformation there.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius
                && ((GlideRoundTransform) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: built from the same radius and corner type.
        return Objects.hash(ID, mRadius, mCornerType);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key holds the fixed ID followed by radius and corner type, encoded with
        // Glide's key CHARSET.
        messageDigest.update(ID_BYTES);
        // Example: radius 24.0 and TOP append the bytes of "24.0TOP", so a different radius or
        // corner type gives a different disk key.
        messageDigest.update((mRadius + "" + mCornerType).getBytes(CHARSET));
    }
}
