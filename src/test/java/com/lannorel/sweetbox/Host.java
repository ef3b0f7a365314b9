package com.lannorel.sweetbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's part, with Robolectric as the Android host: it launches MainActivity, keeps the
 * activity stack, passes the clock and draws the screen on top every 16 ms, taps, presses back
 * and saves the screen as PNG. No game logic lives here. The start command (README) runs main(),
 * which reads one command a line from standard input; the tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    static final int FRAME_MS = 16;
    static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    static final List<Intent> outside = new ArrayList<>();
    static Bitmap screen;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String lang = System.getProperty("lang");
        if (lang != null) {
            RuntimeEnvironment.setQualifiers("+" + lang);
            Locale.setDefault(new Locale(lang));
        }
        start();
        System.out.println("screen: " + top().getClass().getSimpleName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "down": touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "up": touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "back": back(); break;
                case "wait": waitMs(Integer.parseInt(w[1])); break;
                case "shot": shot(w[1]); break;
                case "": continue;
                default: System.out.println("unknown command: " + line); continue;
            }
            for (Intent intent : outside) {
                System.out.println("outside app opened: " + intent.getAction() + " " + intent.getData());
            }
            outside.clear();
            System.out.println("> " + line + "  screen: " + (stack.isEmpty() ? "none" : top().getClass().getSimpleName()));
        }
    }

    /** Launches MainActivity in a new process (the statics at their first values) and draws its first frame. */
    static MainActivity start() {
        stack.clear();
        outside.clear();
        MainActivity.SKIN = 1;
        MainActivity.THEME = 0;
        MainActivity.POSITION = 0;
        MainActivity.OVERAL_CLICK_COUNT = 0;
        MainActivity.AD_GLOBAL = true;
        MainActivity.mBitmapDrawCash = null;
        MainActivity.mAutoStartSignInFlow = false;
        // The host's clock gives the frames: vsync waits for the time that the host lets pass.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        step(FRAME_MS);
        return (MainActivity) stack.get(0).get();
    }

    static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts what the activities started (an intent for another app is kept in outside), and closes the finished ones. */
    static void settle() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside.add(intent);
                continue;
            }
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause();
            stack.add(Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent).setup());
            below.stop();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                if (i == stack.size()) {
                    c.pause();
                    if (!stack.isEmpty()) stack.get(i - 1).restart().resume();
                    c.stop();
                }
                c.destroy();
            }
        }
    }

    /** Lets ms pass on the main looper, then draws the screen on top as the device would. */
    static void step(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            settle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (stack.isEmpty()) return;
        View decor = top().getWindow().getDecorView();
        // a screen just started is laid out at its first frame
        if (decor.getWidth() == 0) {
            step(FRAME_MS);
            return;
        }
        keepDrawings(decor);
        if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight()) {
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        screen.eraseColor(0);
        decor.draw(new Canvas(screen));
    }

    /**
     * A device redraws only the views that invalidated themselves. Giving each leaf view a
     * software layer makes a software draw keep its last picture until invalidate() is called.
     */
    static void keepDrawings(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) keepDrawings(((ViewGroup) v).getChildAt(i));
        } else if (v.getLayerType() == View.LAYER_TYPE_NONE) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    static void waitMs(int ms) {
        for (int t = 0; t < ms; t += FRAME_MS) step(FRAME_MS);
    }

    static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        top().dispatchTouchEvent(e);
        e.recycle();
        step(FRAME_MS);
    }

    static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Touches the middle of a view of the screen on top. */
    static void touch(int action, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touch(action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    static void tap(View v) {
        touch(MotionEvent.ACTION_DOWN, v);
        touch(MotionEvent.ACTION_UP, v);
    }

    /** Taps the view that shows this text on the screen on top. */
    static void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    /** Squishes every sweet of the box. */
    static void clearBox() {
        for (MyView[] line : MainActivity.views) {
            for (MyView v : line) tap(v);
        }
    }

    /** Lets time pass until the given screen is on top, for at most ms. */
    static void waitFor(Class<? extends Activity> screen, int ms) {
        for (int t = 0; t < ms && !screen.isInstance(top()); t += FRAME_MS) step(FRAME_MS);
    }

    /** What the game's SoundPool was asked to play. */
    static ShadowSoundPool sounds() {
        return shadowOf((SoundPool) ReflectionHelpers.getField(MainActivity.sound, "mSoundPool"));
    }

    static void back() {
        top().onBackPressed();
        step(FRAME_MS);
    }

    static void shot(String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
