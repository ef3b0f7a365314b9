/*
 * Supplies the board palette and 8x8 layouts. getColors reads a 65-entry color table from a
 * gradient image, and getPosition returns a grid whose cells index into that table. Entry 0 is
 * fully transparent, so a cell of 0 shows nothing, while 1..64 pick rows of the gradient.
 */
package com.lannorel.sweetbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class GameColors {

    /**
     * Number of layouts getPosition knows, levels 1 to 5.
     */
    public static final int POSITION_COUNT = 5;
    public static final int COLOR_COUNT = 1;

    /**
     * Color numbers 1 to 3 pick a gradient; any other value keeps the first image decoded above.
     * The image must be at least 64 pixels tall, since rows 0..63 of column 0 are read.
     */
    public static int[] getColors(Context context, int color) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_grad_1);

        switch (color) {
            case 1:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_grad_1);
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_grad_2);
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_grad_3);
                break;
        }

        // Формируем массив нужных цветов
        int[] colors = new int[65];
        // White with zero alpha, so it is transparent; this is the color that cell value 0 maps
        // to.
        colors[0] = 0x00FFFFFF;
        for (int i = 1; i < colors.length; i++) {

            int px = bitmap.getPixel(0, i - 1);
            // Color.rgb rebuilds the pixel with alpha forced to 255, dropping any transparency in
            // the image. colors[i] comes from row i - 1, so colors[1] is the top pixel and
            // colors[64] is row 63.
            colors[i] = Color.rgb(Color.red(px), Color.green(px), Color.blue(px));
        }

        return colors;
    }

    /**
     * Each cell is an index into the array from getColors, laid out row by row for the 8x8 board.
     */
    private static final int[][] Position_1 = new int[][]{
            {57, 53, 45, 35, 33, 48, 54, 63},
            {55, 41, 25, 13, 20, 27, 42, 59},
            {46, 26, 17, 5, 11, 14, 28, 49},
            {36, 18, 10, 1, 3, 7, 21, 37},
            {38, 24, 8, 4, 2, 12, 22, 40},
            {47, 29, 16, 9, 6, 15, 32, 50},
            {56, 44, 30, 19, 23, 31, 43, 61},
            {60, 58, 52, 34, 39, 51, 62, 64}
    };

    private static final int[][] Position_2 = new int[][]{
            {1, 3, 48, 44, 46, 40, 41, 38},
            {5, 2, 45, 47, 42, 43, 36, 39},
            {7, 4, 49, 52, 62, 63, 37, 34},
            {6, 10, 51, 50, 64, 59, 33, 35},
            {12, 8, 53, 56, 57, 60, 29, 31},
            {9, 11, 55, 54, 61, 58, 32, 28},
            {15, 13, 17, 19, 21, 26, 24, 30},
            {16, 14, 20, 18, 22, 23, 27, 25}
    };

    private static final int[][] Position_3 = new int[][]{
            {1, 3, 4, 10, 16, 30, 32, 41},
            {6, 5, 9, 11, 22, 36, 48, 55},
            {2, 8, 13, 17, 29, 31, 42, 50},
            {7, 12, 15, 23, 40, 47, 51, 56},
            {14, 18, 21, 35, 33, 43, 54, 59},
            {20, 24, 27, 34, 46, 52, 58, 63},
            {19, 28, 38, 39, 44, 57, 61, 60},
            {25, 37, 26, 45, 49, 53, 62, 64}
    };

    private static final int[][] Position_4 = new int[][]{
            {1, 12, 19, 29, 37, 47, 57, 55},
            {6, 5, 27, 20, 43, 38, 48, 62},
            {2, 15, 14, 34, 30, 51, 56, 50},
            {11, 10, 25, 26, 39, 42, 64, 61},
            {3, 24, 18, 35, 31, 46, 41, 58},
            {7, 13, 16, 21, 44, 33, 60, 54},
            {4, 23, 9, 36, 32, 52, 49, 63},
            {8, 17, 28, 22, 40, 45, 53, 59}
    };

    /**
     * Uses only eight distinct values (8, 16, 24, 32, 40, 48, 54, 64), so this board shows at most
     * eight colors.
     */
    private static final int[][] Position_5 = new int[][]{
            {8, 16, 40, 32, 24, 8, 40, 32},
            {24, 32, 54, 16, 48, 54, 24, 8},
            {48, 54, 8, 64, 16, 48, 40, 48},
            {16, 40, 64, 24, 54, 64, 32, 24},
            {64, 54, 32, 16, 64, 24, 54, 8},
            {32, 16, 64, 54, 8, 64, 40, 54},
            {48, 24, 8, 32, 40, 48, 16, 40},
            {8, 40, 32, 48, 16, 64, 48, 24}
    };

    /**
     * Returns the shared static table itself, not a copy, so a caller that writes into it changes
     * that layout for every later call. Levels outside 1..5 get a new all-zero grid, which maps
     * every cell to the transparent colors[0].
     */
    public static int[][] getPosition(int level) {
        int[][] retVal = new int[8][8];
        switch (level) {
            case 1:
                retVal = Position_1;
                break;
            case 2:
                retVal = Position_2;
                break;
            case 3:
                retVal = Position_3;
                break;
            case 4:
                retVal = Position_4;
                break;
            case 5:
                retVal = Position_5;
                break;
        }

        return retVal;
    }
}
