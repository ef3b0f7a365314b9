/*
 * Checks the shared lookups without an activity: GameColors' ramps and layouts, BitmapBuffer's
 * skin loading and rusEndings' choice of word form, each built from the application context.
 */
package com.lannorel.sweetbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's rules: colours and layouts, skins, Russian endings. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void colorsAreAFixedSlot0ThenTheRampsRows() {
        Bitmap ramp = BitmapFactory.decodeResource(c.getResources(), R.drawable.color_grad_2);
        int[] colors = GameColors.getColors(c, 2);
        assertEquals(65, colors.length);
        // Slot 0 is a fixed value, not read from the ramp.
        assertEquals(16777215, colors[0]);
        // Slots 1 to 64 are column 0 of the ramp, row i - 1, with alpha forced opaque: slot 1
        // reads pixel (0, 0).
        for (int i = 1; i <= 64; i++) {
            assertEquals(ramp.getPixel(0, i - 1) | 0xff000000, colors[i]);
        }
        // an unknown colour keeps the first ramp
        assertArrayEquals(GameColors.getColors(c, 1), GameColors.getColors(c, 7));
    }

    @Test
    public void anUnknownPositionIsAllSlot0() {
        // One past the last layout gives all-zero rows, so every tile would take slot 0.
        for (int[] row : GameColors.getPosition(GameColors.POSITION_COUNT + 1)) {
            assertArrayEquals(new int[8], row);
        }
    }

    @Test
    public void skin2ReplacesOnlyOverlay0() {
        BitmapBuffer bb = new BitmapBuffer(c);
        bb.load(1);
        Bitmap stay = bb.stay[0];
        // clone copies the references, so the checks below compare against the skin 1 objects.
        Bitmap[] overlay = bb.overlay.clone();
        bb.load(2);
        assertSame(stay, bb.stay[0]);
        assertNotSame(overlay[0], bb.overlay[0]);
        assertTrue(bb.overlay[0].sameAs(BitmapBuffer.decode(c.getResources(), R.drawable.bm_skin4_o)));
        // Overlays 1 and 2 stay as skin 1 left them.
        assertSame(overlay[1], bb.overlay[1]);
        assertSame(overlay[2], bb.overlay[2]);
        assertTrue(overlay[1].sameAs(BitmapBuffer.decode(c.getResources(), R.drawable.bm_skin2_o)));
    }

    @Test
    public void anUnknownSkinChangesNothing() {
        BitmapBuffer bb = new BitmapBuffer(c);
        bb.load(3);
        Bitmap[] stay = bb.stay.clone();
        // A pixel copy, since load may redraw into the same Bitmap and a kept reference would only
        // match itself.
        Bitmap frame = bb.anim[1][5].copy(Bitmap.Config.ARGB_8888, false);
        bb.load(4);
        assertArrayEquals(stay, bb.stay);
        assertTrue(frame.sameAs(bb.anim[1][5]));
    }

    @Test
    public void rusEndingsPickTheThreeForms() {
        rusEndings e = new rusEndings();
        // The Russian rule: a last digit of 1 but not 11 takes the first form, 2 to 4 but not 12
        // to 14 the second, and the rest the third.
        for (int v : new int[]{1, 21, 101}) assertEquals("one", e.getEnding(v, "one", "two", "three"));
        for (int v : new int[]{2, 4, 22, 24}) assertEquals("two", e.getEnding(v, "one", "two", "three"));
        for (int v : new int[]{0, 5, 11, 12, 14, 20, 111}) assertEquals("three", e.getEnding(v, "one", "two", "three"));
    }
}
