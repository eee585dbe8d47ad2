package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;

/**
 * A tile sliding across the table. It waits delay seconds (state WAITING), moves from the start
 * to the end point (MOVING), then has landed (LANDED). A dealt tile stays drawn where it landed;
 * any other tile is no longer drawn, as the table then shows it.
 */
public class Tile {
	public static final int WAITING = 9;
	public static final int MOVING = 10;
	public static final int LANDED = 11;
	private static final float MOVE_TIME = 0.5f;	// seconds

	private final Pixmap pixmap;
	private final float startX, startY, endX, endY;
	private final int width, height, angle;
	private final boolean dealFlag;
	private float delay;
	private float elapsed = 0;
	private float x, y;
	private int state = WAITING;

	public Tile(Pixmap pixmap, float startX, float startY, float endX, float endY, int width, int height,
			int angle, float delay, boolean dealFlag) {
		this.pixmap = pixmap;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.width = width;
		this.height = height;
		this.angle = angle;
		this.delay = delay;
		this.dealFlag = dealFlag;
		x = startX;
		y = startY;
	}

	public int getState() {
		return state;
	}

	public void update(float deltaTime) {
		if (state == WAITING) {
			delay -= deltaTime;
			if (delay > 0)
				return;
			state = MOVING;
		}
		if (state == MOVING) {
			elapsed += deltaTime;
			float f = Math.min(elapsed / MOVE_TIME, 1f);
			x = startX + (endX - startX) * f;
			y = startY + (endY - startY) * f;
			if (f >= 1f)
				state = LANDED;
			GameScreen.needsRefresh = true;
		}
	}

	public void draw(Game game) {
		if (state == WAITING || (state == LANDED && !dealFlag))
			return;
		Graphics g = game.getGraphics();
		if (angle == 0)
			g.drawScaledPixmap(pixmap, (int) x, (int) y, width, height);
		else
			g.drawScaledRotatedPixmap(pixmap, (int) x, (int) y, width, height, angle);
	}
}
