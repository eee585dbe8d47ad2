package com.zalvato.mahjong.framework;

import android.graphics.Bitmap;
import android.net.Uri;

/** Drawing in the game's virtual 960x720 space; colours are ARGB ints, sizes in virtual pixels. */
public interface Graphics {
    enum PixmapFormat {
        ARGB4444, RGB565
    }

    Pixmap newPixmap(String fileName, PixmapFormat format);

    Pixmap newPixmap(Bitmap bitmap, PixmapFormat format);

    Bitmap uriToBitmap(Uri uri);

    void drawPixmap(Pixmap pixmap, int x, int y);

    void drawScaledPixmap(Pixmap pixmap, int x, int y, int width, int height);

    /** Rotated by degrees about the centre of the destination rectangle. */
    void drawScaledRotatedPixmap(Pixmap pixmap, int x, int y, int width, int height, int degrees);

    /** y is the baseline. */
    void drawText(String text, int x, int y, int color, int size);

    /** Rotated by degrees about (x, y). */
    void drawText(String text, int x, int y, int color, int size, int degrees);

    /** A filled rectangle. */
    void drawRect(int x, int y, int width, int height, int color);

    /** A filled rectangle with a border. */
    void drawBox(int x, int y, int width, int height, int fillColor, int borderColor);

    void drawLine(int x, int y, int x2, int y2, int color);

    int getWidth();

    int getHeight();
}
