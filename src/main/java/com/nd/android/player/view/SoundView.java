/*
 * Draws a vertical seven-bar volume meter that the user sets by touch. init reads dp-scaled sizes
 * and the current music-stream volume, and touches map a y position to a volume value. setIndex
 * halves that value into a lit-bar count from 0 to 7, notifies the listener when the count
 * changes, and redraws. onDraw paints the unlit bars above the lit ones. The size fields are
 * static, so each instance's init overwrites them for every instance.
 */
package com.nd.android.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.player.R;
import com.nd.android.player.util.TheUtility;

public class SoundView extends View {
    public static final String TAG = "SoundView";// 用于调试显示信息
    private int bitmapWidth;// 图片的宽带
    private int bitmapHeight;// 图片的高度
    private Bitmap bm;// 图片属性
    private Bitmap bm1;// 图片属性
    private static int VOLUME_BAR_HEIGHT = 13;// 音量条的高度
    private static int VOLUME_BAR_SUM = 7;// 音量条的数量
    public static int MY_HEIGHT = 116;// MyView的高度
    public static int MY_WIDTH = 55;// MyView的宽度
    private int index;//当前值
    private OnVolumeChangedListener mOnVolumeChangedListener;
    private Context mContext;
    public static int VOLUME_BAR_MARGIN = 10;// View的上方空白区，减少部分长度，方面设置等

    public interface OnVolumeChangedListener {
        /**
         * Receives the raw value passed to setIndex, not the halved bar count.
         */
        void setYourVolume(int index);
    }

    public void setOnVolumeChangeListener(OnVolumeChangedListener l){
        mOnVolumeChangedListener = l;
    }
    
    public SoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SoundView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void init(){
        VOLUME_BAR_HEIGHT = TheUtility.convertDpsToPixels(mContext, 13);// 音量条的高度
        MY_HEIGHT = TheUtility.convertDpsToPixels(mContext, 116);// MyView的高度
        MY_WIDTH = TheUtility.convertDpsToPixels(mContext, 55);// MyView的宽度
        VOLUME_BAR_MARGIN = TheUtility.convertDpsToPixels(mContext, 10);// View的上方空白区，减少部分长度，方面设置等
        bm = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.sound_line_press);
        bm1 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.sound_line);
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
        // No listener is set yet during construction, so this initial volume never triggers a
        // callback.
        setIndex(((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // Turns the touch height into a row counted from the top. Example: with MY_HEIGHT 116
        // (density 1) and y 58, n = 3, setIndex gets (7 - 3) * 2 = 8, and four bars light. Touches
        // far enough above the view make n negative and clamp to seven bars; touches below it
        // clamp to zero.
        int n = VOLUME_BAR_SUM * y / MY_HEIGHT;
        setIndex((VOLUME_BAR_SUM - n)*2);
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws tmpindex unlit bars (sound_line) from the top, then index lit bars
        // (sound_line_press) for the rest. Bar i sits VOLUME_BAR_HEIGHT * i below the top margin.
        int tmpindex = VOLUME_BAR_SUM - index;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sound);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i != tmpindex; i++) {
            canvas.drawBitmap(bm1, new Rect(0, 0, bitmapWidth, bitmapHeight),
                    new Rect(VOLUME_BAR_MARGIN, VOLUME_BAR_HEIGHT * i
                            + VOLUME_BAR_MARGIN, bitmapWidth + VOLUME_BAR_MARGIN,
                            VOLUME_BAR_HEIGHT * i + bitmapHeight
                                    + VOLUME_BAR_MARGIN), null);
        }
        for (int i = tmpindex; i != VOLUME_BAR_SUM; i++) {
            canvas.drawBitmap(bm, new Rect(0, 0, bitmapWidth, bitmapHeight),
                    new Rect(VOLUME_BAR_MARGIN, VOLUME_BAR_HEIGHT * i
                            + VOLUME_BAR_MARGIN, bitmapWidth + VOLUME_BAR_MARGIN,
                            VOLUME_BAR_HEIGHT * i + bitmapHeight
                                    + VOLUME_BAR_MARGIN), null);
        }
        super.onDraw(canvas);
    }

    /**
     * Integer halving maps n to a bar count clamped to 0..7, so anything from 14 up lights all
     * seven bars. The listener fires only when the count changes: 8 then 9 both give 4 bars, so
     * the second call is silent. invalidate runs every time.
     */
    public void setIndex(int n) {
        int temp = n/2;
        if (temp > VOLUME_BAR_SUM) 
            temp = VOLUME_BAR_SUM;
        else if (temp < 0) 
            temp = 0;
        if(index != temp) {
            this.index = temp;
            if(mOnVolumeChangedListener != null)
                mOnVolumeChangedListener.setYourVolume(n);
        }
        invalidate();
    }
}
