/*
 * Animates a one-shot burst of tinted particles from a point above the view's center: each
 * particle flies outward along a random angle, slows down, then falls with growing speed. init
 * builds the particle list, and onDraw seeds it on the first draw after Go is set, then draws
 * every particle with its own matrix and requests the next frame. Stepping is posted to mHandler,
 * so it runs after the current onDraw returns. On counter 60 the particles are painted into the
 * congBitmap held on MainActivity.BB, that bitmap is drawn, and StartCong.end() is called; callers
 * clear mInit and set Go to restart.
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
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class MyViewCong extends View {

    private int mFrameWidth;
    private int mFrameHeight;
    private float mFrameDens;
    private float bitmapX;
    private float bitmapY;
    private long time;
    Thread myThread;
    private Paint paint;
    String TAG = "ViewCong";
    boolean Go = false;
    private Context c;

    /**
     * In dp; lifts the burst center by 40 dp and sets the base fall speed to 40 * density / 135 px
     * per step.
     */
    private float DOWN_OFFSET = 40f;
    /**
     * Replaced in init by a dimension resource, so 9 only holds until then.
     */
    private float MAX_SPEED = 9f;
    private int COUNT = 200;
    /**
     * Computed from the initial 200, so API levels below 11 get 66 particles.
     */
    private int COUNT_NO_HA = COUNT / 3;
    /**
     * Each particle picks one of these colors at random in point.init.
     */
    private int[] color = getResources().getIntArray(R.array.CongColors);
    private ArrayList<point> pointList = new ArrayList<>();
    private float RANDOM_SCALE;
    private Random random = new Random();
    /**
     * The seeding draw sets it to 0 and the end of that onDraw makes it 1, so the moving frames
     * run 1 to 59 and 60 is the still frame.
     */
    private int mFrameCounter = 0;
    boolean mInit = false; //FLAG OF INIT
    Handler mHandler = new Handler();

    public MyViewCong(Context context) {
        super(context);
        c = context;
        init(null, 0);
    }

    public MyViewCong(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
        init(attrs, 0);
    }

    public MyViewCong(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        c = context;
        init(attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mFrameWidth = w;
        mFrameHeight = h;
        // The shared bitmap is created again when the view outgrows it. Otherwise it is only
        // cleared.
        if (MainActivity.BB.congBitmap == null || MainActivity.BB.congBitmap.getWidth() < w || MainActivity.BB.congBitmap.getHeight() < h) {
            // Sized to the view, so point.init and the still frame share one coordinate space.
            MainActivity.BB.congBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
        } else {
            MainActivity.BB.congBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    private void init(AttributeSet attrs, int defStyle) {

        if (Build.VERSION.SDK_INT < 11) COUNT = COUNT_NO_HA;

        // Half the particle size; pre-translating by it puts the bitmap's center on the rotation
        // pivot.
        bitmapX = MainActivity.BB.congParticle.getWidth() / 2;
        bitmapY = MainActivity.BB.congParticle.getHeight() / 2;

        TypedValue outValue = new TypedValue();

        if (MainActivity.POSITION == 0 || MainActivity.POSITION == 2 || MainActivity.POSITION == 3) {
            getResources().getValue(R.dimen.particle_speed_small, outValue, true);
            // For example 200 becomes 150, or 66 becomes 50 below API 11.
            COUNT -= (COUNT / 4);
        } else getResources().getValue(R.dimen.particle_speed, outValue, true);

        for (int i = 0; i < COUNT; i++) {
            pointList.add(new point());
        }
        // Read after the loop, but points use MAX_SPEED only in point.init, which runs on the
        // first drawn frame.
        MAX_SPEED = outValue.getFloat();
        mFrameDens = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (Go) { //FLAG TO START
            if (!mInit) {
                time = System.currentTimeMillis(); //RENDER TIME
                mInit = true; //FIRST FRAME
                mFrameCounter = 0; //FRAME COUNTER
                // With 150 points, indices 0 to 17 and 36 to 149 get one extra dp per step and 18
                // to 35 get none.
                for (int i = 0; i < pointList.size(); i++) {
                    if (i < pointList.size() / 8) {
                        pointList.get(i).speedUp = 1 * mFrameDens; //MORE SPEED FOR CENTER
                    } else if (i < (pointList.size() / 8) * 2) {
                        pointList.get(i).speedUp = 0; //NORMAL SPEED
                    } else {
                        pointList.get(i).speedUp = 1 * mFrameDens;
                    }
                    pointList.get(i).init();
                }
            } else {
                // The runnable reads mFrameCounter after the increment at the end of onDraw, so
                // the one posted on counter 59 sees 60 and switches every paint to filtered,
                // anti-aliased drawing before the still frame.
                mHandler.post(new Runnable() {
                    public void run() {
                        for (point p : pointList) {
                            if (mFrameCounter < 60) {
                                p.step();
                            } else {
                                p.paint.setAntiAlias(true);
                                p.paint.setFilterBitmap(true); //STATIC FRAME - HI QUALITY
                            }
                        }
                    }
                });

                if (mFrameCounter < 60) { // 0~59 FRAME
                    for (point p : pointList) {
                        canvas.drawBitmap(MainActivity.BB.congParticle, p.matrix, p.paint);
                    }
                } else { // 60  FRAME TO STATIC
                    // The still frame goes into the shared bitmap first, so the final image stays
                    // there after the loop stops.
                    Canvas c = new Canvas(MainActivity.BB.congBitmap);
                    for (point p : pointList) {
                        c.drawBitmap(MainActivity.BB.congParticle, p.matrix, p.paint);
                    }
                    canvas.drawBitmap(MainActivity.BB.congBitmap, 0, 0, paint);
                    StartCong.end();
                }
            }
            // Logs the milliseconds since the seeding draw, covering the moving frames.
            if (mFrameCounter == 59) {
                time = System.currentTimeMillis() - time;
                Log.d(TAG, "RENDER TIME [ " + time + " ] HA : " + (Build.VERSION.SDK_INT >= 11 && canvas.isHardwareAccelerated()));
            }
            // Stops requesting frames after counter 60, which ends the loop and keeps
            // StartCong.end() to that draw unless the view is redrawn otherwise.
            if (mFrameCounter < 60) {
                invalidate();
            }
            mFrameCounter++;
        }
    }

    //POINTS ARRAY CLASS
    private class point {
        //DEF VARIALBES
        private float x, y;
        private float centerX;
        /**
         * The pivot every matrix rotates around.
         */
        private float centerY;
        private float r;
        private float rotation;
        Matrix matrix;
        Paint paint;
        private float mDpSpeed;
        private float mDpDownSpeed;
        private float mRotation;

        float speedUp;

        //INIT
        point() {
            matrix = new Matrix();
            paint = new Paint();
            speedUp = 0;
            rotation = 0;
        }

        //INIT UNIK VAR
        public void init() {

            RANDOM_SCALE = random.nextFloat();

            // For example MAX_SPEED 9, density 2, random 0.5 and speedUp 2 give 11 px per step;
            // with 5% decay per step the total travel nears 11 * 0.95 / 0.05, about 209 px.
            mDpSpeed = MAX_SPEED * mFrameDens * RANDOM_SCALE + speedUp;
            mRotation = 0;
            x = 0;
            y = 0;
            r = random.nextFloat() * 360;
            rotation = random.nextFloat() * 360;

            mDpDownSpeed = DOWN_OFFSET * mFrameDens / 135;

            centerX = mFrameWidth / 2;
            centerY = mFrameHeight / 2 - DOWN_OFFSET * mFrameDens;

            // Moving frames draw without filtering; quality is raised only for the still frame.
            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);
            //RANDOM COLOR
            paint.setColorFilter(new PorterDuffColorFilter(color[random.nextInt(color.length)], PorterDuff.Mode.MULTIPLY));

            // Centers the bitmap on the pivot and turns it by both random angles.
            matrix.setTranslate(centerX, centerY);
            matrix.preTranslate(-bitmapX, -bitmapY);
            matrix.postRotate(r, centerX, centerY);
            matrix.postRotate(rotation, centerX, centerY);
        }

        //ONE MATRIX STEP
        public void step() {
            //SLOW REDUCE
            mDpSpeed *= 0.95;
            mRotation *= 0.95;
            //ADD TO COORDINATE
            x = x + mDpSpeed;
            r = r + mRotation;
            // Reading the calls in order, the particle turns by r, moves x along the screen's x
            // axis, then that offset is rotated by rotation, so it flies outward along angle
            // rotation.
            matrix.setTranslate(centerX, centerY);
            matrix.preTranslate(-bitmapX, -bitmapY);
            matrix.postRotate(r, centerX, centerY);
            matrix.postTranslate(x, 0);
            matrix.postRotate(rotation, centerX, centerY);
            // Falling starts at counter 20; each step multiplies the fall speed by 1.05, about 7
            // times larger after 40 steps, and the y offset is added after rotation, so it points
            // straight down on screen.
            if (mFrameCounter >= 20) {
                //DOWN ACCLERATE
                mDpDownSpeed *= 1.05;
                y = y + mDpDownSpeed;  //Y FALL ACCELERATE
                matrix.postTranslate(0, y);
            }
        }

    }
}
