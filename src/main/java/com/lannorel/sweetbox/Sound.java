/*
 * Loads seven clips into a SoundPool and plays them at volumes scaled from level, some after
 * delays on a shared handler. The play methods refer to clips by fixed slots in mSoundId, so the
 * load order in init sets which clip each method plays.
 */
package com.lannorel.sweetbox;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

import java.util.Random;

public class Sound {
    //Sound Pool
    private int MAX_AUDIO_STREAMS = 10; //MAX PARALLEL SOUNDS
    private SoundPool mSoundPool;
    private int[] mSoundId = new int[7];
    /**
     * Static, so every instance posts its delayed plays on the same handler.
     */
    private static Handler mHandler = new Handler();
    private Random random = new Random();
    /**
     * Base volume; each call scales it, e.g. 1.4 gives 0.7, so both channels stay at or below 1.
     */
    private float level = 0.5f;

    public Sound(Context c) {
        init(c);
    }

    private void init(Context c) {
        if (mSoundPool != null) mSoundPool.release();
        // API 21 and later use the builder with game-usage attributes; older levels use the
        // stream-type constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(MAX_AUDIO_STREAMS)
                    .build();
        } else mSoundPool = new SoundPool(MAX_AUDIO_STREAMS, AudioManager.STREAM_MUSIC, 0);

        mSoundId[0] = mSoundPool.load(c, R.raw.squish, 1);
        mSoundId[1] = mSoundPool.load(c, R.raw.squishtomato, 1);
        mSoundId[2] = mSoundPool.load(c, R.raw.clap, 1);
        mSoundId[3] = mSoundPool.load(c, R.raw.beefly, 1);
        mSoundId[4] = mSoundPool.load(c, R.raw.piano, 1);
        mSoundId[5] = mSoundPool.load(c, R.raw.apl, 1);
        mSoundId[6] = mSoundPool.load(c, R.raw.aplbrawo, 1);
    }

    //PLAY RANDOM CLICK SOUND

    public void playClick() {
        // Picks slot 0 at 0.35 volume or slot 1 at 0.45, with a playback rate from 0.8 to 1.0 so
        // repeated clicks vary in pitch.
        int r = random.nextInt(2);
        float rf = 0.8f + random.nextFloat() * 0.2f;
        if (r == 0) {
            mSoundPool.play(mSoundId[r], level * 0.7f, level * 0.7f, 0, 0, rf);
        } else if (r == 1) {
            mSoundPool.play(mSoundId[r], level * 0.9f, level * 0.9f, 0, 0, rf);
        } else {
            mSoundPool.play(mSoundId[r], level, level, 0, 0, rf);
        }
    }

    public void playBee() {
        // Plays slot 3 at volume 0.6 after 200 ms.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mSoundPool.play(mSoundId[3], level * 1.2f, level * 1.2f, 0, 0, 1f);
            }
        }, 200);
    }

    public void playEnd() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Slot 5 or 6 at volume 0.7 after one second, then slot 4 at 0.6 after 1.4
                // seconds.
                int r = random.nextInt(2) + 5;
                mSoundPool.play(mSoundId[r], level * 1.4f, level * 1.4f, 0, 0, 1f);
            }
        }, 1000);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mSoundPool.play(mSoundId[4], level*1.2f, level*1.2f, 0, 0, 1f);
            }
        }, 1400);
    }
    /**
     * Plays slot 3 at once at volume 0.35.
     */
    public void playResp() {
        mSoundPool.play(mSoundId[3], level * 0.7f, level * 0.7f, 0, 0, 1f);
    }
}
