package com.zalvato.mahjong;

import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;

/** The game activity; MainActivity starts it. */
public class MahjongGame extends AndroidGame {
    @Override
    public Screen getStartScreen() {
        return new LoadingScreen(this);
    }
}
