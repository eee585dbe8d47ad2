package com.zalvato.mahjong.framework;

/** One screen of the game; the render loop calls update and present every frame. */
public abstract class Screen {
    protected static Game game;

    public Screen(Game game) {
        Screen.game = game;
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
