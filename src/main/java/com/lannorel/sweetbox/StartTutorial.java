/*
 * Plays a timed tutorial: one text fades in, a progress bar fills and turns, a second text fades
 * in, then two more bars spin without end while a frame animation plays, and finally a checkbox
 * and a finish button appear. Each step starts from the end listener of the previous animator or
 * from a delayed post to a static Handler. Every animator is recorded in mAnimators so that
 * onDestroy can stop them. The checkbox mirrors MainActivity.mAutoStartSignInFlow in both
 * directions, and leaving by back or finish calls MainActivity.closeTutorial().
 */
package com.lannorel.sweetbox;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Random;

public class StartTutorial extends AppCompatActivity {

    static Handler mHandler = new Handler();
    /**
     * Base duration in ms for the fades, the fill of the first bar and the first turn of the other
     * two; the endless spins take about twice this per turn.
     */
    private int TIMER = 400;
    /**
     * Every animator started here, so that onDestroy can stop the chain and the endless spins.
     */
    private ArrayList<Animator> mAnimators = new ArrayList<>();

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        MainActivity.closeTutorial();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without their listeners, canceled animators start no next step.
        for (Animator a : mAnimators) {
            a.removeAllListeners();
            a.cancel();
        }
        // Also drops the delayed steps still queued, so none of them looks up views of the
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_tutorial);

        // A bitmap held by MainActivity becomes the backdrop of the tutorial area; when it is
        // null, the layout's own background stays.
        if (MainActivity.mBitmapDrawCash != null) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), MainActivity.mBitmapDrawCash);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                findViewById(R.id.fr_tut_pole).setBackgroundDrawable(bd);
            } else {
                findViewById(R.id.fr_tut_pole).setBackground(bd);
            }
        }

        ((CheckBox)findViewById(R.id.checkBox)).setChecked(MainActivity.mAutoStartSignInFlow);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        if ( !MainActivity.AD_GLOBAL) {
            findViewById(R.id.BANNER_PADDING_TUT).setVisibility(View.GONE);
        }


        ObjectAnimator a = ObjectAnimator.ofFloat( this.findViewById(R.id.textTut1), "alpha", 0f, 1.0f);
        a.setInterpolator(new AccelerateInterpolator());
        a.setDuration(TIMER);
        a.start();
        // The listener is attached after start() and still fires, because this fade only ends 400
        // ms later.
        mAnimators.add(a);
        a.addListener(mAnimatorListener);

    }


    /**
     * Drives the rest of the sequence once textTut1 has faded in. progressBarT1 fills to 1000 and
     * turns 90 degrees over 400 ms, followed by a 1000 ms pause and a 400 ms fade of textTut2.
     * Counted from the end of that fade, the ivStr frame animation starts at 400 ms, the two spins
     * at 900 ms, the checkbox at 1600 ms and the button at 2100 ms.
     */
    AnimatorListener mAnimatorListener = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) { }
        @Override
        public void onAnimationEnd(Animator animation) {

            PropertyValuesHolder h1 = PropertyValuesHolder.ofInt( "progress", 0, 1000);
            PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat( "rotation", 0f, 90f);
            ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.progressBarT1), h1, h2);
            a.setDuration(TIMER);
            a.setInterpolator(new DecelerateInterpolator());
            a.start();
            mAnimators.add(a);
            a.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationEnd(Animator animation) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator a = ObjectAnimator.ofFloat( findViewById(R.id.textTut2), "alpha", 0f, 1f);
                            a.setInterpolator(new AccelerateInterpolator());
                            a.setDuration(TIMER);
                            a.start();
                            mAnimators.add(a);
                            a.addListener(new AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) { }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // These three posts are queued at the same moment, so each
                                    // delay counts from the end of the second fade, not from the
                                    // previous post.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            on(findViewById(R.id.progressBarT2));
                                            on(findViewById(R.id.progressBarT3));

                                        }
                                    }, 900);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            ImageView i = findViewById(R.id.ivStr);
                                            i.setBackgroundResource(R.drawable.tut_anim);
                                            // The cast requires tut_anim to be an animation-list
                                            // drawable.
                                            AnimationDrawable a = (AnimationDrawable) i.getBackground();
                                            a.start();

                                        }
                                    }, 400);
                                    // еще паузочка
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            findViewById(R.id.checkBox).setVisibility(View.VISIBLE);

                                            // Nested post, so the button shows 500 ms after the
                                            // checkbox.
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    findViewById(R.id.btnT).setVisibility(View.VISIBLE);

                                                }
                                            }, 500);

                                        }
                                    }, 400 + 1200);
                                }
                                @Override
                                public void onAnimationCancel(Animator animation) { }
                                @Override
                                public void onAnimationRepeat(Animator animation) { }
                            } );
                        }
                    }, 1000);

                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) { }
            } );
        }
        @Override
        public void onAnimationCancel(Animator animation) { }
        @Override
        public void onAnimationRepeat(Animator animation) { }
    };


    /**
     * Takes an Object because ObjectAnimator only needs the target to have progress and rotation
     * setters; here it receives the two spinning progress bars.
     */
    private void on(final Object o) {

        PropertyValuesHolder h1 = PropertyValuesHolder.ofInt( "progress", 0, 300);
        PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat( "rotation", 0f, 180f);
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(o, h1, h2);
        // A null interpolator gives linear motion, so the first turn keeps a steady speed into the
        // endless spin.
        a.setInterpolator(null);
        a.setDuration(TIMER);
        a.start();
        mAnimators.add(a);
        a.addListener(new AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) { }
            @Override public void onAnimationEnd(Animator animation) {
                // endless spin with a slightly randomized speed
                ObjectAnimator ao = ObjectAnimator.ofFloat(o, "rotation", 180f, 540f);
                // nextInt(100) - 50 lies in -50..49, so one turn takes 750 to 849 ms; each bar
                // draws its own value, so the two drift apart.
                ao.setDuration( (TIMER * 2) + (new Random().nextInt(100) - 50) );
                ao.setInterpolator(null);
                // Repeats until onDestroy cancels it.
                ao.setRepeatCount(ObjectAnimator.INFINITE);
                ao.start();
                mAnimators.add(ao);
            }
            @Override public void onAnimationCancel(Animator animation) { }
            @Override public void onAnimationRepeat(Animator animation) { }
        } );

    }
    private void off(ProgressBar p) {

        PropertyValuesHolder h1 = PropertyValuesHolder.ofInt( "progress", 1000, 0);
        PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat( "rotation", 180f, 0f);
        ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(p, h1, h2);
        a.setDuration(300);
        a.setInterpolator(new AccelerateInterpolator());
        a.start();

    }

    public void onClickCheckBox(View view) {

        // Reads the box by id rather than from the clicked view and stores the state where
        // onCreate reads it when the tutorial next opens.
        MainActivity.mAutoStartSignInFlow = ((CheckBox)findViewById(R.id.checkBox)).isChecked();

    }

    public void onClickFinish(View view) {

        finish();
        MainActivity.closeTutorial();

    }


}
