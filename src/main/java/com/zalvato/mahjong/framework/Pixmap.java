/*
 * The size of a decoded image and the Android bitmap that holds its pixels.
 */
package com.zalvato.mahjong.framework;

import android.graphics.Bitmap;

/** A decoded image. */
public interface Pixmap {
    int getWidth();

    int getHeight();

    Bitmap getBitmap();
}
