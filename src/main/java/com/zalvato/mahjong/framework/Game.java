package com.zalvato.mahjong.framework;

import android.content.Context;

/** The running game: its devices, its current screen and the app's strings. */
public interface Game {
    Input getInput();

    FileIO getFileIO();

    Graphics getGraphics();

    Audio getAudio();

    void setScreen(Screen screen);

    Screen getCurrentScreen();

    Screen getStartScreen();

    Context getContext();

    void showToast(String message);

    String getString(int resId);
}
