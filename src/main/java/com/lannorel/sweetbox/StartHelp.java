/*
 * Shows either a help page or, when the launching intent carries a true isEndGame extra, an
 * end-of-game screen, by inflating one of two layouts into a ViewStub. The end screen starts a
 * congratulation animation and reveals its texts and buttons one at a time through delayed posts
 * to a static Handler. It also fills in the total count from MainActivity.OVERAL_CLICK_COUNT,
 * using rusEndings to pick the Russian word forms. Both exits, the back key and the finish click,
 * close the activity and then call MainActivity.closeHelp().
 */
package com.lannorel.sweetbox;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Locale;

public class StartHelp extends AppCompatActivity {

    private boolean mIsEndGame = false;
    static Handler mHandler = new Handler();
    /**
     * Step between reveals in ms; the end views appear at 2 to 6 times this, that is 600, 900,
     * 1200, 1500 and 1800 ms after onCreate posts them.
     */
    private int TIMER = 300;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        MainActivity.closeHelp();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives false, so the help page is shown; without any extras at all the
            // flag keeps its false default.
            mIsEndGame = extras.getBoolean("isEndGame");
        }

        setContentView(R.layout.activity_start_help);
        ViewStub stub = findViewById(R.id.viewHelp);

        if ( !mIsEndGame) {
            stub.setLayoutResource(R.layout.viewstub_help);
        } else {
            stub.setLayoutResource(R.layout.viewstub_end);
        }
        // inflate() replaces the stub with the chosen layout in the view tree, so the lookups of
        // that layout's views below work only after this call.
        stub.inflate();


        if (mIsEndGame) {

            ((MyViewCongSimple)findViewById(R.id.viewCongS)).startAnimation();

            // reveal the end screen elements one after another
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tvEnd1).setVisibility(View.VISIBLE);
                }
            }, 2*TIMER);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tvEnd2).setVisibility(View.VISIBLE);
                }
            }, 3*TIMER);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.tvEnd3).setVisibility(View.VISIBLE);
                }
            }, 4*TIMER);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.btnGplayFeedback).setVisibility(View.VISIBLE);
                }
            }, 5*TIMER);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.btnReturn).setVisibility(View.VISIBLE);
                }
            }, 6*TIMER);


            // tvEnd3 is filled here, during onCreate, so its text is in place before the 1200 ms
            // post makes it visible. Russian needs both the verb and the noun matched to the
            // count, so a count of 21 takes the first form of each and 5 takes the third.
            if (Locale.getDefault().getLanguage().equals("ru")) {
                rusEndings endings = new rusEndings();
                String squished = endings.getEnding(MainActivity.OVERAL_CLICK_COUNT, "раздавлена", "раздавлено", "раздавлено");
                String sweets = endings.getEnding(MainActivity.OVERAL_CLICK_COUNT, "сладость!", "сладости!", "сладостей!");
                ((TextView)findViewById(R.id.tvEnd3)).setText("Всего " + squished + " " + MainActivity.OVERAL_CLICK_COUNT + " " + sweets);
            } else {
                ((TextView)findViewById(R.id.tvEnd3)).setText(getString(R.string.txt_end3) + " " + MainActivity.OVERAL_CLICK_COUNT + " " + getString(R.string.txt_end4));
            }

            // With AD_GLOBAL false, an extra string is appended to the second end text.
            if ( !MainActivity.AD_GLOBAL) {
                ((TextView)findViewById(R.id.tvEnd2)).setText(getString(R.string.txt_end2) + getString(R.string.txt_end_prem));
            }

        }



        if (MainActivity.THEME == 2) {
            findViewById(R.id.help_main).setBackgroundResource(R.drawable.bg_noise_l);
        }

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // With AD_GLOBAL false, the space kept for the banner is removed from the layout.
        if ( !MainActivity.AD_GLOBAL) {
            findViewById(R.id.BANNER_PADDING_HLP).setVisibility(View.GONE);
        }


    }


    public void onClickFinish(View view) {

        finish();
        MainActivity.closeHelp();

    }

    public void onClickLeaveFeedback(View view) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.lannorel.sweetbox"));
        startActivity(intent);

    }

}
