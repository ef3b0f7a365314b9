/*
 * Spins the bm_fly bitmap around the view center, 5 degrees per frame, at a distance of 20% of the
 * view width while Go is set. The first draw loads the bitmap, paint and matrix and draws nothing;
 * later draws invalidate again until pause clears isRunning, and resume restarts the loop.
 */
package com.lannorel.sweetbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyViewFly extends View {

    private int mFrameWidth;
    private int mFrameHeight;
    private Bitmap b;
    private Paint p;
    private Matrix m;

    String TAG = "ViewFly";
    boolean Go = false;
    boolean isRunning = true;
    private int mFrameCounter = 0;
    private float rotation = 0;
    private float speed = 5;


    public void pause() {
        isRunning = false;
    }

    public void resume() {
        isRunning = true;
        invalidate();
    }

    public MyViewFly(Context context) {
        super(context);
        init(null, 0);
    }

    public MyViewFly(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyViewFly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFrameWidth = w;
        mFrameHeight = h;
    }

    private void init(AttributeSet attrs, int defStyle) {

    }

    boolean mInit = false;

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (Go) {
            if (!mInit) {
                mInit = true;
                p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                b = BitmapFactory.decodeResource(getResources(),R.drawable.bm_fly);
                m = new Matrix();
            } else {
                // Wraps the angle so it stays near 0 to 365 degrees.
                if (rotation > 360) {
                    rotation = rotation - 360;
                }
                rotation += speed;
                m.setTranslate(mFrameWidth / 2, mFrameHeight / 2);
                // Read in order: shift right by 0.2 of the width, move to the center, rotate about
                // the center; for a 1000 px view the bitmap's corner orbits at 200 px.
                m.preTranslate(mFrameWidth*0.2f, 0);
                m.postRotate(rotation, mFrameWidth / 2, mFrameHeight / 2);
                canvas.drawBitmap(b, m, p);
            }
            // Without this the loop stops; resume invalidates again to restart it.
            if (isRunning) {
                invalidate();
            }
        }
    }
}
