package com.zalvato.mahjong;

import android.graphics.Color;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;

/**
 * A banner with a line of text. After delay seconds it slides from the start to the end point,
 * stays there until duration seconds have passed since it appeared, then is finished (state 1).
 */
public class PopUp {
	public static final int SHOWING = 0;
	public static final int FINISHED = 1;
	private static final float MOVE_TIME = 0.5f;	// seconds

	private final Pixmap pixmap;
	private final String text;
	private final float startX, startY, endX, endY, duration;
	private final int width, height;
	private float delay;
	private float elapsed = 0;
	private int state = SHOWING;

	public PopUp(Pixmap pixmap, String text, float startX, float startY, float endX, float endY, int width,
			int height, float delay, float duration) {
		this.pixmap = pixmap;
		this.text = text;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.width = width;
		this.height = height;
		this.delay = delay;
		this.duration = duration;
	}

	public int getState() {
		return state;
	}

	public void update(float deltaTime) {
		if (delay > 0) {
			delay -= deltaTime;
			return;
		}
		elapsed += deltaTime;
		if (elapsed >= duration)
			state = FINISHED;
		GameScreen.needsRefresh = true;
	}

	public void draw(Game game) {
		if (delay > 0 || state == FINISHED)
			return;
		float progress = Math.min(elapsed / MOVE_TIME, 1f);
		int x = (int) (startX + (endX - startX) * progress);
		int y = (int) (startY + (endY - startY) * progress);
		Graphics g = game.getGraphics();
		g.drawScaledPixmap(pixmap, x, y, width, height);
		// The banner is sized at 12 px a character plus 330 px, so the text starts 165 px in.
		g.drawText(text, x + 165, y + height / 2 + 8, Color.WHITE, 24);
	}
}
