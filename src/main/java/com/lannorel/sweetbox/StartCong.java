/*
 * Full-screen activity that plays the particle burst and then an animated logo before closing
 * itself. onCreate keeps the activity and image view in static fields and starts MyViewCong; when
 * that view draws its last frame it calls end, which starts one of two frame animations, waits 900
 * ms, fades the image out over 600 ms and then calls close. close and Back both call
 * MainActivity.showEndCong.
 */
package com.lannorel.sweetbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import java.util.Random;

public class StartCong extends AppCompatActivity {
    //CONGRATULATIONS FULL SCREEN CLASS (ACTIVITY)

    static Activity activity;
    /**
     * Static so the static end and close can reach them; they refer to the most recently created
     * screen.
     */
    static ImageView i;
    static Handler mHandler = new Handler();
    /**
     * Base delay in ms: the fade starts after 3T and lasts 2T.
     */
    static int T = 300;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.showEndCong();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cong_act);
        i = findViewById(R.id.imgViewYes);

        // Drops the padding kept for a banner when MainActivity.AD_GLOBAL is false.
        if (!MainActivity.AD_GLOBAL) {
            findViewById(R.id.BANNER_PADDING).setVisibility(View.GONE);
        }

        //END ACTIVITY
        activity = StartCong.this;

        // In theme 1 the logo is tinted by multiplying with CongTextColor.
        if (MainActivity.THEME == 1) { //LIGHT - BW IMG LOGO
            i.setColorFilter(ContextCompat.getColor(StartCong.this, R.color.CongTextColor), PorterDuff.Mode.MULTIPLY);
        }
        //START PARTICLES
        MyViewCong m = findViewById(R.id.viewCongAct);
        // Clearing mInit makes the view re-seed its particles on the next draw.
        m.mInit = false;
        m.Go = true;
        m.invalidate();
    }

    public static void end() {
        // nextInt(2) gives 0 or 1, picking one of the two animations.
        int ri = (new Random()).nextInt(2);

        if (ri == 0) {
            i.setImageResource(R.drawable.super_anim);
        } else if (ri == 1) {
            i.setImageResource(R.drawable.yes_anim);
        }
        // Both drawables must be frame animations for this cast to hold.
        AnimationDrawable a = (AnimationDrawable) i.getDrawable();
        a.start();

        mHandler.postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator a = ObjectAnimator.ofFloat(i, "alpha", 1f, 0f);
                a.setInterpolator(new AccelerateInterpolator());
                a.setDuration(T * 2);
                a.start();
                // Finishing the fade is what closes the screen.
                a.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        StartCong.close();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }, T * 3);
    }

    public static void close() {
        // Back has already finished the screen and shown the next box.
        if (activity.isFinishing()) return;
        MainActivity.showEndCong();
        // Waits 10 ms before finishing; the zero transition removes the exit animation.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }, 10);
    }
}
