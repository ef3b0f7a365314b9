/*
 * Drives MainActivity through Host: Host.start resets the shared statics and draws a first frame,
 * then each test touches tiles or text-found buttons and checks tile fields, counters and the
 * sounds asked of the SoundPool. Each Host touch ends with one 16 ms step, so the listener's
 * effects are in place when the call returns.
 */
package com.lannorel.sweetbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen: start, squish, skin and theme. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLaysOutTheFirstBox() {
        MainActivity a = Host.start();
        // showBox reads layout POSITION + 1, so layout 1 here; the test expects colour ramp 1 as
        // well.
        int[] colors = GameColors.getColors(a, 1);
        int[][] position = GameColors.getPosition(1);
        assertEquals(1, MainActivity.getSkin());
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                MyView v = MainActivity.views[row][col];
                assertTrue(v.isShown());
                assertEquals(colors[position[row][col]], v.OVERLAY_COLOR);
                assertEquals(ViewStage.MYVIEW_START, v.STAGE);
                assertTrue(v.mPostAnim);
            }
        }
        assertTrue(MainActivity.fly.Go);
        // waitMs rounds up to whole frames: 300 ms runs 19 steps of 16 ms.
        Host.waitMs(300);
        assertTrue(Host.sounds().wasResourcePlayed(R.raw.beefly));
    }

    @Test
    public void pressAndReleaseSquishesOnceAndCounts() {
        Host.start();
        MyView v = MainActivity.views[2][3];
        // DOWN only marks the tile PRESS; the squish and the count come on UP.
        Host.touch(MotionEvent.ACTION_DOWN, v);
        assertEquals(ViewStage.MYVIEW_PRESS, v.STAGE);
        Host.touch(MotionEvent.ACTION_UP, v);
        assertEquals(ViewStage.MYVIEW_CLICK, v.STAGE);
        assertEquals(1, MainActivity.OVERAL_CLICK_COUNT);
        assertTrue(Host.sounds().wasResourcePlayed(R.raw.squish) || Host.sounds().wasResourcePlayed(R.raw.squishtomato));
        // the first squish of a box stops the bee and the shake
        assertFalse(MainActivity.fly.Go);
        // An untouched tile stops shaking too, since the first squish clears mPostAnim on all 64
        // tiles.
        assertFalse(MainActivity.views[0][0].mPostAnim);
        Host.waitMs(1000);
        assertTrue(v.mFrame >= 30);

        // Cleared so showBox's bee sound can't pass the next check; a second tap reaches only the
        // playResp branch, leaving stage and count alone.
        Host.sounds().clearPlayed();
        Host.tap(v);
        assertTrue(Host.sounds().wasResourcePlayed(R.raw.beefly));
        assertEquals(ViewStage.MYVIEW_CLICK, v.STAGE);
        assertEquals(1, MainActivity.OVERAL_CLICK_COUNT);
    }

    @Test
    public void skinStepsAndRefreshesTheBitmapsInPlace() {
        MainActivity a = Host.start();
        MyView squished = MainActivity.views[0][0];
        Host.tap(squished);
        Bitmap stay = MainActivity.BB.stay[0];
        // SKIN steps as SKIN % 3 + 1: 1 to 2 here, later 3 and back to 1.
        Host.tap("Skin");
        assertEquals(2, MainActivity.getSkin());
        // The test expects BB.load to refill the same Bitmap objects.
        assertSame(stay, MainActivity.BB.stay[0]);
        assertTrue(stay.sameAs(BitmapBuffer.decode(a.getResources(), R.drawable.bm_skin4_s)));
        assertEquals(2, squished.SKIN);
        // onClickSkin only clears mInit, so the squished tile keeps its stage.
        assertEquals(ViewStage.MYVIEW_CLICK, squished.STAGE);
        assertEquals(1, MainActivity.OVERAL_CLICK_COUNT);
        Host.tap("Skin");
        Host.tap("Skin");
        assertEquals(1, MainActivity.getSkin());
    }

    @Test
    public void themeStepsAndTheScreensReadIt() {
        MainActivity a = Host.start();
        // THEME goes 0 to 1: applyTheme clears the background, and StartCong is expected to show a
        // colour filter.
        Host.tap("Theme");
        Host.clearBox();
        assertTrue(Host.top() instanceof StartCong);
        assertTrue(((ImageView) Host.top().findViewById(R.id.imgViewYes)).getColorFilter() != null);
        Host.back();

        Host.tap("Theme");
        assertEquals(2, MainActivity.THEME);
        Bitmap noise = BitmapBuffer.decode(a.getResources(), R.drawable.bg_noise_l);
        assertTrue(background(a.findViewById(R.id.main)).sameAs(noise));
        Host.tap("Help");
        assertTrue(background(Host.top().findViewById(R.id.help_main)).sameAs(noise));
        Host.back();
        // (2 + 1) % 3 wraps to 0.
        Host.tap("Theme");
        assertEquals(0, MainActivity.THEME);
        assertNull(a.findViewById(R.id.main).getBackground());
    }

    private static Bitmap background(View v) {
        return ((BitmapDrawable) v.getBackground()).getBitmap();
    }
}
