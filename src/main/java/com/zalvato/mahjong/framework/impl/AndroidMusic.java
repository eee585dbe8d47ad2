/*
 * Plays one music asset through a single MediaPlayer. The constructor sets the data source and
 * prepares it, and any IOException becomes a RuntimeException. After stop() the player counts as
 * unprepared, and the next play() prepares it again before starting. play and stop are
 * synchronized with each other, but isPlaying, setLooping and setVolume call the player directly.
 */
package com.zalvato.mahjong.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.zalvato.mahjong.framework.Music;

import java.io.IOException;

public class AndroidMusic implements Music {
    MediaPlayer mediaPlayer;
    boolean isPrepared = false;

    public AndroidMusic(AssetFileDescriptor assetDescriptor) {
        mediaPlayer = new MediaPlayer();
        try {
            // The descriptor's offset and length pick out the asset's bytes within the file it
            // points into.
            mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            mediaPlayer.prepare();
            isPrepared = true;
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music");
        }
    }

    @Override
    public synchronized void play() {
        // Calling play on music that is already playing does nothing, so it neither restarts nor
        // throws.
        if (mediaPlayer.isPlaying())
            return;
        try {
            // A stopped player has to be prepared again before it can start.
            if (!isPrepared) {
                mediaPlayer.prepare();
                isPrepared = true;
            }
            mediaPlayer.start();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't play music");
        }
    }

    @Override
    public synchronized void stop() {
        mediaPlayer.stop();
        isPrepared = false;
        // The volume goes back to 1, so the next play() is heard even after setVolume(0).
        mediaPlayer.setVolume(1, 1);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }
}
