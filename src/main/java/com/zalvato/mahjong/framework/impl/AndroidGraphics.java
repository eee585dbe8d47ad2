/*
 * Draws the game on a Canvas bound to the frame buffer bitmap. The constructor scales the canvas
 * once, so every later call works in virtual coordinates. One Paint carries style, colour, stroke
 * width and text size from call to call, so each method sets what it uses before it draws. Rotated
 * draws save and restore the canvas, so their rotation does not reach later calls. The styled
 * panel, button and divider helpers draw with the fixed colours below.
 */
package com.zalvato.mahjong.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;

import java.io.IOException;
import java.io.InputStream;

/** Draws into the frame buffer, which is scaled so that the virtual 960×720 space covers it. */
public class AndroidGraphics implements Graphics {
    /**
     * ARGB values: the top byte E0 leaves the panel fill partly see-through, while FF makes the
     * gold and the text opaque.
     */
    static final int PANEL_FILL = 0xE0142A1E;
    static final int GOLD = 0xFFC9A84C;
    static final int TEXT = 0xFFF5F0E8;

    AssetManager assets;
    Bitmap frameBuffer;
    Canvas canvas;
    /**
     * paint serves every shape and text call, so its style and stroke width persist between calls;
     * bitmapPaint only turns on filtering, so stretched pixmaps are smoothed.
     */
    Paint paint;
    Paint bitmapPaint;
    /**
     * Reused by each scaled or panel draw instead of allocating a new rectangle per call.
     */
    Rect dstRect = new Rect();
    RectF dstRectF = new RectF();

    public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.frameBuffer = frameBuffer;
        this.canvas = new Canvas(frameBuffer);
        // For example, a 1920x1440 buffer scales each axis by 2, so a virtual point (480, 360)
        // lands on buffer pixel (960, 720).
        canvas.scale((float) frameBuffer.getWidth() / AndroidGame.virtualW,
                (float) frameBuffer.getHeight() / AndroidGame.virtualH);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public Pixmap newPixmap(String fileName, PixmapFormat format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Any format other than RGB565 asks the decoder for ARGB_4444.
        options.inPreferredConfig = format == PixmapFormat.RGB565 ? Config.RGB_565 : Config.ARGB_4444;
        Bitmap bitmap = null;
        try (InputStream in = assets.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
        }
        // A failed open and a stream the decoder cannot read both leave bitmap null, so both end
        // in this exception.
        if (bitmap == null)
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
        return new AndroidPixmap(bitmap);
    }

    @Override
    public Pixmap newPixmap(Bitmap bitmap, PixmapFormat format) {
        // The format is not used here; the bitmap is wrapped as it is.
        return new AndroidPixmap(bitmap);
    }

    @Override
    public Bitmap uriToBitmap(Uri uri) {
        // Reads through the app context's content resolver; an unreadable URI gives null, and so
        // does data the decoder cannot turn into a bitmap.
        try (InputStream in = AndroidGame.appContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void drawPixmap(Pixmap pixmap, int x, int y) {
        canvas.drawBitmap(pixmap.getBitmap(), x, y, bitmapPaint);
    }

    @Override
    public void drawScaledPixmap(Pixmap pixmap, int x, int y, int width, int height) {
        // Width and height become the right and bottom edges the canvas expects; the null source
        // rect means the whole bitmap is stretched to fit.
        dstRect.set(x, y, x + width, y + height);
        canvas.drawBitmap(pixmap.getBitmap(), null, dstRect, bitmapPaint);
    }

    @Override
    public void drawScaledRotatedPixmap(Pixmap pixmap, int x, int y, int width, int height, int degrees) {
        canvas.save();
        // The pivot is the centre of the destination, so for example a 40x60 tile at (100, 200)
        // turns about (120, 230).
        canvas.rotate(degrees, x + width / 2f, y + height / 2f);
        drawScaledPixmap(pixmap, x, y, width, height);
        canvas.restore();
    }

    @Override
    public void drawText(String text, int x, int y, int color, int size) {
        // Style goes back to FILL because drawBox, drawLine and drawStyledPanel leave the shared
        // paint stroking.
        paint.setStyle(Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawText(String text, int x, int y, int color, int size, int degrees) {
        canvas.save();
        canvas.rotate(degrees, x, y);
        drawText(text, x, y, color, size);
        canvas.restore();
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        paint.setStyle(Style.FILL);
        paint.setColor(color);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawBox(int x, int y, int width, int height, int fillColor, int borderColor) {
        drawRect(x, y, width, height, fillColor);
        // The border is drawn after the fill so that it sits on top of it.
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawLine(int x, int y, int x2, int y2, int color) {
        paint.setStyle(Style.STROKE);
        // Stroke width is set on every call because drawBox and drawStyledPanel leave it at 2 or
        // 3.
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(x, y, x2, y2, paint);
    }

    /** A dark panel with a gold frame. */
    public void drawStyledPanel(int x, int y, int width, int height) {
        dstRectF.set(x, y, x + width, y + height);
        paint.setStyle(Style.FILL);
        paint.setColor(PANEL_FILL);
        // Corners are rounded with a radius of 12 virtual pixels on both axes.
        canvas.drawRoundRect(dstRectF, 12, 12, paint);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(GOLD);
        canvas.drawRoundRect(dstRectF, 12, 12, paint);
    }

    /** A panel-styled button with its text centred in it. */
    public void drawStyledButton(int x, int y, int width, int height, String text) {
        drawStyledPanel(x, y, width, height);
        paint.setStyle(Style.FILL);
        paint.setColor(TEXT);
        // The text is 40% of the button height, for example 24 for a 60 px button.
        paint.setTextSize(height * 0.4f);
        // measureText uses the size just set, so the text is centred at its real width.
        float textX = x + (width - paint.measureText(text)) / 2;
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs on
        // the midline; for example, ascent -22 and descent 6 put the baseline 8 px below the
        // centre.
        float textY = y + height / 2f - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(text, textX, textY, paint);
    }

    /** A horizontal gold line 2 px thick. */
    public void drawGoldDivider(int x, int y, int width) {
        drawRect(x, y, width, 2, GOLD);
    }

    @Override
    public int getWidth() {
        // Returns the virtual size, not the frame buffer's, so callers lay out in virtual pixels.
        return AndroidGame.virtualW;
    }

    @Override
    public int getHeight() {
        return AndroidGame.virtualH;
    }
}
