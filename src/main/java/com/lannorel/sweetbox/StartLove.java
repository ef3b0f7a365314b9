/*
 * Shows a thank-you screen that runs a congratulation animation at once, starts the thx_anim frame
 * animation after 800 ms, and closes itself 1500 ms after that through onClickFinish. Leaving by
 * the back key or by finishing calls MainActivity.closeLove().
 */
package com.lannorel.sweetbox;

import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class StartLove extends AppCompatActivity {

    /**
     * Static, so removeCallbacksAndMessages(null) on back drops every pending post made through
     * this class's handler, not just this instance's.
     */
    static Handler mHandler = new Handler();

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The delayed animation and finish must not run on the closed screen.
        mHandler.removeCallbacksAndMessages(null);
        MainActivity.closeLove();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_love);

        if (MainActivity.THEME == 2) {
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ImageView i = findViewById(R.id.imgViewThx);

                i.setBackgroundResource(R.drawable.thx_anim);
                // The cast requires thx_anim to be an animation-list drawable.
                AnimationDrawable a = (AnimationDrawable) i.getBackground();
                a.start();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passing null works because onClickFinish does not use its argument.
                        onClickFinish(null);
                    }
                }, 150 * 10);

            }
        }, 20 * 40);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        if ( !MainActivity.AD_GLOBAL) {
            findViewById(R.id.BANNER_PADDING_LOVE).setVisibility(View.GONE);
        }

        ((MyViewCongSimple)findViewById(R.id.viewCongS)).startAnimation();

    }

    public void onClickFinish(View view) {

        finish();
        MainActivity.closeLove();

    }

}
