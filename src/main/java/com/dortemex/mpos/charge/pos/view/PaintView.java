/*
 * Captures a handwritten signature by recording touch strokes into an off-screen bitmap and
 * showing that bitmap on screen. onMeasure works out the size and, on the first measure with a
 * non-zero width, calls init, which creates the stroke paint, the path and a white cache bitmap
 * with the centred hint text. onTouchEvent adds each touch point to the shared path, redraws the
 * whole path onto the cache canvas and invalidates only the dirty rectangle; onDraw copies the
 * cache and then draws the path. The first ACTION_DOWN after setup or after clear(true) wipes the
 * hint before drawing. saveBmpToPngByte and getBitmap hand the result out.
 */
package com.dortemex.mpos.charge.pos.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortemex.mpos.R;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;

/**
 * 签名模块view
 */
public class PaintView extends View {

    public Bitmap.Config config = Bitmap.Config.ARGB_4444;
    private int widthPixels;
    private int heightPixels;

    private Paint            paint;
    private Path             path;
    /**
     * 缓存画布 记录当前已绘制的内容
     */
    private Canvas           cacheCanvas;
    /**
     * Off-screen copy of everything drawn so far; onDraw copies it to the screen and
     * saveBmpToPngByte encodes it.
     */
    private Bitmap           cachebBitmap;
    private float            lastTouchX;
    private float            lastTouchY;
    /**
     * Gates drawing and touch handling. init sets it only after the bitmap exists, so an init that
     * fails leaves touches ignored.
     */
    private boolean          iscandraw;
    /**
     * When true, the next ACTION_DOWN first wipes the hint text through clear(false).
     */
    private boolean needInit = true;
    /**
     * Set on the first ACTION_MOVE, so a tap without any movement does not count as a signature.
     */
    private boolean hasdraw;
    /**
     * Set while init retries once after an OutOfMemoryError.
     */
    private boolean retryingInit;

    private static final float  STROKE_WIDTH      = 8f;
    /** Need to track this so the dirty region can accommodate the stroke. **/
    private static final float  HALF_STROKE_WIDTH = STROKE_WIDTH / 2;
    private final RectF         dirtyRect         = new RectF();

    /**
     * Shared 1x1 bitmap that recycleBitmap points the cache canvas at, so the canvas never holds a
     * recycled bitmap.
     */
    private static Bitmap       mFreeBitmap = Bitmap.createBitmap( 1 , 1 , Bitmap.Config.RGB_565 );

    /****** 自定义属性start *******/
    private int                 mPaintStrike;
    private float               mAspectRatio;
    private int                 mPaintColor;
    private int                 mBoardColor;
    private String              mHintText;
    /****** 自定义属性end *******/

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttr(attrs);
    }

    /**
     * 获取并初始化自定义属性
     *
     * @param attrs
     */
    private void obtainStyledAttr(AttributeSet attrs) {
        // With no attributes the fields keep their Java defaults: aspect ratio 0 makes onMeasure
        // use 6/10, and the hint stays null, so no text is drawn.
        if (attrs!=null) {
            TypedArray ta = null;
            try {
                if (attrs != null) {
                    ta = getContext().obtainStyledAttributes(attrs, R.styleable.PaintBoard);
                    mBoardColor = ta.getColor(R.styleable.PaintBoard_paintBoardColor, getResources().getColor(R.color.white));
                    mPaintColor = ta.getColor(R.styleable.PaintBoard_paintPaintColor, getResources().getColor(R.color.black));
                    mPaintStrike = (int) ta.getDimension(R.styleable.PaintBoard_paintPaintStrike, 2);
                    mAspectRatio = ta.getFloat(R.styleable.PaintBoard_paintAspectRatio, 6f / 10);
                    mHintText = ta.getString(R.styleable.PaintBoard_paintHintText);
                    if (TextUtils.isEmpty(mHintText)) {
                        mHintText = "请在此处签名";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
    }

    public void setHintText(String hintText) {
        mHintText = hintText;
    }
    /**
     * Rebuilds the paint, path and cache bitmap at the given size, which throws away any signature
     * already drawn.
     */
    public void setWidthAndHeight(int width , int height){
        widthPixels  = width;
        heightPixels = height ;
        init();
    }
    /**
     * 作用：初始化
     */
    private void init() {
        // If the bitmap allocation runs out of memory, it collects garbage and retries once.
        // retryingInit stops a second failure from recursing again.
        try {
            iscandraw = false ;
            paint     = new Paint();
            paint.setAntiAlias( true );
            paint.setColor( Color.BLACK );
            paint.setStyle( Paint.Style.STROKE );
            paint.setStrokeJoin( Paint.Join.ROUND );
            paint.setStrokeWidth( STROKE_WIDTH );

            path = new Path();

            cachebBitmap = Bitmap.createBitmap( widthPixels , heightPixels , config );
            cacheCanvas  = new Canvas( cachebBitmap );
            cacheCanvas.drawColor( Color.WHITE );

            // 绘制签字区域提示信息
            drawHintText();
            iscandraw = true ;
            hasdraw   = false;
        } catch ( Exception e ) {
            e.printStackTrace();
        } catch ( OutOfMemoryError e ) {
            e.printStackTrace();
            System.gc();
            if ( !retryingInit ) {
                retryingInit = true ;
                init();
                retryingInit = false ;
            }
        }
    }
    public void drawHintText() {
        Paint paint = new Paint( );
        paint.setTypeface( Typeface.DEFAULT );
        paint.setTextSize( 55 );
        paint.setColor( Color.LTGRAY );
        paint.setStrokeWidth(0);
        paint.setFakeBoldText( false );
        float fontlength = getFontlength( paint , mHintText );
        // Centres the text horizontally: with width 600 and text 330 wide, x = 135.
        float x          = ( widthPixels    - fontlength )/2;
        // Centres the text box vertically and then moves down by leading minus ascent, where
        // ascent is negative, to reach the baseline. For example, height 360, font height 64 and
        // offset 52 give y = 148 + 52 = 200.
        float y          = ((heightPixels  - getFontHeight(paint) )/2+ getFontLeading(paint) );
        cacheCanvas.drawText( mHintText , x , y , paint);
    }
    /**
     * 返回当前签名内容的bitmap
     */
    public Bitmap getBitmap( View view ) {
        return cachebBitmap;
    }

    /**
     * 清除手写内容
     */
    public void clear( boolean needmoveto ) {
        if ( cacheCanvas != null) {
            path.reset();
            // Clears the bitmap to white, which removes both the strokes and the hint. The path is
            // reset as well, so earlier strokes are not redrawn.
            cacheCanvas.drawPaint( paint );
            cacheCanvas.drawColor( Color.WHITE );
            // Falls back to the screen width minus 30dp, with height at 6/10 of that width, so
            // drawHintText still has a size to centre against.
            if ( widthPixels == 0 || heightPixels == 0 ){
                widthPixels  =  ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(30) ;
                heightPixels = widthPixels * 6 / 10 ;
            }
            // With true the hint comes back and needInit is set again, so the next touch wipes it.
            // With false the board is just left blank.
            if ( needmoveto ){
                drawHintText( );
                needInit = true ;
                hasdraw = false ;
            }
            invalidate( );
        }
    }


    @Override
    protected void onMeasure( int widthMeasureSpec , int heightMeasureSpec ) {
        int widthMode       = MeasureSpec.getMode( widthMeasureSpec );
        int widthSize       = MeasureSpec.getSize( widthMeasureSpec );
        int heightMode      = MeasureSpec.getMode( heightMeasureSpec );
        int heightSize      = MeasureSpec.getSize( heightMeasureSpec );
        // 宽度为EXACTLY时以父控件给的大小为准
        widthPixels         = (widthMode == MeasureSpec.EXACTLY) ? widthSize : getWidth();
        // 横屏模式
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ( heightSize > 0 ) {
                heightPixels = heightMode == MeasureSpec.EXACTLY ? heightSize : getHeight();
            } else {
                // In landscape with no height given, the height is the screen width minus 155dp.
                heightPixels = ScreenUtils.screenWidth - DensityUtils.dp2px(getContext(),
                        155);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mAspectRatio > 0) {
                // In portrait the height follows the aspect ratio, for example width 1000 and
                // ratio 0.6 give 600, capped at heightSize when that is positive.
                heightPixels = (int) (widthPixels * mAspectRatio);
            } else {
                heightPixels = widthPixels * 6 / 10;
            }
            if (heightSize > 0) {
                heightPixels = (heightPixels > heightSize ? heightSize : heightPixels);
            }
        }
        // Final guard so that the bitmap is never created with zero height.
        if (heightPixels == 0) {
            heightPixels = widthPixels * 6 / 10;
        }
        setMeasuredDimension( widthPixels , heightPixels ) ;

        // The bitmap is built once, on the first measure with a non-zero width. Later size changes
        // do not rebuild it, and onSizeChanged only logs.
        if (paint==null && widthPixels > 0) {
            init();
        }
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        try {
            if ( iscandraw ) {
                // The cache already holds every stroke; the path is drawn on top so the current
                // stroke shows at once.
                canvas.drawBitmap( cachebBitmap , 0 , 0 , null );
                canvas.drawPath( path , paint );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onSizeChanged( int w , int h , int oldw , int oldh) {
        super.onSizeChanged( w , h , oldw , oldh );
        if ( iscandraw ) {
            if ( cachebBitmap != null ) {
                int curW = cachebBitmap.getWidth( );
                int curH = cachebBitmap.getHeight( );
                Log.i( "PaintView" , "onSizeChanged w:" + w + ",h:" + h + ",curW:" + curW +",curH:" + curH );
            } else {
                Log.i( "PaintView" , "onSizeChanged w:" + w + ",h:" + h );
            }
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // While drawing is disabled, the view still returns true and so swallows touches without
        // drawing.
        if ( iscandraw ) {
            float eventX  = event.getX(  );
            float eventY  = event.getY(  );
            switch ( event.getAction(  ) ) {
                case MotionEvent.ACTION_DOWN:
                    if ( needInit ) {
                        clear( false );
                        needInit = false ;
                    }
                    path.moveTo( eventX , eventY );


                    lastTouchX   = eventX ;
                    lastTouchY   = eventY ;
                    return true ;

                // ACTION_MOVE falls through to ACTION_UP on purpose, so that both extend the path
                // and repaint.
                case MotionEvent.ACTION_MOVE :
                    hasdraw      = true ;
                case MotionEvent.ACTION_UP :
                    resetDirtyRect( eventX , eventY ) ;                     //重置脏区域
                    // Batched points between events are replayed in order, so fast strokes keep
                    // their shape and the dirty rectangle covers all of them.
                    int historySize = event.getHistorySize( );
                    for ( int i = 0 ; i <historySize ;i ++ ) {
                        float  historicalX = event.getHistoricalX( i );
                        float  historicalY = event.getHistoricalY( i );
                        expandDirtyRect( historicalX , historicalY );
                        path.lineTo( historicalX , historicalY );
                    }
                    path.lineTo( eventX  , eventY);
                    if ( cacheCanvas != null ) {
                        // The whole accumulated path is redrawn onto the cache at each step.
                        // Points drawn again simply land on the same pixels.
                        cacheCanvas.drawPath( path , paint );                     //将每步路径绘制到内存缓存Canvas
                    }
                    // Widens the dirty rectangle by half the stroke width because the stroke is
                    // centred on the path. For example, last point (10,20) and current point
                    // (50,5) give the region 6,1 to 54,24.
                    invalidate((int)(dirtyRect.left - HALF_STROKE_WIDTH),
                            (int)(dirtyRect.top - HALF_STROKE_WIDTH),
                            (int)(dirtyRect.right + HALF_STROKE_WIDTH),
                            (int)(dirtyRect.bottom + HALF_STROKE_WIDTH));
                    // 记录最后一个触摸事件
                    lastTouchX = eventX ;
                    lastTouchY = eventY ;
                    return true ;

                default:
                    return false ;
            }
        }
        return true;
    }

    /**
     * Called when replaying history to ensure the dirty region includes all
     * points.
     */
    private void expandDirtyRect(float historicalX , float historicalY) {
        // else-if is enough because after resetDirtyRect left is at most right, so a point cannot
        // lie both left and right of the rectangle.
        if ( historicalX < dirtyRect.left ) {
            dirtyRect.left = historicalX;
        } else if ( historicalX > dirtyRect.right ) {
            dirtyRect.right = historicalX;
        }
        if ( historicalY < dirtyRect.top ) {
            dirtyRect.top = historicalY;
        } else if ( historicalY > dirtyRect.bottom ) {
            dirtyRect.bottom = historicalY;
        }
    }

    /**
     * 以上一个触摸点和当前触摸点重置脏区域
     */
    private void resetDirtyRect(float eventX , float eventY) {
        // The rectangle starts as the box spanning the previous and the current touch point.
        // expandDirtyRect then grows it with any historical points.
        dirtyRect.left  = Math.min( lastTouchX , eventX );
        dirtyRect.right = Math.max( lastTouchX , eventX );
        dirtyRect.top   = Math.min( lastTouchY , eventY );
        dirtyRect.bottom= Math.max( lastTouchY , eventY );
    }

    public void recycleBitmap(){
        if ( cachebBitmap!=   null &&  ! cachebBitmap.isRecycled() ) {
            // The canvas is moved off the bitmap before recycle. After this cachebBitmap is null,
            // and it only comes back through init.
            cacheCanvas.setBitmap( mFreeBitmap );
            cachebBitmap.recycle();  //回收图片所占的内存  
            cachebBitmap = null ;
            Log.i( "PaintView" , "PaintView recycle" );
        }
    }


    //计算指定字符串的宽度
    public static float getFontlength( Paint paint , String str ) {
        if ( str == null ) {
            str = "" ;
        }
        return paint.measureText( str );
    }

    //计算指定字符串的高度
    public static float getFontHeight( Paint paint ) {
        FontMetrics fm = paint.getFontMetrics(  );
        // Ascent is negative, so descent minus ascent is the full height of the text box.
        return fm.descent - fm.ascent ;
    }

    //计算文字基线相对顶部的偏移
    public static float getFontLeading( Paint paint ) {
        FontMetrics fm = paint.getFontMetrics(  );
        return fm.leading-fm.ascent ;
    }
    // 将当前Bitmap编码为PNG字节数组
    public byte[] saveBmpToPngByte( ) {
        Log.d( "PaintView" , "SAVE BMP..." ) ;
         ByteArrayOutputStream fileOs = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the quality argument 0 is ignored. If compress throws, the error
            // is logged and whatever bytes were written are returned, which may be none.
            cachebBitmap.compress( Bitmap.CompressFormat.PNG , 0 , fileOs);
            fileOs.flush(  );
            fileOs.close(  );
        } catch ( Exception e ) {
            Log.e( "PaintView" , "存储图像失败:" + e.toString()) ;
        }
        return fileOs.toByteArray();
    }

    @SuppressWarnings("unused")
    private static float scalaFonts(final int iPixel){
        float retFont = iPixel;
        return retFont ;
    }

    public boolean isIscandraw() {
        return iscandraw;
    }

    public void setIscandraw(boolean iscandraw) {
        this.iscandraw = iscandraw;
    }

    public boolean isHasdraw() {
        return hasdraw;
    }
    public void setHasdraw(boolean hasdraw) {
        this.hasdraw = hasdraw;
    }
}
