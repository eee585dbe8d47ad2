/*
 * Playback controls for a music track: start, stop, looping and volume.
 */
package com.zalvato.mahjong.framework;

public interface Music {
    void play();

    void stop();

    boolean isPlaying();

    void setLooping(boolean looping);

    void setVolume(float volume);
}
