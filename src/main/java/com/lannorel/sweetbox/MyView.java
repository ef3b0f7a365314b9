/*
 * Custom view that draws one game tile from the bitmaps in MainActivity.BB and animates it by
 * scheduling its own redraws. The first visible draw picks a random rotation and variant and sets
 * up paints and matrices. Each later draw renders according to STAGE, and mFrame counts draws to
 * step the shake and the 30-frame click animation. Redraws come from invalidate() directly or from
 * RInv posted on mHandler. Both paths stop while pause() has cleared isRunning, and resume()
 * restarts an unfinished animation.
 */
package com.lannorel.sweetbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import java.util.Random;

/**
 * Draws one tile from MainActivity.BB. STAGE selects the mode: 0 still, MYVIEW_START still or
 * shaking while mPostAnim is set, MYVIEW_PRESS enlarged, MYVIEW_CLICK the 30-frame animation.
 */
public class MyView extends View {


    String TAG = "MyView";

    /**
     * Multiplied into the animation frames through pt_color_overlay: with opaque red, each frame
     * keeps its red channel and alpha while green and blue become zero.
     */
    int OVERLAY_COLOR = 0xffff0000;

    int STAGE = 0;
    int SKIN = 1;
    /**
     * Draw counter. Values 0..29 index the click frames, and 30 or more means finished. During the
     * shake it cycles through -1..1.
     */
    int mFrame = 0;
    boolean VISIBLE = false;
    boolean mPostAnim = false;
    boolean END = false;
    /**
     * Clearing this makes the next visible draw repeat the setup and pick a new rotation and
     * variant.
     */
    boolean mInit = false;

    private float mDensity;

    private boolean isRunning = true;
    /**
     * Delay in ms between redraws in the second half of the click animation.
     */
    private int ANIM_TIMER = 30;
    private Paint pt_clear = new Paint();
    private Paint pt_overlay = new Paint();
    private Paint pt_color_overlay = new Paint();
    private Paint pt_overlay_anim = new Paint();
    private Matrix mx_center_rotate = new Matrix();
    private Matrix mx_no_rotate = new Matrix();
    private Bitmap layer;
    private GestureDetector gestureDetector;
    private MtrRepeatAnim RAnim = new MtrRepeatAnim();
    public int mRandomRotation = 0;
    public int mRandomImg = 1;
    /**
     * Read from BitmapBuffer when the field is initialized, so MainActivity.BB must already exist
     * when a MyView is constructed.
     */
    private Random random = MainActivity.BB.r;
    private float mHalfSize, mSize;
    /**
     * Checks isRunning when it runs, not when it is posted, so a pause after posting still stops
     * the loop.
     */
    final Runnable RInv= new Runnable() {
        public void run() {
            if(isRunning) MyView.this.invalidate();
        }
    };

    public MyView(Context context) {
        super(context);
        init(null, 0);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    Handler mHandler = new Handler();

    /**
     * Only blocks new redraws; an RInv already posted still runs but does nothing.
     */
    public void pause() {
        isRunning = false;
    }

    public void resume() {
        isRunning = true;
        // Restarts the loop only while an animation is still in progress: any stage except a still
        // MYVIEW_START, with frames left.
        if((STAGE!=ViewStage.MYVIEW_START || mPostAnim) && mFrame<30)
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (VISIBLE) {

            // Runs once, until mInit is cleared. BB.stay[0] must already be loaded at this point.
            if (!mInit) {
                END = false;
                mInit = true;
                mDensity = getResources().getDisplayMetrics().density;
                SKIN = MainActivity.getSkin();
                // nextInt(4) gives 0..3, so the angle is 0, 90, 180 or 270 degrees.
                mRandomRotation = random.nextInt(4) * 90;
                // Variant index 0..2 into BB.stay, BB.anim and BB.overlay.
                mRandomImg = random.nextInt(3);
                // helpers
                mHalfSize = MainActivity.BB.stay[0].getHeight() / 2;
                mSize = MainActivity.BB.stay[0].getHeight();

                if (layer == null) {
                    // Canvas-sized layer, allocated on the first setup and only cleared to
                    // transparent on later ones.
                    layer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    layer.eraseColor(Color.TRANSPARENT);
                }

                // setRotate replaces whatever an earlier init or stage left in the matrix. Stages
                // MYVIEW_START to MYVIEW_CLICK reset it with setScale on each draw.
                mx_center_rotate.setRotate(mRandomRotation, mHalfSize, mHalfSize);

                RAnim.init();

                // ANTI_ALIAS
                pt_clear.setFilterBitmap(true);
                pt_overlay.setFilterBitmap(true);
                pt_color_overlay.setFilterBitmap(true);
                pt_overlay_anim.setFilterBitmap(true);
                pt_clear.setAntiAlias(true);
                pt_overlay.setAntiAlias(true);
                pt_color_overlay.setAntiAlias(true);
                pt_overlay_anim.setAntiAlias(true);

                pt_color_overlay.setColorFilter(new PorterDuffColorFilter(OVERLAY_COLOR, PorterDuff.Mode.MULTIPLY));
            }

            switch (STAGE) {
                case 0:
                    canvas.drawBitmap(MainActivity.BB.stay[mRandomImg], mx_center_rotate, pt_clear);
                    break;
            }

            switch (STAGE) {
                case ViewStage.MYVIEW_START:

                    // Rebuilding the matrix from setScale on every draw keeps the ±2 px shake
                    // offset from adding up across frames.
                    mx_center_rotate.setScale(1, 1, mHalfSize, mHalfSize);
                    mx_no_rotate.setScale(1, 1, mHalfSize, mHalfSize);
                    mx_center_rotate.postRotate(mRandomRotation, mHalfSize, mHalfSize);

                    if (!mPostAnim) {
                        canvas.drawBitmap(MainActivity.BB.stay[mRandomImg], mx_center_rotate, pt_clear);
                        // Only skin 1 draws the overlay in this stage, using mx_no_rotate: the
                        // same scale, without the random rotation.
                        if (SKIN == 1)
                            canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_no_rotate, pt_clear);

                    }
                    if (mPostAnim) {
                        // shake left and right on alternating frames
                        if(mFrame==1) {
                            // Trace: with mFrame 0 the tile shifts -2 and the counter becomes 1.
                            // With mFrame 1 it shifts +2, the counter is set to -1 and the
                            // increment at the end brings it to 0, so the offset alternates on
                            // each draw.
                            mFrame = -1;
                            mx_center_rotate.postTranslate(2, 0);
                            mx_no_rotate.postTranslate(2, 0);
                        } else {
                            mx_center_rotate.postTranslate(-2, 0);
                            mx_no_rotate.postTranslate(-2, 0);
                        }
                        canvas.drawBitmap(MainActivity.BB.stay[mRandomImg], mx_center_rotate, pt_clear);
                        if (SKIN == 1)
                            canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_no_rotate, pt_clear);
                        // Keeps the shake going about every 50 ms while mPostAnim stays set and
                        // the view is running.
                        mHandler.postDelayed(RInv, 50);
                    }
                    break;
            }

            switch (STAGE) {
                case ViewStage.MYVIEW_PRESS:
                    // The pressed tile is drawn 10% larger about the (mHalfSize, mHalfSize) pivot;
                    // this stage schedules no further redraw.
                    mx_center_rotate.setScale(1.1f, 1.1f, mHalfSize, mHalfSize);
                    mx_no_rotate.setScale(1.1f, 1.1f, mHalfSize, mHalfSize);
                    mx_center_rotate.postRotate(mRandomRotation, mHalfSize, mHalfSize);
                    canvas.drawBitmap(MainActivity.BB.stay[mRandomImg], mx_center_rotate, pt_clear);
                    if (SKIN == 1)
                        canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_no_rotate, pt_clear);
                    break;
            }

            switch (STAGE) {
                case ViewStage.MYVIEW_CLICK:

                    mx_center_rotate.setScale(1, 1, mHalfSize, mHalfSize);
                    mx_no_rotate.setScale(1, 1, mHalfSize, mHalfSize);
                    mx_center_rotate.postRotate(mRandomRotation, mHalfSize, mHalfSize);

                    // The still image goes down first and the red-tinted frame is drawn on top of
                    // it.
                    canvas.drawBitmap(MainActivity.BB.stay[mRandomImg], mx_center_rotate, pt_clear);

                    // Frame 0 marks the start of a click, so the repeat helper's counter and
                    // direction go back to their start values.
                    if (mFrame == 0)
                        RAnim.reset();

                    if (mFrame < 30) {
                        canvas.drawBitmap(MainActivity.BB.anim[mRandomImg][mFrame], mx_center_rotate, pt_color_overlay);
                        if (SKIN == 1)
                            canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_no_rotate, pt_clear);
                        if (SKIN == 2) {
                            // Fades the overlay in: alpha 8 * mFrame runs 0, 8, ... 232 over
                            // frames 0..29, then jumps to 255 once the animation has finished.
                            pt_overlay_anim.setAlpha(8 * mFrame);
                            canvas.drawBitmap(MainActivity.BB.overlay[0], mx_no_rotate, pt_overlay_anim);
                        }
                        if (SKIN == 3) {
                            pt_overlay_anim.setAlpha(8 * mFrame);
                            // Skin 3 rotates its overlay together with the tile, while skins 1 and
                            // 2 use the unrotated matrix.
                            canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_center_rotate, pt_overlay_anim);
                        }
                        // first half redraws immediately, second half is delayed
                        if (mFrame < 15) {
                            if (isRunning)
                                invalidate();
                        } else {
                            mHandler.postDelayed(RInv, ANIM_TIMER);
                        }

                    } else {
                        // Once finished, the view keeps drawing the last frame (index 29) and
                        // schedules nothing more, so it changes only when something else
                        // invalidates it.
                        canvas.drawBitmap(MainActivity.BB.anim[mRandomImg][29], mx_center_rotate, pt_color_overlay);
                        if (SKIN == 1)
                            canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_no_rotate, pt_clear);
                        if (SKIN == 2) {
                            pt_overlay_anim.setAlpha(255);
                            canvas.drawBitmap(MainActivity.BB.overlay[0], mx_no_rotate, pt_overlay_anim);
                        }
                        if (SKIN == 3) {
                            pt_overlay_anim.setAlpha(255);
                            canvas.drawBitmap(MainActivity.BB.overlay[mRandomImg], mx_center_rotate, pt_overlay_anim);
                        }

                    }
                    break;
            }
            // mFrame stops at 31. resume() and stage MYVIEW_CLICK treat any value of 30 or more as
            // finished.
            if(mFrame<31) mFrame++;

        }

    }

    /**
     * Alpha ping-pong helper: step walks i up from 0 to `to` and back down again, and sets pnt's
     * alpha from i.
     */
    class MtrRepeatAnim {

        int i = 0, to = 30;
        boolean up = true;
        Matrix mtr = new Matrix();
        Paint pnt = new Paint();

        void init() {
            pnt.setAntiAlias(true);
            pnt.setFilterBitmap(true);
        }

        void reset() {
            i = 0;
            up = true;
        }

        void step() {
            if (up) i++;
            else i--;
            // The direction flips exactly at the ends, so i stays within 0..to.
            if (i == to) up = false;
            else if (i == 0) up = true;

            // With to = 30, 255/30 is 8 in integer math, so alpha runs 0, 8, ... 240 and never
            // reaches 255.
            pnt.setAlpha(i * (255/to));
        }

    }
}
