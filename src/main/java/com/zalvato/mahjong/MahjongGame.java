package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;

/** The game activity; MainActivity starts it. */
public class MahjongGame extends AndroidGame {
    @Override
    public Screen getStartScreen() {
        return new LoadingScreen(this);
    }

    /** Leaving the game (Back, or a finish on the way to the menu) gives a seat at a table back to a bot. */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) MpMatch.leave();
    }
}
