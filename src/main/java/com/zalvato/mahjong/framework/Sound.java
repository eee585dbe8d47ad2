/*
 * A loaded sound effect, played at a chosen volume on each call.
 */
package com.zalvato.mahjong.framework;

public interface Sound {
    void play(float volume);
}
