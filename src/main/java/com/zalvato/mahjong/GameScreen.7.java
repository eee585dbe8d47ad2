package com.zalvato.mahjong;
import android.graphics.Color;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGraphics;
import java.util.List;

public class GameScreen extends Screen {
    public int[][] chows;
    public int chowSelected;

    public static int PLAYER;

    public static boolean isChow;
    public static int chowTile;
    public static int pongTile;
    public static boolean isPong;
    public static boolean isKong;
    public static boolean isWin;
    private static boolean isSecJarWu;
    public static boolean selfDrawn;
    public static boolean chickenLevel;

    // Localized label strings
    public String eastLabel;
    public String westLabel;
    public String northLabel;
    public String southLabel;
    public String congratulations;
    public String winner_is;
    public String flower_bonus;
    public String season_bonus;
    public String self_drawn;
    public String from;
    public String drawn_game;
    public String round_text;
    public String continue_btn;
    public String chow_btn;
    public String pong_btn;
    public String kong_btn;
    public String win_btn;
    public String jarwu_btn;
    public String get_btn;
    public String back_btn;
    private List<String> coachLines;
    private boolean mpCanPong;
    private boolean mpCanKong;
    private boolean mpCanChow;
    private boolean mpCanWin;
    private boolean mpChowSelecting;
    int width;
    int height;

    enum TileScale {
        Player, Discard, Other;
    }

    private void drawChowSelectBox() {
        Graphics g = game.getGraphics();

        int previousTile =
                (World.turn - World.chowCount - World.pongCount - 1) % 18;
        int previousPlayer =
                Math.abs((World.turn - World.chowCount - World.pongCount) / 18);
        int x = g.getWidth() / 2;

        int length = x - 300;

        // Background box sized and placed to cover the available chows
        if (chows[0][0] != -1 && chows[1][0] != -1 && chows[2][0] != -1)
            g.drawBox(x - 310, 400, 480, 80, Color.WHITE, Color.BLACK);
        else if (chows[0][0] != -1 && chows[1][0] != -1)
            g.drawBox(x - 310, 400, 340, 80, Color.WHITE, Color.BLACK);
        else if (chows[1][0] != -1 && chows[2][0] != -1)
            g.drawBox(x - 168, 400, 340, 80, Color.WHITE, Color.BLACK);
        else if (chows[0][0] != -1)
            g.drawBox(x - 310, 400, 170, 80, Color.WHITE, Color.BLACK);
        else if (chows[1][0] != -1)
            g.drawBox(x - 160, 400, 170, 80, Color.WHITE, Color.BLACK);
        else if (chows[2][0] != -1)
            g.drawBox(x - 8, 400, 170, 80, Color.WHITE, Color.BLACK);

        // The selected option is drawn with button1 and the others with button2.
        if (chows[0][0] != -1) {
            if (chowSelected == 0)
                g.drawScaledPixmap(Assets.button1, length, 406, 150, 80);
            else
                g.drawScaledPixmap(Assets.button2, length, 406, 150, 80);

            for (int i = 0; i < 3; i++) {
                // The discarded tile being claimed is drawn at the larger Other scale, shifted 5
                // left and 5 up, so it stands out within its run.
                if (chows[0][i] == chowTile) {
                    drawTile(chows[0][i], x - 290 + (i * 45) - 5, 405, TileScale.Other);
                } else {
                    drawTile(chows[0][i], x - 290 + (i * 45), 410, TileScale.Discard);
                }
            }
        }

        if (chows[1][0] != -1) {
            if (chowSelected == 1)
                g.drawScaledPixmap(Assets.button1, x - 150, 406, 150, 80);
            else
                g.drawScaledPixmap(Assets.button2, x - 150, 406, 150, 80);

            for (int i = 0; i < 3; i++) {
                if (chows[1][i] == chowTile) {
                    drawTile(chows[1][i], x - 140 + (i * 45) - 5, 405, TileScale.Other);
                } else {
                    drawTile(chows[1][i], x - 140 + (i * 45), 410, TileScale.Discard);
                }
            }
        }

        if (chows[2][0] != -1) {
            if (chowSelected == 2)
                g.drawScaledPixmap(Assets.button1, x, 406, 150, 80);
            else
                g.drawScaledPixmap(Assets.button2, x, 406, 150, 80);

            for (int i = 0; i < 3; i++) {
                if (chows[2][i] == chowTile) {
                    drawTile(chows[2][i], x + (i * 45) - 5, 405, TileScale.Other);
                } else {
                    drawTile(chows[2][i], x + (i * 45), 410, TileScale.Discard);
                }
            }
        }

        // Confirm sits at 380 and back at 280, apart from the claim buttons at 180 and 80.
        drawButton(380, 500, chow_btn);
        drawButton(280, 500, back_btn);
    }

    private void drawPlayingUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();

        DisplayInPlay();

        // Each kong lowers the playable count along with CurrentTile. With 100 total tiles,
        // CurrentTile 98 and two kongs, 0 remain and the hand is drawn unless someone has already
        // won.
        if (World.totalTiles - World.CurrentTile - World.kongCount <= 0
                && World.winningPlayer == -1) {
            g.drawScaledPixmap(Assets.box, 200, 180, 300, 150);
            g.drawText(" " + drawn_game, 230, 250, Color.BLACK, 40);
            if (mpShowContinue())
                drawButton(480, 500, continue_btn);
        }

        if (isChow) {
            drawButton(180, 500, chow_btn);
            drawButton(80, 500, get_btn);
        }

        if (isPong) {
            // The claimed tile's slot and seat come from the turn count less chows and pongs. For
            // example, turn 40 with one chow and one pong gives tile (40-1-1-1) % 18 = 1 and
            // player 38 / 18 = 2.
            int previousTile = (World.turn - World.chowCount
                    - World.pongCount - 1) % 18;
            int previousPlayer = Math
                    .abs((World.turn - World.chowCount - World.pongCount) / 18);

            // The tile is placed on the grid of discards: columns are width - 5 apart from x =
            // 118, and rows are height apart from y = 165.
            drawTile(pongTile, previousTile * (width - 5) + 118, previousPlayer
                    * height + 165, TileScale.Player);
            drawButton(280, 500, pong_btn);
            drawButton(80, 500, get_btn);
        }

        if (isWin) {
            drawButton(480, 500, win_btn);
            drawButton(80, 500, get_btn);
        }

        // A pending chow choice takes precedence over the claim buttons for a multiplayer guest.
        // The host uses the local isChow, isPong and isWin flags above.
        if (World.isMultiplayer() && !MpSession.isHost() && mpChowSelecting) {
            drawChowSelectBox();
        } else if (World.isMultiplayer() && !MpSession.isHost()
                && (mpCanPong || mpCanKong || mpCanChow || mpCanWin)) {
            // Each claim keeps a fixed slot: win 480, kong 380, pong 280, chow 180, and get at 80.
            // Several claims can then show at once without overlap.
            if (mpCanWin) drawButton(480, 500, win_btn);
            if (mpCanKong) drawButton(380, 500, kong_btn);
            if (mpCanPong) drawButton(280, 500, pong_btn);
            if (mpCanChow) drawButton(180, 500, chow_btn);
            drawButton(80, 500, get_btn);
        }

        if (isSecJarWu && Settings.secJarWu) {
            drawButton(480, 500, jarwu_btn);
        }

        if (isKong) {
            drawButton(380, 500, kong_btn);
        }

        // Coach button in single player, on the player's turn or while a pong/chow claim is offered
        if (Settings.coachEnabled && !World.isMultiplayer() && coachLines == null
                && (World.playerTurn == PLAYER || isPong || isChow)) {
            drawButton(680, 55, "Coach");
        }
    }

    private void drawChowUI() {
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
    }

    private void drawTurnUI() {
        Graphics g = game.getGraphics();
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();

        // With animation on, the discarded tile is drawn by the animation instead, so drawing it
        // here would show it twice.
        if (!Settings.AnimationEnabled)
            DisplayDiscardedTile(World.playerTurn);
    }

    private void drawPongUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();

        int previousTile = (World.turn - World.chowCount - World.pongCount - 1) % 18;
        int previousPlayer = Math
                .abs((World.turn - World.chowCount - World.pongCount) / 18);

        drawTile(pongTile, previousTile * (width - 5) + 118, previousPlayer
                * height + 165, TileScale.Player);

        if (isWin)
            drawButton(480, 500, win_btn);

        if (isKong)
            drawButton(380, 500, kong_btn);

        drawButton(280, 500, pong_btn);
        drawButton(80, 500, get_btn);

        if (Settings.coachEnabled && !World.isMultiplayer() && coachLines == null)
            drawButton(680, 55, "Coach");
    }

    private void drawWinUI() {
        DisplayGameStatus();
        DisplayDiscards();
        DisplayCurrentHand();
        DisplayInPlay();

        if (isPong) {
            drawButton(280, 500, pong_btn);
        }

        if (isKong) {
            drawButton(380, 500, kong_btn);
        }

        drawButton(480, 500, win_btn);
        drawButton(80, 500, get_btn);
    }

    private void drawDrawnGameUI() {
        Graphics g = game.getGraphics();
        String playing = "";

        // Rounds 0 to 3 are East, 4 to 7 South, 8 to 11 West and 12 to 15 North, and each shows
        // round % 4 + 1. Round 6 reads as South R3, and round 16 or later shows only a blank.
        if (World.round < 4)
            playing = eastLabel + " R" + ((World.round % 4) + 1);
        else if (World.round < 8)
            playing = southLabel + " R" + ((World.round % 4) + 1);
        else if (World.round < 12)
            playing = westLabel + " R" + ((World.round % 4) + 1);
        else if (World.round < 16)
            playing = northLabel + " R" + ((World.round % 4) + 1);
        else
            playing = " ";

        g.drawText(" " + drawn_game, 540, 150, Color.RED, 40);
        g.drawText(" " + round_text + " " + playing, 200, 150, Color.WHITE,
                40);

        // Settlement panel
        ((AndroidGraphics) g).drawStyledPanel(140, 172, 530, 170);
        ((AndroidGraphics) g).drawGoldDivider(155, 200, 500);
        g.drawText("CURRENT BANK", 165, 196, 0xFFC9A84C, 18);

        for (int i = 0; i < 4; i++) {
            String text = getPlayerString(i) + " ";
            int rowY = 230 + i * 30;
            g.drawText(text, 200, rowY, 0xFFF5F0E8, 30);
            // Tournament play keeps its own bank, so the ordinary Bank is not shown then.
            if (World.tournamentMode) {
                g.drawText("$ " + World.tournamentBank[i], 480, rowY, 0xFFC9A84C, 30);
            } else {
                g.drawText("$ " + World.Bank[i], 480, rowY, 0xFFC9A84C, 30);
            }
        }

        if (mpShowContinue())
            drawButton(720, 500, continue_btn);

        if (Settings.DebugEnabled)
            drawButton(720, 400, " Email Log");

        DisplayWinningHand(PLAYER);
        mpEndScreenOverlay();
    }

    private void drawSecWuUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();

        // Winner banner
        ((AndroidGraphics) g).drawStyledPanel(80, 285, 850, 305);
        ((AndroidGraphics) g).drawGoldDivider(95, 315, 820);
        g.drawText(congratulations, 95, 311, 0xFFC9A84C, 22);

        // A winner who is also the discard player is reported as self-drawn even if the selfDrawn
        // flag is false.
        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(winner_is + " "
                    + getPlayerString(World.winningPlayer) + " " + self_drawn, 110, 362, 0xFFF5F0E8, 40);
        } else {
            g.drawText(winner_is + " "
                            + getPlayerString(World.winningPlayer) + " " + from + " "
                            + getPlayerString(World.discardPlayer), 110, 362, 0xFFF5F0E8,
                    40);
        }

        // A flowers win overwrites the hand description. The tile shown is then the winner's
        // eighth flower, flowers[winningPlayer][7], instead of winningTile.
        if (checkFlowersWin() != -1)
            World.winningString = "All Flowers and Seasons";

        if (World.winningString != null && World.winningString.length() != 0) {
            g.drawText(World.winningString, 110, 408, 0xFFC9A84C, 30);
        }

        if (checkFlowersWin() != -1) {
            drawTile(World.flowers[World.winningPlayer][7], 400, 420, TileScale.Player);
        } else {
            drawTile(World.winningTile, 400, 420, TileScale.Player);
        }

        if (mpShowContinue()) {
            drawButton(700, 500, continue_btn);
            g.drawScaledPixmap(Assets.facebookBtn, 150, 500, 150, 60);
        }
        mpEndScreenOverlay();
    }

    private void drawSecJarWuUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();

        // Warning banner
        ((AndroidGraphics) g).drawStyledPanel(80, 295, 850, 360);
        ((AndroidGraphics) g).drawGoldDivider(95, 325, 820);
        g.drawText("SEC JAR WU", 95, 321, 0xFFC9A84C, 22);
        g.drawText("Your win is below the minimum level set", 110, 362, 0xFFE57373, 30);

        // As on the win screen, a flowers win replaces the hand description before it is shown.
        if (checkFlowersWin() != -1)
            World.winningString = "All Flowers and Seasons";

        if (World.winningString != null && World.winningString.length() != 0) {
            g.drawText(" - " + World.winningString, 110, 400, 0xFFC9A84C, 30);
        }

        // Info lines
        g.drawText("Your winning level is: " + winlevel, 110, 438, 0xFFF5F0E8, 20);
        g.drawText("The minimum level you have set is: " + Settings.level, 110, 462, 0xFFF5F0E8, 20);
        g.drawText("Try setting a lower minimum level, or:", 110, 486, 0xFFB4A070, 20);
        g.drawText("Avoid mixing Pong and Chow, or collect only one suit.", 110, 510, 0xFFB4A070, 20);

        if (mpShowContinue()) {
            drawButton(700, 500, continue_btn);
        }
        mpEndScreenOverlay();
    }

    private void drawGameWinUI() {
        Graphics g = game.getGraphics();

        g.drawText(winner_is + " " + getPlayerString(World.winningPlayer), 60, 40,
                Color.WHITE, 40);

        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(self_drawn, 510, 40, Color.WHITE, 40);
        } else {
            g.drawText(from + " " + getPlayerString(World.discardPlayer), 510, 40,
                    Color.WHITE, 40);
        }

        if (chickenLevel) {
            // Chicken hand
            g.drawPixmap(Assets.chicken, 640, 150);
        }

        g.drawText(World.winningString, 60, 100, Color.WHITE, 30);

        if (Settings.flowersEnabled) {
            g.drawText(flower_bonus + " " + World.flowersString, 60, 135, Color.WHITE, 30);
            g.drawText(season_bonus + " " + World.seasonsString, 60, 165, Color.WHITE, 30);
        }

        // Settlement panel
        ((AndroidGraphics) g).drawStyledPanel(140, 172, 530, 170);
        ((AndroidGraphics) g).drawGoldDivider(155, 200, 500);
        g.drawText("ROUND WINNINGS", 165, 196, 0xFFC9A84C, 18);

        for (int i = 0; i < 4; i++) {
            String text = getPlayerString(i) + " ";
            int rowY = 230 + i * 30;
            g.drawText(text, 200, rowY, 0xFFF5F0E8, 30);
            // winTable holds one settlement amount per seat, indexed 0 to 3 in the same order as
            // getPlayerString.
            g.drawText("$ " + winTable[i], 480, rowY, 0xFFC9A84C, 30);
        }

        if (mpShowContinue()) {
            drawButton(720, 500, continue_btn);
        }

        DisplayWinningHand(World.winningPlayer);
        mpEndScreenOverlay();
    }

    public float[] winTable;
    private static int winlevel;

    /**
     * AI hand scorer. Temporarily sets the winning tile, the current wall tile and the
     * self-drawn flag, scores the hand, then restores all static state touched by scoring.
     *
     * @param player    The player being evaluated
     * @param hands     The hand data to score
     * @param testTile  The tile to test as the winning tile
     * @param selfDrawn Whether to score as self-drawn
     * @return The player's win score (winnings)
     */
    public static int getWinningsPure(int player, playerHand[][] hands, int testTile, boolean selfDrawn) {
        // Every static value that scoring reads or writes is captured before the trial so the live
        // game sees no trace of it. That includes the live wall slot at CurrentTile, which is
        // overwritten below.
        int savedWinTile   = World.winningTile;
        int savedWallTile  = World.Wall[World.CurrentTile];
        boolean savedSD    = GameScreen.selfDrawn;
        int savedLevel     = GameScreen.winlevel;
        boolean savedChick = GameScreen.chickenLevel;
        String savedWS     = World.winningString;
        String savedFS     = World.flowersString;
        String savedSS     = World.seasonsString;
        try {
            World.winningTile = testTile;
            GameScreen.selfDrawn = selfDrawn;
            // The current wall tile matches testTile only when scoring as self-drawn.
            World.Wall[World.CurrentTile] = selfDrawn ? testTile : (testTile == 0 ? 1 : 0);
            // When not self-drawn, a testTile of 0 puts 1 in the wall slot and any other testTile
            // puts 0 there, so the slot never equals the tested tile. The trial score runs with
            // the same true flag that the two-argument getWinnings uses.
            return getWinnings(player, hands, true);
        } finally {
            World.winningTile              = savedWinTile;
            World.Wall[World.CurrentTile]  = savedWallTile;
            GameScreen.selfDrawn           = savedSD;
            GameScreen.winlevel            = savedLevel;
            GameScreen.chickenLevel        = savedChick;
            World.winningString            = savedWS;
            World.flowersString            = savedFS;
            World.seasonsString            = savedSS;
        }
    }

    /**
     * This overload scores against the live static state and leaves whatever scoring writes in
     * place. Use getWinningsPure for trial evaluations.
     */
    public static int getWinnings(int player, playerHand[][] hands) {
        return getWinnings(player, hands, true);
    }

}
