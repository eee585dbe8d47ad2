package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Music;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Sound;

/** Images, sounds and music, filled by LoadingScreen. */
public class Assets {
    public static Pixmap background, logo, banner, callout, button, button1, button2, facebookBtn,
            chicken, box, help, forward, backward, starter, initiate, apprentice, master,
            grandmaster, tileblank, tileback;
    // Indexed by Settings.tiles (tile sets 0 to 6).
    public static Pixmap[] tileblanklarge = new Pixmap[7];
    // Indexed by tile slot 0 to 41 (see LoadingScreen.loadTiles).
    public static Pixmap[] tileImage = new Pixmap[42];
    public static Pixmap[] tileImageScaledPlayer = new Pixmap[42];
    public static Pixmap[] tileImageScaledDiscard = new Pixmap[42];
    public static Pixmap[] tileImageScaledOther = new Pixmap[42];

    public static Sound deal, pong, kong, chow, win;
    public static Music gamemusic;
}
