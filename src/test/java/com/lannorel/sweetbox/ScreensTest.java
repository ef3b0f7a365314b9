/*
 * Follows MainActivity into the screens it opens and back, with Host tapping, waiting and pressing
 * back while frames pass. Host.settle stacks each started screen and pops finished ones, resuming
 * the one below, so Host.top tells which screen shows; intents for other apps collect in
 * Host.outside. The end-text tests build StartHelp alone after setting MainActivity's statics.
 */
package com.lannorel.sweetbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens MainActivity opens: congratulation, end of game, help, tutorial, thanks. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void clearingABoxCongratulatesThenLaysOutTheNext() {
        MainActivity a = Host.start();
        // The 64th squish starts StartCong; waiting for MainActivity lets it close and showEndCong
        // lay out POSITION 1, that is layout 2.
        Host.clearBox();
        assertTrue(Host.top() instanceof StartCong);
        Host.waitFor(MainActivity.class, 5000);
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(Host.sounds().wasResourcePlayed(R.raw.piano));
        assertEquals(1, MainActivity.POSITION);
        int[] colors = GameColors.getColors(a, 1);
        int[][] position = GameColors.getPosition(2);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                assertEquals(colors[position[row][col]], MainActivity.views[row][col].OVERLAY_COLOR);
                assertEquals(ViewStage.MYVIEW_START, MainActivity.views[row][col].STAGE);
            }
        }
        assertTrue(MainActivity.fly.Go);

        // back on the logo closes the screen once, so no box is skipped
        Host.clearBox();
        Host.waitMs(1300);
        // A back press partway through the congratulation must still advance POSITION by only one.
        Host.back();
        Host.waitMs(2000);
        assertEquals(2, MainActivity.POSITION);

        // on a wider screen the burst's last frame gets a bitmap as wide
        RuntimeEnvironment.setQualifiers("+land");
        Host.clearBox();
        View burst = Host.top().findViewById(R.id.viewCongAct);
        Host.waitMs(1300);
        assertTrue(MainActivity.BB.congBitmap.getWidth() >= burst.getWidth());
    }

    @Test
    public void clearingTheLastBoxShowsTheEndThenStartsAgain() {
        Host.start();
        for (int box = 0; box < GameColors.POSITION_COUNT; box++) {
            Host.clearBox();
            // Every box but the last returns to MainActivity; after the last, showEndCong wraps
            // POSITION to 0, starts the end screen and still lays out box 0 under it.
            Host.waitFor(box < GameColors.POSITION_COUNT - 1 ? MainActivity.class : StartHelp.class, 5000);
        }
        Activity end = Host.top();
        assertTrue(end instanceof StartHelp);
        assertTrue(end.getIntent().getBooleanExtra("isEndGame", false));
        assertEquals(0, MainActivity.POSITION);
        // The count line is expected only after a delay; 320 is 64 squishes per box over every
        // box, each counted once.
        Host.waitMs(2000);
        TextView count = end.findViewById(R.id.tvEnd3);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("In all you squished 320 sweets!", count.getText().toString());

        // The store link targets no screen of this app, so Host keeps it in outside instead of
        // starting it.
        Host.tap(end.findViewById(R.id.btnGplayFeedback));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.lannorel.sweetbox"), Host.outside.get(0).getData());
        Host.tap(end.findViewById(R.id.btnReturn));
        assertTrue(Host.top() instanceof MainActivity);
        assertEquals(ViewStage.MYVIEW_START, MainActivity.views[0][0].STAGE);
    }

    @Test
    @Config(qualifiers = "ru")
    public void theEndCountIsWrittenInRussian() {
        // Set directly, since endText builds StartHelp without Host.start; 21 takes the first
        // Russian form.
        MainActivity.OVERAL_CLICK_COUNT = 21;
        assertEquals("Всего раздавлена 21 сладость!", endText(R.id.tvEnd3));
    }

    @Test
    public void thePurchaseLineShowsOnlyWithoutAds() {
        MainActivity.AD_GLOBAL = true;
        assertEquals("You have cleared every box.", endText(R.id.tvEnd2));
        MainActivity.AD_GLOBAL = false;
        assertEquals("You have cleared every box. Thank you for your purchase!", endText(R.id.tvEnd2));
        // Restored because AD_GLOBAL is static and endText's screens never pass through
        // Host.start.
        MainActivity.AD_GLOBAL = true;
    }

    private static String endText(int id) {
        Intent intent = new Intent().putExtra("isEndGame", true);
        // Built outside Host's stack; the isEndGame extra selects the end layout that holds these
        // TextViews.
        return ((TextView) Robolectric.buildActivity(StartHelp.class, intent).setup().get().findViewById(id)).getText().toString();
    }

    @Test
    public void helpOpensAndClosesBackToTheBox() {
        Host.start();
        Host.tap("Help");
        Activity help = Host.top();
        assertTrue(help instanceof StartHelp);
        assertFalse(help.getIntent().hasExtra("isEndGame"));
        assertNull(help.findViewById(R.id.tvEnd3));
        // Host paused MainActivity when help opened, and onPause paused the bee.
        assertFalse(MainActivity.fly.isRunning);
        // Host restarts and resumes MainActivity as help finishes, and onResume resumes the bee.
        Host.tap("Close");
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(MainActivity.fly.isRunning);
        Host.tap("Help");
        Host.back();
        assertTrue(Host.top() instanceof MainActivity);
    }

    @Test
    public void tutorialShowsTheFieldAndKeepsTheCheckbox() {
        MainActivity a = Host.start();
        Host.tap("Tutorial");
        Activity tutorial = Host.top();
        assertTrue(tutorial instanceof StartTutorial);
        // onClickTutorial drew fieldFrame into mBitmapDrawCash just before starting the tutorial,
        // which shows that very bitmap.
        assertEquals(a.findViewById(R.id.fieldFrame).getHeight(), MainActivity.mBitmapDrawCash.getHeight());
        assertSame(MainActivity.mBitmapDrawCash, ((BitmapDrawable) tutorial.findViewById(R.id.fr_tut_pole).getBackground()).getBitmap());
        Host.waitMs(5000);
        // After 5000 ms the test expects the first bar full at 1000 and the close button shown.
        assertEquals(1000, ((ProgressBar) tutorial.findViewById(R.id.progressBarT1)).getProgress());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btnT).getVisibility());
        Host.tap(tutorial.findViewById(R.id.checkBox));
        Host.tap(tutorial.findViewById(R.id.btnT));
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(MainActivity.fly.isRunning);
        // the closed screen's bars spin no more
        View bar = tutorial.findViewById(R.id.progressBarT2);
        float turned = bar.getRotation();
        Host.waitMs(500);
        assertEquals(turned, bar.getRotation(), 0f);

        Host.tap("Tutorial");
        Activity again = Host.top();
        // The box ticked on the first visit is still ticked.
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
        // left while its bars start turning, the screen takes no later step
        Host.waitMs(3300);
        Host.back();
        bar = again.findViewById(R.id.progressBarT2);
        turned = bar.getRotation();
        Host.waitMs(1000);
        assertEquals(turned, bar.getRotation(), 0f);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void thanksClosesItselfAfterItsDelays() {
        Host.start();
        Host.tap("Thanks");
        Activity thanks = Host.top();
        assertTrue(thanks instanceof StartLove);
        // Still on top at 2000 ms, gone by 2500 ms, with the bee running again.
        Host.waitMs(2000);
        assertSame(thanks, Host.top());
        assertTrue(thanks.findViewById(R.id.imgViewThx).getBackground() instanceof AnimationDrawable);
        Host.waitMs(500);
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(MainActivity.fly.isRunning);
    }
}
