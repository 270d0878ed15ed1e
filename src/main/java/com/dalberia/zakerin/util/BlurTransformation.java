package com.dalberia.zakerin.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs an image for Picasso with a box blur, run once across the rows and once down the columns.
 */
public class BlurTransformation implements Transformation {
    private static final int RADIUS = 20;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Each pass writes its result transposed, so the second pass blurs the columns and turns
        // the image back the right way.
        blurRows(pixels, temp, width, height);
        blurRows(temp, pixels, height, width);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        return "blur" + RADIUS;
    }

    /**
     * Averages each pixel of a row with RADIUS neighbours on each side (edges repeated) and writes
     * row y of in (width x height) to column y of out (height x width).
     */
    private static void blurRows(int[] in, int[] out, int width, int height) {
        int div = 2 * RADIUS + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[row + clamp(i, width)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = in[row + clamp(x - RADIUS, width)];
                int pIn = in[row + clamp(x + RADIUS + 1, width)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return Math.min(Math.max(i, 0), size - 1);
    }
}
