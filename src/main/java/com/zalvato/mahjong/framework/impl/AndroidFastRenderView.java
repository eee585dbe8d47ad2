package com.zalvato.mahjong.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvato.mahjong.framework.Screen;

/**
 * The game's view. Its thread runs the current screen's update and present every frame and shows
 * the frame buffer stretched over the whole view.
 */
public class AndroidFastRenderView extends SurfaceView implements Runnable {
    AndroidGame game;
    Bitmap framebuffer;
    Thread renderThread = null;
    SurfaceHolder holder;
    volatile boolean running = false;

    public AndroidFastRenderView(AndroidGame game, Bitmap framebuffer) {
        super(game);
        this.game = game;
        this.framebuffer = framebuffer;
        this.holder = getHolder();
    }

    public void resume() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    public void run() {
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();
        while (running) {
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            // Read again every frame, because setScreen may change it from the UI thread.
            Screen screen = game.getCurrentScreen();
            screen.update(deltaTime);
            screen.present(deltaTime);

            // lockCanvas gives null while there is no surface; the frame is then not shown.
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                }
                continue;
            }
            dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(framebuffer, null, dstRect, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void pause() {
        running = false;
        while (true) {
            try {
                renderThread.join();
                break;
            } catch (InterruptedException e) {
                // retry
            }
        }
    }
}
