/*
 * Works out where a video frame sits inside a drawing surface for a given scaling type, then keeps
 * that rectangle up to date as the user pinches, drags and lets go. init must run first: it
 * creates the Matrix and sets the shared viewportX/Y/Width/Height fields, which every other method
 * reads and rewrites. A pinch runs onScaleBegin, then onScale repeatedly, then onScaleEnd: the
 * focus is recorded, scale and translation build up in the matrix, and the translation is finally
 * folded into the rectangle's origin. move shifts the origin directly, and adjust snaps the edges
 * back against the surface bounds.
 */
package com.baijiayun;

import android.graphics.Matrix;

public class ZoomHelper
{
    /**
     * Integer snapshot of the rectangle handed to callers; the float fields are cast, so fractions
     * are truncated toward zero.
     */
    public class ViewportInfo{
        private int viewportX, viewportY, viewportWidth,viewportHeight;
        public ViewportInfo(int x, int y, int width, int height) {
            viewportX = x;
            viewportY = y;
            viewportWidth = width;
            viewportHeight = height;
        }
        public int getViewportX() {
            return viewportX;
        }
        public int getViewportY() {
            return viewportY;
        }
        public int getViewportWidth() {
            return viewportWidth;
        }
        public int getViewportHeight() {
            return viewportHeight;
        }
    }
    /**
     * Pinch focus saved by onScaleBegin and used as the pivot for every postScale of that gesture;
     * reset to 0 by onScaleEnd.
     */
    private float zoomStartX, zoomStartY;
    /**
     * inViewport picks which branch onScale takes: the matrix path when the pinch started inside
     * the rectangle, or a direct resize when it started outside.
     */
    private boolean isZooming, inViewport;
    private float viewportX, viewportY, viewportWidth, viewportHeight; // 实际显示区域的左下角的x, y坐标和区域的长宽
    /**
     * Per-operation transform, reset at each pinch start, move and adjust; only its scale entries
     * (0, 4) and translation entries (2, 5) are ever read.
     */
    private Matrix matrix;
    /**
     * Focus position relative to the rectangle origin at the previous step; onScale translates by
     * the change, so the content follows the moving fingers. Holds -1 until onScaleBegin.
     */
    private float lastCenterX, lastCenterY;
    private int surfaceWidth, surfaceHeight;
    private float[] matrixValues;

    private RendererCommon.ScalingType scalingType;
    /**
     * Records which axis has bars around the fitted video; adjust centres the rectangle on that
     * axis and clamps the other.
     */
    private static int NO_BLACK_EDGE = 0, TOP_BOTTOM_BLACK_EDGE = 1, LEFT_RIGHT_BLACK_EDGE = 2;
    private int blackEdgeType;

    /**
     * Must be called before onScaleBegin, onScale, onScaleEnd and move, because those dereference
     * the matrix created here; calling it again discards any zoom or pan.
     */
    public void init(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, RendererCommon.ScalingType scalingType) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        isZooming = false;
        zoomStartX = 0;
        zoomStartY = 0;
        this.scalingType = scalingType;

        matrix = new Matrix();
        matrix.reset();
        matrixValues = new float[9];

        lastCenterX = -1;
        lastCenterY = -1;
        inViewport = false;

        int finalSurfaceWidth = 0, finalSurfaceHeight = 0;
        int finalXOffset = 0, finalYOffset = 0;

        // Compares aspect ratios by cross-multiplying in int, avoiding float division. For
        // example, a 2000x1000 surface and a 1920x1080 video give 2,160,000 > 1,920,000, so the
        // surface is the wider one.
        if (surfaceWidth * videoHeight > surfaceHeight * videoWidth) {
            // 窗口的宽高比比视频的大
            if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FIT || scalingType == RendererCommon.ScalingType.SCALE_ASPECT_BALANCED) {
                // 适应显示, 高度充满窗口, 根据视频比例得出宽度
                finalSurfaceHeight = surfaceHeight;
                // Integer division truncates. Continuing the example: 1920*1000/1080 = 1777, and
                // (2000-1777)/2 = 111 px of bar on each side.
                finalSurfaceWidth = videoWidth * surfaceHeight / videoHeight;

                finalXOffset = (surfaceWidth - finalSurfaceWidth) / 2; // 因为宽度会有空余的, 所以需要一个偏移量
                finalYOffset = 0;
                blackEdgeType = LEFT_RIGHT_BLACK_EDGE;
            } else {
                // 填充显示, 宽度充满窗口, 根据视频比例得出高度
                finalSurfaceWidth = surfaceWidth;
                // In fill mode the video overflows, so the offset goes negative. In the same
                // example, 1080*2000/1920 = 1125, and (1000-1125)/2 = -62 (int division rounds
                // toward zero).
                finalSurfaceHeight = videoHeight * surfaceWidth / videoWidth;

                finalYOffset = (surfaceHeight - finalSurfaceHeight) / 2; // 高度与窗口不一致, 所以需要一个偏移量
                finalXOffset = 0;
                blackEdgeType = LEFT_RIGHT_BLACK_EDGE;
            }
        } else if (surfaceWidth * videoHeight < surfaceHeight * videoWidth){
            // 窗口的宽高比比视频的小
            if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FIT || scalingType == RendererCommon.ScalingType.SCALE_ASPECT_BALANCED) {
                // 适应显示, 宽度充满窗口, 根据视频比例得出高度
                finalSurfaceWidth = surfaceWidth;
                finalSurfaceHeight = videoHeight * surfaceWidth / videoWidth;

                finalYOffset = (surfaceHeight - finalSurfaceHeight) / 2; // 因为高度会有空余的, 所以需要一个偏移量
                finalXOffset = 0;
                blackEdgeType = TOP_BOTTOM_BLACK_EDGE;
            } else {
                // 填充显示, 高度充满窗口, 根据视频比例得出宽度
                finalSurfaceHeight = surfaceHeight;
                finalSurfaceWidth = videoWidth * surfaceHeight / videoHeight;

                finalXOffset = (surfaceWidth - finalSurfaceWidth) / 2; // 宽度与窗口不一致, 所以需要一个偏移量
                finalYOffset = 0;
                blackEdgeType = TOP_BOTTOM_BLACK_EDGE;
            }
        } else {
            // 视频的长宽比刚好和窗口的一致，不存在黑边
            finalSurfaceWidth = surfaceWidth;
            finalSurfaceHeight = surfaceHeight;
            blackEdgeType = NO_BLACK_EDGE;
        }


        // Stored as floats so repeated scaling compounds without rounding loss; values are
        // truncated only when packed into ViewportInfo.
        viewportX = finalXOffset;
        viewportY = finalYOffset;
        viewportWidth = finalSurfaceWidth;
        viewportHeight = finalSurfaceHeight;
    }

    public ViewportInfo getViewport() {
        // Returns a fresh copy each time, so callers cannot alter the helper's state through it.
        return new ViewportInfo((int)(viewportX), (int)(viewportY), (int)(viewportWidth), (int)(viewportHeight));
    }

    /**
     * Focus coordinates come in with y pointing down. lastCenter is stored relative to the
     * unflipped origin, while the hit test flips y into the rectangle's bottom-origin system.
     */
    public void onScaleBegin(float detectorFocusX, float detectorFocusY) {
        isZooming = true;
        zoomStartX = detectorFocusX;
        zoomStartY = detectorFocusY;
        lastCenterX = detectorFocusX;
        lastCenterY = detectorFocusY;
        lastCenterX = detectorFocusX - viewportX;
        lastCenterY = detectorFocusY - viewportY;
        matrix.reset();

        detectorFocusY = surfaceHeight - detectorFocusY;
        // The comparisons are strict, so a focus lying exactly on an edge counts as outside.
        if (detectorFocusX > viewportX && detectorFocusX < viewportX + viewportWidth && detectorFocusY > viewportY && detectorFocusY < viewportY + viewportHeight) {
            inViewport = true;
        } else {
            inViewport = false;
        }
    }

    /**
     * Only the origin is updated here, because onScale has already scaled width and height call by
     * call. For example, with scale 2 and translate -50 in the matrix, x = 100 becomes 100*2-50 =
     * 150.
     */
    public void onScaleEnd() {
        isZooming = false;

        zoomStartX = 0;
        zoomStartY = 0;

        matrix.getValues(this.matrixValues);
        viewportX = viewportX * this.matrixValues[0] + this.matrixValues[2];
        viewportY = viewportY * this.matrixValues[4] + this.matrixValues[5];
    }

    public boolean getIsZooming() {
        return this.isZooming;
    }

    // 分别是 缩放比例, focusX focusY (都是指定目标, 放大后该目标在原本的位置要与在显示窗口的位置一致)
    public ViewportInfo onScale(float factor, float detectorFocusX, float detectorFocusY) {
        // When no pinch is active, nothing changes and the current rectangle is returned as is.
        float newFracX = this.viewportX;
        float newFracY = this.viewportY;

        if (isZooming) {
            // 获取该区域内的偏移量坐标值
            float newCenterX = detectorFocusX - newFracX;
            float newCenterY = detectorFocusY - newFracY;
            if(inViewport) {
                // 在目标区域内, 则以缩放起点为中心按factor缩放, 并跟随焦点平移
                matrix.postScale(factor, factor, zoomStartX, zoomStartY);
                // Translating by the focus delta since the last call keeps the point under the
                // fingers fixed while they move.
                matrix.postTranslate(newCenterX - lastCenterX, newCenterY - lastCenterY);

                lastCenterX = newCenterX;
                lastCenterY = newCenterY;

                matrix.getValues(this.matrixValues);

                // 因为上面发生了缩放, 所以需要乘倍数的比例后重新求出该目标区域的opengl坐标值(需要加上原本的坐标), matrixValues[2],matrixValues[5]为平移比例
                newFracX = viewportX * this.matrixValues[0] + this.matrixValues[2];
                newFracY = viewportY * this.matrixValues[4] + this.matrixValues[5];

                // Width and height compound across calls: factors 1.1 then 1.2 give 1.32 times the
                // starting size.
                viewportWidth *= factor;
                viewportHeight *= factor;
            } else {
                // 在目标区域外, 则直接按factor缩放区域尺寸
                viewportWidth *= factor;
                viewportHeight *= factor;

                // This uses the already-scaled width. For example, width 100 and factor 2 give
                // width 200, and x becomes 200/2 - 200/2*2 + x = x - 100.
                viewportX = viewportWidth / 2 - viewportWidth / 2 * factor + newFracX;
                viewportY = viewportHeight / 2 - viewportHeight / 2 * factor + newFracY;
            }
        }
        return new ViewportInfo((int)(newFracX),(int)( newFracY),(int)( viewportWidth),(int)( viewportHeight));
    }

    public ViewportInfo move(float distanceX, float distanceY) {
        // The matrix is reset first, so only this call's shift applies: (10, 20) moves the origin
        // from (0, 0) to (10, -20). No clamping happens here; adjust handles that.
        matrix.reset();
        matrix.postTranslate(distanceX, -distanceY);
        matrix.getValues(this.matrixValues);
        viewportX = viewportX * this.matrixValues[0] + this.matrixValues[2];
        viewportY = viewportY * this.matrixValues[4] + this.matrixValues[5];
        // 移动到某区域后是否会露出黑边影响交互, 暂不考虑
        return new ViewportInfo((int)(viewportX), (int)( viewportY), (int)( viewportWidth), (int)( viewportHeight));
    }

    public void adjust() {
        // Returns early if init has not run yet, because the matrix is still null.
        if(matrix == null) {
            return;
        }
        float x = viewportX;
        float y = viewportY;
        float w = viewportWidth;
        float h = viewportHeight;

        float xOffset = 0, yOffset = 0;

        // 无黑边或上下是黑边模式时, 调整x方向
        if(blackEdgeType == NO_BLACK_EDGE || blackEdgeType == TOP_BOTTOM_BLACK_EDGE) {
            // 目标左边在黄色区域内, 所以移到最左边(使其左边镜像于左边坐标轴)
            if (x > 0) {
                // For example, with x = 50 on a 1080-wide surface, xOffset = -50 puts the left
                // edge at 0. With x = -300 and w = 1200, the right edge sits at 900, so xOffset =
                // 180 moves it to 1080.
                xOffset = -x;
            } else {
                // 目标右边在黄色区域内, 所以移到最右边(使其右边镜像于右边坐标轴)
                if (x + w < surfaceWidth) {
                    xOffset = surfaceWidth - w - x;
                }
            }
            if(blackEdgeType == TOP_BOTTOM_BLACK_EDGE) {
                // 上下是黑边模式
                if (h <= surfaceHeight) {
                    // 目标能够完全显示, 且比窗口高度矮时, 使其居中
                    yOffset = (surfaceHeight - h)/2.0f - y;
                } else {
                    // 目标高度比窗口高, 通过调整y 使其要么对应于窗口左下角(y = 0), 要么对应于窗口左上角(y + h = surfaceHeight)
                    // 目标上边在黄色区域内, 所以移到最上边(使其上边镜像于上边坐标轴)
                    if (y > 0) {
                        yOffset = -y;
                    } else {
                        // 目标下边在黄色区域内, 所以移到最下边(使其下边镜像于下边坐标轴)
                        if (y + h < surfaceHeight) {
                            yOffset = surfaceHeight - h - y;
                        }
                    }
                }
            }
        }
        // 如果上下是黑边模式, 因为视频会通过填充居中显示以保持原比例播放视频, 因此上下的位置边界已经设置好, 无需处理y
        if(blackEdgeType == NO_BLACK_EDGE || blackEdgeType == LEFT_RIGHT_BLACK_EDGE) {
            // 目标上边在黄色区域内, 所以移到最上边(使其上边镜像于上边坐标轴)
            if (y > 0) {
                yOffset = -y;
            } else {
                // 目标下边在黄色区域内, 所以移到最下边(使其下边镜像于下边坐标轴)
                if (y + h < surfaceHeight) {
                    yOffset = surfaceHeight - h - y;
                }
            }

            if(blackEdgeType == LEFT_RIGHT_BLACK_EDGE) {
                // 左右是黑边模式, 当目标宽度不超过窗口宽度时, 居中处理.
                if (w <= surfaceWidth) {
                    // Centring uses float division, so an odd gap leaves a half pixel that the int
                    // cast in ViewportInfo truncates.
                    xOffset = (surfaceWidth - w)/2.0f - x;
                } else {
                    // 目标区域超出窗口范围, 左移或右移以调整到窗口里面, 这里只避免看不到画面, 不对视频尺寸做任何缩放操作.
                    // 目标左边在黄色区域内, 所以移到最左边(使其左边镜像于左边坐标轴)
                    if (x > 0) {
                        xOffset = -x;
                    } else {
                        // 目标右边在黄色区域内, 所以移到最右边(使其右边镜像于右边坐标轴)
                        if (x + w < surfaceWidth) {
                            xOffset = surfaceWidth - w - x;
                        }
                    }
                }
            }
        }
        matrix.reset();
        // A translate-only matrix yields scale 1, so the lines below reduce to adding xOffset and
        // yOffset to the origin.
        matrix.postTranslate(xOffset, yOffset);

        matrix.getValues(this.matrixValues);
        viewportX = viewportX * this.matrixValues[0] + this.matrixValues[2];
        viewportY = viewportY * this.matrixValues[4] + this.matrixValues[5];
    }

    public RendererCommon.ScalingType getScalingType() {
        return this.scalingType;
    }
}
