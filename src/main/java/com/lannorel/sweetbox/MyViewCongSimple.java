/*
 * Draws twelve rounded stripes that move outward from the view center over 40 frames, easing out,
 * while their color moves along a gradient from StartColor to EndColor and their alpha rises and
 * then falls. init builds a 40-pixel gradient and one stripe bitmap in rect, which all twelve
 * matrices draw. startAnimation resets the state; the next draw only sets the frame to 0 and
 * invalidates, and each later draw places the copies 30 degrees apart, then has rect.step redraw
 * the stripe for the next frame.
 */
package com.lannorel.sweetbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class MyViewCongSimple extends View {

    private float mSpeed;

    private boolean GO;
    private int mSmallestSize;
    private int mWidth;
    private int mHeight;
    private float mDensity;
    /**
     * mtr is sized from this when the fields are initialized.
     */
    private int mCount = 12;
    rect r;
    /**
     * Read only by createGradient during init, so changing these later has no effect.
     */
    public int StartColor = 0xFFFF9100;
    public int EndColor = 0xFFD32F2F;
    private boolean mInit = false; // first frame
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    private Bitmap mGradient;
    private Paint mClearPaint;
    /**
     * Replaced in init: 24 dp on tablets, 18 dp otherwise; the stripe bitmap is this tall and
     * three times as wide.
     */
    public int StripeA = 24; //DP
    private String TAG = "MyView";
    /**
     * Frame count of the motion and width in pixels of the gradient; mAlpFrame is when alpha
     * peaks.
     */
    private int mMaxFrames = 40;
    private int mAlpFrame = 20;
    private int mFrame = 0;
    private Context mContext;
    private Matrix[] mtr = new Matrix[mCount];

    public MyViewCongSimple(Context context) {
        super(context);
        init(context);
    }

    public MyViewCongSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyViewCongSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "===SIZE CHANGED===");
        mHeight = h;
        mWidth = w;
        mSmallestSize = w < h ? w : h;
        // Example: 1080x1920 at density 3 with 18 dp gives (540 - 81) / 40 = 11.475 px; at frame
        // 40 the offset is 459, which puts the stripe's outer end 540 px out, half the smaller
        // side.
        mSpeed = (((mSmallestSize / 2) - ((StripeA * 3 * mDensity) / 2)) / mMaxFrames);
        Log.d(TAG, "w : " + w + " h : " + h + " smallest : " + mSmallestSize + " Speed : " + mSpeed);
    }

    public void startAnimation() {
        mInit = false;
        GO = true;
        this.invalidate();
    }

    public void init(Context context) {
        Log.d(TAG, "===INIT===");
        mContext = context;
        StripeA = (context.getResources().getBoolean(R.bool.is_tablet)) ? 24 : 18; //TABLET PATCH
        mDensity = context.getResources().getDisplayMetrics().density;
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator(0.5f);
        mClearPaint = new Paint();
        mClearPaint.setAntiAlias(true);
        mClearPaint.setFilterBitmap(true);
        // Must come before rect is built, since rect.init samples mGradient.
        mGradient = createGradient();
        for (int i = 0; i < mtr.length; i++) {
            mtr[i] = new Matrix();
        }
        r = new rect((int) (StripeA * mDensity));
    }

    private Bitmap createGradient() {
        // One pixel per frame, so getPixel(k, 0) is the color for frame k.
        Bitmap b = Bitmap.createBitmap(mMaxFrames, 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setShader(new LinearGradient(0, 0, mMaxFrames, 0, StartColor, EndColor, Shader.TileMode.CLAMP));
        c.drawPaint(p);
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (GO) {
            if (!mInit) {
                Log.d(TAG, "===ONDRAW INIT===");
                mInit = true;
                mFrame = 0;
                invalidate();
            } else {
                int rot = 360 / mCount;
                // DecelerateInterpolator gives 1 - (1 - t)^2; at frame 20 that is 0.75, so 11.475
                // * 20 * 0.75, about 172 px.
                float trn = mSpeed * mFrame * decelerateInterpolator.getInterpolation((1f / mMaxFrames) * mFrame);
                if (mFrame > mAlpFrame) {
                    // An AccelerateInterpolator factor of 0.5 gives t^1, a straight fade: frame 30
                    // gets 127, frame 40 gets 0.
                    float alpf = accelerateInterpolator.getInterpolation(1 - (1f / (mMaxFrames - mAlpFrame) * (mFrame - mAlpFrame))) * 255f;
                    mClearPaint.setAlpha((int) alpf);
                } else if (mFrame < mAlpFrame) {
                    // Rises by 13 per frame, 0 at frame 0 and 247 at frame 19.
                    mClearPaint.setAlpha(mFrame * 13);
                    Log.d(TAG, "preAlpha : " + (mFrame * 13));
                } else {
                    mClearPaint.setAlpha(255);
                }
                for (int i = 0; i < mtr.length; i++) {
                    // Read from the last call: shift by trn, turn about the bitmap center, then
                    // put that center on the view center.
                    mtr[i].setTranslate(mWidth / 2, mHeight / 2);
                    mtr[i].preTranslate(-r.bm.getWidth() / 2, -r.bm.getHeight() / 2);
                    mtr[i].preRotate(rot * i, r.bm.getWidth() / 2, r.bm.getHeight() / 2);
                    mtr[i].preTranslate(trn, 0);
                    canvas.drawBitmap(r.bm, mtr[i], mClearPaint);
                }

                if (mFrame < mMaxFrames) {
                    // Steps with the current mFrame, so the stripe drawn on frame k + 1 uses frame
                    // k's color and length.
                    r.step();
                    mFrame++;
                    invalidate();
                } else {
                    GO = false;
                }
            }
        }
    }

    private class rect {
        public Bitmap bm;
        private Canvas c;
        private Paint p;
        private RectF rF;
        private int h;
        private int w;
        private float r;
        private float step;

        public rect(int a) {
            // With radius a / 2 the rounded ends are semicircles.
            w = a * 3;
            h = a;
            r = a / 2f;
            init();
        }

        private void init() {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            c = new Canvas(bm);
            p = new Paint();
            p.setColor(mGradient.getPixel(0, 0));
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            step = (h * 2f / mMaxFrames);
            // Starts as an h by h square at the right end, which the radius makes a circle.
            rF = new RectF(h * 2F, 0, w, h);
            c.drawRoundRect(rF, r, r, p);
        }

        public void step() {
            // Clears the bitmap first because drawRoundRect paints only inside the shape.
            c.drawColor(0, PorterDuff.Mode.CLEAR);
            p.setColor(mGradient.getPixel(mFrame, 0));
            // The left edge moves 2h / 40 per frame toward 0, so the stripe grows from a circle
            // toward the full 3a width.
            rF = new RectF(2f * h - step * mFrame, 0, w, h);
            c.drawRoundRect(rF, r, r, p);
        }
    }

}
