/*
 * Shows a looping GIF animation. The constructor loads the wait drawable through GifDecoder.
 * setGifStream decodes a stream and fixes a draw position centered on the screen from frame 1's
 * size. onDraw paints the next frame, pauses 150 ms and invalidates itself, so drawing repeats for
 * as long as the view is shown. The context must be an Activity, because the screen size is read
 * from its window manager.
 */
package com.nd.android.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.nd.android.player.R;
import com.nd.android.player.util.GifDecoder;

import java.io.InputStream;

public class GIFView extends View {
    InputStream is = null;

    GifDecoder gif;

    Context context = null;
    
    /**
     * frame counts draws without wrapping; onDraw reduces it modulo frameCount to pick the frame
     * shown.
     */
    int frame = 0;
    int frameCount = 0;

    Bitmap progress = null;

    Paint mPaint = null;

    int screenWidth, screenHeight, viewWidth, viewHeight, drawX, drawY,
            centerX, centerY;

    public GIFView(Context context) {
        super(context);
        this.context = context;
        gif = new GifDecoder(); 
        mPaint = new Paint();
        setGifResourse(R.drawable.wait);
    }

    public void setGifResourse(int id) {
        InputStream is = this.getResources().openRawResource(id);
        setGifStream(is);
    }

    public void setGifStream(InputStream is) {
        gif.read(is);
        frameCount = gif.getFrameCount();
        Bitmap bm = gif.getFrame(1);

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();

        // Takes 25 pixels off the screen height before centering. Example: a 480x800 screen and a
        // 100x100 frame give centerX 240, centerY 387 and a draw origin of (190, 337).
        screenHeight = display.getHeight() - 25;
        // These fall back to the screen size while the view isn't laid out and reports 0. drawX
        // and drawY come from the screen center, not from these values.
        viewWidth = getWidth() == 0 ? screenWidth : getWidth();
        viewHeight = getHeight() == 0 ? screenHeight : getHeight();

        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        drawX = centerX - bm.getWidth() / 2;
        drawY = centerY - bm.getHeight() / 2;
    }

    public int getViewWidth() {
        return gif.getFrame(1).getWidth();

    }

    public int getViewHeight() {
        return gif.getFrame(1).getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress = gif.getFrame(frame);
        Paint paint = mPaint;
        frame++;
        // The first draw shows frame 1 (frame goes from 0 to 1), then frame 2 and so on, wrapping
        // to 0 after frameCount - 1.
        int relTime = frame%frameCount;
        progress = gif.getFrame(relTime);
        canvas.drawBitmap(progress, drawX, drawY, paint);

        // Throttle the animation, then redraw with the next frame
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        invalidate();
    }
}
