/*
 * Decodes and holds the tile bitmaps for one skin at a time: three variants, each with a still
 * image, 30 animation frames and an overlay, plus a particle bitmap loaded once at construction.
 * load picks the resource set for a skin number and refills the arrays in place. It passes each
 * slot's current bitmap to decode, so from the second load on the decoder can write into that
 * slot's memory instead of allocating. MyView reads these arrays and the Random directly, so a
 * load must finish before any tile draws from them.
 */
package com.lannorel.sweetbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Random;

public class BitmapBuffer {

    /**
     * Decoded once in the constructor with default options; load never touches it.
     */
    Bitmap congParticle;
    Bitmap congBitmap;
    Context c;
    /**
     * Shared random source: MyView takes it at construction for its rotation and variant picks, so
     * one sequence drives every tile.
     */
    Random r = new Random();
    /**
     * Indexed by variant 0..2, the same index MyView keeps in mRandomImg; each entry is that
     * variant's still image.
     */
    Bitmap[] stay = new Bitmap[3];
    /**
     * anim[v][f] is frame f (0..29) of variant v; the 30 matches the loops in load and the frame
     * limit in MyView.
     */
    Bitmap[][] anim = new Bitmap[3][30];
    Bitmap[] overlay = new Bitmap[3];
    String TAG = "BitMapBuffer";

    BitmapBuffer(Context context) {
        this.c = context;
        congParticle = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cong_particle2);
    }

    void myRecycle(Bitmap bitmap) {
    }

    /**
     * Always allocates a new mutable bitmap at full size (inSampleSize 1); setting inBitmap to
     * null rules out any reuse.
     */
    public static Bitmap decode(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inMutable = true;
        options.inBitmap = null;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * With a non-null inBitmap, BitmapFactory writes into that bitmap's memory, which it allows
     * only for a mutable bitmap large enough for the new image, so every path here requests a
     * mutable result. The caller must store the returned reference back into the slot, as load
     * does.
     */
    public static Bitmap decode(Bitmap inBitmap,Resources res, int resId) {
        Bitmap bitmap;
        if(inBitmap==null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inMutable = true;
            bitmap = BitmapFactory.decodeResource(res, resId, options);

        }
        else {
            // reuse the existing bitmap's memory for the new image
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inMutable = true;
            options.inBitmap = inBitmap;
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        }
        return bitmap;
    }

    /**
     * Skin 1 loads variants 1-3, skin 2 variants 4-6 and skin 3 variants 7-9. Any other number
     * leaves every slot as it was and logs nothing. Each case logs the milliseconds from the start
     * of the method to its end.
     */
    void load(int Skin) {

        long time = System.currentTimeMillis();
        int res;

        switch (Skin) {
            case 1:

                // stay
                myRecycle(stay[0]);
                stay[0] = decode(stay[0], c.getResources(),R.drawable.bm_skin1_s);
                myRecycle(stay[1]);
                stay[1] = decode(stay[1], c.getResources(),R.drawable.bm_skin2_s);
                myRecycle(stay[2]);
                stay[2] = decode(stay[2], c.getResources(),R.drawable.bm_skin3_s);

                // anim
                for (int i = 0; i < 30; i++) {
                    // Frame names are built at run time, e.g. i = 12 gives bm_skin1_a12.
                    // getIdentifier returns 0 when no drawable has that name, so every variant
                    // needs all 30 frames present.
                    res = c.getResources().getIdentifier("bm_skin1_a" + i, "drawable", c.getPackageName());
                    myRecycle(anim[0][i]);
                    anim[0][i] = decode(anim[0][i], c.getResources(),res);
                }

                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin2_a" + i, "drawable", c.getPackageName());
                    myRecycle(anim[1][i]);
                    anim[1][i] = decode(anim[1][i], c.getResources(),res);
                }

                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin3_a" + i, "drawable", c.getPackageName());
                    myRecycle(anim[2][i]);
                    anim[2][i] = decode(anim[2][i], c.getResources(),res);
                }

                // overlays
                myRecycle(overlay[0]);
                overlay[0] = decode(overlay[0], c.getResources(),R.drawable.bm_skin1_o);
                myRecycle(overlay[1]);
                overlay[1] = decode(overlay[1], c.getResources(),R.drawable.bm_skin2_o);
                myRecycle(overlay[2]);
                overlay[2] = decode(overlay[2], c.getResources(),R.drawable.bm_skin3_o);

                time = System.currentTimeMillis() - time;
                Log.d(TAG, "LOAD BITMAP TIME [ " + time + " ]");

                break;

            case 2:

                // stay
                myRecycle(stay[0]);
                stay[0] = decode(stay[0], c.getResources(),R.drawable.bm_skin4_s);
                myRecycle(stay[1]);
                stay[1] = decode(stay[1], c.getResources(),R.drawable.bm_skin5_s);
                myRecycle(stay[2]);
                stay[2] = decode(stay[2], c.getResources(),R.drawable.bm_skin6_s);

                // anim
                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin4_a" + i, "drawable", c.getPackageName());

                    myRecycle(anim[0][i]);
                    anim[0][i] = decode(anim[0][i], c.getResources(),res);
                }

                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin5_a" + i, "drawable", c.getPackageName());

                    myRecycle(anim[1][i]);
                    anim[1][i] = decode(anim[1][i], c.getResources(),res);
                }

                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin6_a" + i, "drawable", c.getPackageName());

                    myRecycle(anim[2][i]);
                    anim[2][i] = decode(anim[2][i], c.getResources(),res);
                }

                // overlays
                myRecycle(overlay[0]);
                // Skin 2 refills only overlay[0], with a fresh allocation rather than reuse;
                // overlay[1] and overlay[2] keep whatever an earlier load put there. MyView
                // matches this by drawing overlay[0] whenever SKIN is 2.
                overlay[0] = decode(c.getResources(), R.drawable.bm_skin4_o);

                time = System.currentTimeMillis() - time;
                Log.d(TAG, "LOAD BITMAP TIME [ " + time + " ]");
                break;

            case 3:
                // stay
                myRecycle(stay[0]);
                stay[0] = decode(stay[0], c.getResources(),R.drawable.bm_skin7_s);
                myRecycle(stay[1]);
                stay[1] = decode(stay[1], c.getResources(),R.drawable.bm_skin8_s);
                myRecycle(stay[2]);
                stay[2] = decode(stay[2], c.getResources(),R.drawable.bm_skin9_s);

                // anim
                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin7_a" + i, "drawable", c.getPackageName());

                    myRecycle(anim[0][i]);
                    anim[0][i] = decode(anim[0][i], c.getResources(),res);
                }

                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin8_a" + i, "drawable", c.getPackageName());

                    myRecycle(anim[1][i]);
                    anim[1][i] = decode(anim[1][i], c.getResources(),res);
                }

                for (int i = 0; i < 30; i++) {
                    res = c.getResources().getIdentifier("bm_skin9_a" + i, "drawable", c.getPackageName());

                    myRecycle(anim[2][i]);
                    anim[2][i] = decode(anim[2][i], c.getResources(),res);
                }

                // overlays
                myRecycle(overlay[0]);
                overlay[0] = decode(overlay[0], c.getResources(),R.drawable.bm_skin7_o);
                myRecycle(overlay[1]);
                overlay[1] = decode(overlay[1], c.getResources(),R.drawable.bm_skin8_o);
                myRecycle(overlay[2]);
                overlay[2] = decode(overlay[2], c.getResources(),R.drawable.bm_skin9_o);

                time = System.currentTimeMillis() - time;
                Log.d(TAG, "LOAD BITMAP TIME [ " + time + " ]");

                break;

            default:
                break;
        }
    }
}
