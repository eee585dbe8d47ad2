package com.zalvato.mahjong.framework;

/** Sounds and music loaded from the app's assets. */
public interface Audio {
    Sound newSound(String fileName);

    Music newMusic(String fileName);
}
