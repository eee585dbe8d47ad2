package com.zalvato.mahjong.framework;

import java.util.List;

/** Touches in the game's virtual 960x720 space. */
public interface Input {
    class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int type;
        public int x, y;
    }

    class KeyEvent {
    }

    /** The touches since the last call, in a list the caller may change. */
    List<TouchEvent> getTouchEvents();

    List<KeyEvent> getKeyEvents();
}
