package com.lannorel.sweetbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The box: 8x8 sweets to squish, the bee over them and the buttons to the other screens. Its
 * static members are reached by the other screens and views.
 */
public class MainActivity extends AppCompatActivity {

    static MainActivity activity;
    static BitmapBuffer BB;
    static Sound sound;
    static int SKIN = 1;
    static int THEME = 0;
    static int POSITION = 0;
    static int OVERAL_CLICK_COUNT = 0;
    static boolean AD_GLOBAL = true;
    static Bitmap mBitmapDrawCash;
    static boolean mAutoStartSignInFlow = false;

    static MyView[][] views = new MyView[8][8];
    static MyViewFly fly;
    /**
     * Sweets squished in the current box; the first stops the bee and the shake, the 64th ends the
     * box.
     */
    static int mClickCount = 0;

    static int getSkin() {
        return SKIN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;

        // MyView reads BB in its field initializer, so the buffer comes before the tiles.
        BB = new BitmapBuffer(this);
        BB.load(SKIN);
        sound = new Sound(this);

        int size = BB.stay[0].getWidth();
        LinearLayout field = findViewById(R.id.field);
        for (int row = 0; row < 8; row++) {
            LinearLayout line = new LinearLayout(this);
            for (int col = 0; col < 8; col++) {
                views[row][col] = new MyView(this);
                views[row][col].setOnTouchListener(mTouchListener);
                line.addView(views[row][col], new LinearLayout.LayoutParams(size, size));
            }
            field.addView(line);
        }
        fly = findViewById(R.id.viewFly);

        applyTheme();
        showBox();
    }

    /**
     * Lays out the box of the current POSITION: its colours, fresh sweets, the bee and the shake.
     */
    static void showBox() {
        int[] colors = GameColors.getColors(activity, 1 + BB.r.nextInt(GameColors.COLOR_COUNT));
        int[][] position = GameColors.getPosition(POSITION + 1);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                MyView v = views[row][col];
                v.OVERLAY_COLOR = colors[position[row][col]];
                v.STAGE = ViewStage.MYVIEW_START;
                v.mFrame = 0;
                v.mInit = false;
                v.VISIBLE = true;
                v.mPostAnim = true;
                v.invalidate();
            }
        }
        mClickCount = 0;
        fly.Go = true;
        fly.invalidate();
        sound.playBee();
    }

    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            MyView v = (MyView) view;
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.STAGE == ViewStage.MYVIEW_START) {
                v.STAGE = ViewStage.MYVIEW_PRESS;
                v.invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP && v.STAGE == ViewStage.MYVIEW_PRESS) {
                v.STAGE = ViewStage.MYVIEW_CLICK;
                v.mFrame = 0;
                v.invalidate();
                sound.playClick();
                OVERAL_CLICK_COUNT++;
                squished();
            } else if (event.getAction() == MotionEvent.ACTION_UP && v.STAGE == ViewStage.MYVIEW_CLICK) {
                sound.playResp();
            }
            return true;
        }
    };

    private void squished() {
        mClickCount++;
        // The first squish of a box stops the bee and the shake.
        if (mClickCount == 1) {
            fly.Go = false;
            fly.invalidate();
            for (MyView[] line : views) {
                for (MyView v : line) {
                    v.mPostAnim = false;
                    v.invalidate();
                }
            }
        }
        if (mClickCount == 64) {
            sound.playEnd();
            startActivity(new Intent(this, StartCong.class));
        }
    }

    /**
     * Called when StartCong ends: the next box, or after the last one the end screen and a new
     * game from POSITION 0.
     */
    static void showEndCong() {
        POSITION++;
        if (POSITION == GameColors.POSITION_COUNT) {
            POSITION = 0;
            activity.startActivity(new Intent(activity, StartHelp.class).putExtra("isEndGame", true));
        }
        showBox();
    }

    static void closeHelp() {
        resumeViews();
    }

    static void closeTutorial() {
        resumeViews();
    }

    static void closeLove() {
        resumeViews();
    }

    private static void resumeViews() {
        for (MyView[] line : views) {
            for (MyView v : line) {
                v.resume();
            }
        }
        fly.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Opening another screen pauses the animations; onResume or its close call resumes them.
        for (MyView[] line : views) {
            for (MyView v : line) {
                v.pause();
            }
        }
        fly.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeViews();
    }

    public void onClickHelp(View view) {
        startActivity(new Intent(this, StartHelp.class));
    }

    public void onClickTutorial(View view) {
        // The tutorial shows the field as it is now behind its hints.
        View field = findViewById(R.id.fieldFrame);
        mBitmapDrawCash = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(mBitmapDrawCash));
        startActivity(new Intent(this, StartTutorial.class));
    }

    public void onClickThanks(View view) {
        startActivity(new Intent(this, StartLove.class));
    }

    public void onClickSkin(View view) {
        SKIN = SKIN % 3 + 1;
        BB.load(SKIN);
        for (MyView[] line : views) {
            for (MyView v : line) {
                v.mInit = false;
                v.invalidate();
            }
        }
    }

    public void onClickTheme(View view) {
        THEME = (THEME + 1) % 3;
        applyTheme();
    }

    private void applyTheme() {
        if (THEME == 2) {
            findViewById(R.id.main).setBackgroundResource(R.drawable.bg_noise_l);
        } else {
            findViewById(R.id.main).setBackground(null);
        }
    }
}
