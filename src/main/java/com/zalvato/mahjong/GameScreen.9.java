package com.zalvato.mahjong;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import com.zalvato.mahjong.ai.AIEngine;
import com.zalvato.mahjong.ai.Coach;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import com.zalvato.mahjong.framework.impl.AndroidGraphics;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends Screen
{
    /**
     * This is set after any change that alters what the spectator bar or POV shows.
     */
    public static boolean needsRefresh = true;

    static GameState state = GameState.Ready;
    enum GameState
    {
        Tournament,
        Ready,
        Init,
        Start,
        Playing,
        MultiWait,
        EndRoundWait,
        Win,
        Turn,
        Chow,
        SelectChow,
        Pong,
        SecWu,
        SecJarWu,
        GameWin,
        EndRound,
        DrawnGame,
        GameOver
    }
    enum TileScale
    {
        Player,
        Discard,
        Other
    }

    /**
     * These are screen slots. Single-player code also uses PLAYER directly as seat 0, for example
     * to index World.Hand.
     */
    static public int PLAYER = 0; // PLAYER is always bottom of screen no matter what the actual seat is
    static public int RIGHT = 1;
    static public int TOP = 2;
    static public int LEFT = 3;

    int width;
    int height;
    int pwidth;

    public int[] displayDiscardTile;

    public float[] winTable;
    public int selectedTile;

    public String eastLabel;
    public String southLabel;
    public String westLabel;
    public String northLabel;
    public String round_text;
    public String level_text;
    public String wind_text;
    public String tiles_left_text;
    public String turn_text;
    public String bank_text;
    public String continue_btn;
    public String gameover_text;
    public String final_player_table;
    public String drawn_game;

    // True while the spectator has armed the "end this table" button - second tap confirms.
    private boolean specKillArmed = false;

    // Set once the player has taken the optional +20% winnings boost on the win screen.
    public static volatile boolean winUpliftClaimed = false;
    // Amount added (not deducted) for the uplift on a player win.
    private float winUpliftBonus = 0f;
    /**
     * This holds the tiles queued for animation by the dealing and discard code.
     */
    static LinkedList<Tile> movingTile;
    static LinkedList<String> playerLog;
    static LinkedList<String> aiLog;

    /**
     * Flowers 34-37 and seasons 38-41 each score one point when their position (0-3) equals the
     * player's current wind. A complete set of four adds 2 more. If flowers are enabled and none
     * are held, the bonus is a flat 1 and matches are not counted. For example, wind 1 holding 35,
     * 36 and 39 scores 1 flower + 1 season = 2.
     */
    private static int getFlowersBonus(int playerSeat)
    {
        // Returns the player's wind as it changes as new rounds are played
        int player = GameScreen.getPlayerWind(playerSeat);

        int num_flowers = 0;
        int num_seasons = 0;
        int flowerBonus = 0;
        int seasonBonus = 0;
        int winBonus = 0;
        // These World strings are shared, so they are reset on every call before this seat's
        // result is written.
        World.flowersString = " - no bonus";
        World.seasonsString = " - no bonus";

        // tiles 34-37 are the flowers, 38-41 the seasons; each scores when it matches the player's wind
        for (int j=0; j<8; j++)
        {
            if (World.flowers[playerSeat][j] == 34)
            {
                num_flowers++;
                if (player == 0) flowerBonus++;
            }
            else if (World.flowers[playerSeat][j] == 35)
            {
                num_flowers++;
                if (player == 1) flowerBonus++;
            }
            else if (World.flowers[playerSeat][j] == 36)
            {
                num_flowers++;
                if (player == 2) flowerBonus++;
            }
            else if (World.flowers[playerSeat][j] == 37)
            {
                num_flowers++;
                if (player == 3) flowerBonus++;
            }

            if (World.flowers[playerSeat][j] == 38)
            {
                num_seasons++;
                if (player == 0) seasonBonus++;
            }
            else if (World.flowers[playerSeat][j] == 39)
            {
                num_seasons++;
                if (player == 1) seasonBonus++;
            }
            else if (World.flowers[playerSeat][j] == 40)
            {
                num_seasons++;
                if (player == 2) seasonBonus++;
            }
            else if (World.flowers[playerSeat][j] == 41)
            {
                num_seasons++;
                if (player == 3) seasonBonus++;
            }
        }

        if (num_seasons == 4)
        {
            seasonBonus = seasonBonus + 2;
            World.seasonsString = ("+2 " + game.getString(R.string.all_seasons));
        }
        if (num_flowers == 4)
        {
            flowerBonus = flowerBonus + 2;
            World.flowersString = ("+2 " + game.getString(R.string.all_flowers));
        }
        if ((Settings.flowersEnabled) &&
            (num_seasons == 0) && (num_flowers == 0))
        {
            World.seasonsString = ("+1 " + game.getString(R.string.no_flowers_seasons));
            // A nonzero winBonus skips the matching-tile sum below, so this +1 never stacks with
            // flower or season points.
            winBonus = 1;
        }
        // For example, four flowers including the seat's own give flowerBonus 1 + 2 = 3.
        if (winBonus == 0)
        {
            winBonus = seasonBonus + flowerBonus;
            if (seasonBonus > 0) World.seasonsString = ("+" + seasonBonus);
            if (flowerBonus > 0) World.flowersString = ("+" + flowerBonus);
        }

        return winBonus;
    }

    private static int checkFlowersWin()
    {
        for (int i=0; i<4; i++)
        {
            GameScreen.getPlayerWind(i);

            int num_flowers = 0;
            int num_seasons = 0;

            for (int j=0; j<8; j++)
            {
                if ((World.flowers[i][j] == 34) ||
                        (World.flowers[i][j] == 35) ||
                        (World.flowers[i][j] == 36) ||
                        (World.flowers[i][j] == 37))
                {
                    num_flowers++;
                }

                if ((World.flowers[i][j] == 38) ||
                        (World.flowers[i][j] == 39) ||
                        (World.flowers[i][j] == 40) ||
                        (World.flowers[i][j] == 41))
                {
                    num_seasons++;
                }
            }

            // Only a seat whose eight bonus slots all hold a flower or season qualifies. The first
            // such seat in order 0..3 is returned, and -1 means none.
            if ((num_seasons + num_flowers) == 8)
            {
                return i;
            }
        }

        return -1;
    }

    private void DisplayWinningHand(int player)
    {
        int yOffset = 0;

        Graphics g = game.getGraphics();
        // Display the other players' hands
        for (int i=0; i<4; i++)
        {
            if (i != player)
            {
                // Once the winner's row is skipped, yOffset moves later rows up by one tile height
                // so no gap is left. For example, with winner 1, seat 2 is drawn at 360 + 2h - h.
                g.drawText(getPlayerString(i) + " ", 10, (360 + (i * height)) - yOffset, Color.WHITE, 20);

                for (int j=0; j<13; j++)
                {
                    int xPos = 150 + (j * width);
                    int yPos = 340 - yOffset + (i * height);

                    drawTile(World.Hand[i][j].Tile, xPos, yPos, TileScale.Discard);
                }
            }
            else
            {
                yOffset = height;
            }
        }

        // display players winning hand and flowers/seasons
        for (int i=0; i<13; i++)
        {
            int posX = 10 + (i * (width + 5));
            int posY = 590;

            drawTile(World.Hand[player][i].Tile, posX, posY, TileScale.Other);
        }

        for (int i=0; i<8; i++)
        {
            if (World.flowers[player][i] != 0)
            {
                int posX = 710 + (i * (width + 5));
                int posY = 590;

                drawTile(World.flowers[player][i], posX, posY, TileScale.Other);
            }
        }

        // display the winning tile
        if (state != GameState.DrawnGame)
        {
            // The winning tile goes in a fourteenth position after the 13 hand tiles. It is not
            // drawn for a drawn game.
            int posX = 10 + (13 * (width + 5));
            int posY = 590;

            drawTile(World.winningTile, posX, posY, TileScale.Other);
        }

    }

    private void drawEndRoundUI()
    {
        class Player
        {
            // Player class for sorting final scores
            private String name;
            private int score;

            public Player (String name, int score)
            {
                this.name = name;
                this.score = score;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getScore()
            {
                return score;
            }

            public void setScore(int score)
            {
                this.score = score;
            }
        }

        class ByScoreComparator implements Comparator<Player>
        {
            // descending order
            public int compare(Player one, Player other)
            {
                // Higher scores sort first. Arrays.sort on objects is stable, so tied players keep
                // seat order.
                if (one.getScore() == other.getScore()) return 0;
                else
                {
                    if (one.getScore() < other.getScore()) return 1;
                    else return -1;
                }
            }
        }

        Graphics g = game.getGraphics();

        String curr_dong = " ";
        // Rounds 0-3 are East, 4-7 South, 8-11 West and 12-15 North. The number is round % 4 + 1,
        // so round 5 shows as South R2. Any other round leaves the label as a single space.
        if (World.round < 4) curr_dong = eastLabel + " R" + ((World.round % 4) + 1);
        else if ((World.round > 3) && (World.round < 8)) curr_dong = southLabel + " R" + ((World.round % 4) + 1);
        else if ((World.round > 7) && (World.round < 12)) curr_dong = westLabel + " R" + ((World.round % 4) + 1);
        else if ((World.round > 11) && (World.round < 16)) curr_dong = northLabel + " R" + ((World.round % 4) + 1);

        // display drawn game text
        if (((World.totalTiles -  World.CurrentTile -  World.kongCount) <= 0) && (World.winningPlayer == -1))
        {
            g.drawText(" " + drawn_game, 540, 200, 0xffff0000, 40);
        }

        // display round label
        g.drawText(" " + round_text + " " + curr_dong, 200, 200, Color.WHITE, 40);
        ((AndroidGraphics) g).drawStyledPanel(140, 255, 420, 185);
        ((AndroidGraphics) g).drawGoldDivider(155, 283, 390);
        g.drawText("STANDINGS", 155, 279, 0xFFC9A84C, 18);

        // sort scores after calculating them
        Player[] sortedPlayers = new Player[4];

        for (int i=0; i < 4; i++)
        {
            int boost = 0;
            // The uplift is only added to slot PLAYER in single-player. The float bonus is
            // truncated to whole dollars.
            if (i == PLAYER && winUpliftClaimed && !World.isMultiplayer()) boost = (int) winUpliftBonus;
            // The standings show bank plus this round's winTable entry (truncated to int). The
            // game-over table uses the bank alone.
            sortedPlayers[i] = new Player(getPlayerString(i), World.currentBank[i] + (int) winTable[i] + boost);
        }

        Arrays.sort(sortedPlayers, new ByScoreComparator());

        for (int i=0; i < 4; i++)
        {
            String player = (i + 1) + " - " + sortedPlayers[i].name + "  " ;
            int xPos = 160;
            int yPos = 312 + (i * 30);

            g.drawText(player, xPos, yPos, 0xfff5f0e8, 30);
            g.drawText("$ " + sortedPlayers[i].score, xPos + 240, yPos, 0xFFC9A84C, 30);
        }

        DisplayGameStatus();

        // The boost button and the boosted-amount message share the space above Continue. Only one
        // of them is ever drawn.
        if (mpShowContinue()) drawButton(660, 300, continue_btn);
        if (canOfferUplift())         // offer the +20% winnings boost
            drawButton(660, 200, "Boost +20%");
        else if (winUpliftClaimed && winUpliftBonus > 0 && !World.isMultiplayer())
            g.drawText("Winnings boosted +$" + (int) winUpliftBonus + "!", 660, 235, 0xFFC9A84C, 24);
        if (Settings.DebugEnabled) drawButton(660, 400, " Email Log");
        mpEndScreenOverlay();
    }

    private void drawGameOverUI()
    {
        class Player
        {
            // Player class for sorting final scores
            private String name;
            private int score;

            public Player (String name, int score)
            {
                this.name = name;
                this.score = score;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getScore()
            {
                return score;
            }

            public void setScore(int score)
            {
                this.score = score;
            }
        }

        class ByScoreComparator implements Comparator<Player>
        {
            // descending order
            public int compare(Player one, Player other)
            {
                if (one.getScore() == other.getScore()) return 0;
                else
                {
                    if (one.getScore() < other.getScore()) return 1;
                    else return -1;
                }
            }
        }

        Graphics g = game.getGraphics();

        ((AndroidGraphics) g).drawStyledPanel(140, 140, 490, 320);
        ((AndroidGraphics) g).drawGoldDivider(155, 175, 460);
        g.drawText(gameover_text, 100, 100, Color.WHITE, 50);
        g.drawText(final_player_table, 160, 171, 0xFFC9A84C, 22);

        // sort scores after calculating them
        Player[] sortedPlayers = new Player[4];

        for (int i=0; i < 4; i++)
        {
            sortedPlayers[i] = new Player(getPlayerString(i), World.currentBank[i]);
        }

        Arrays.sort(sortedPlayers, new ByScoreComparator());

        for (int i=0; i < 4; i++)
        {
            String player = (i + 1) + " - " + sortedPlayers[i].name + "  " ;
            int xPos = 200;
            int yPos = 260 + (i * 30);

            g.drawText(player, xPos, yPos, 0xfff5f0e8, 30);
            g.drawText("$ " + sortedPlayers[i].score, xPos + 280, yPos, 0xFFC9A84C, 30);
        }

        drawButton(125, 480, continue_btn);
    }

    private void displayWindIndicator()
    {
        // screen slot of the current dealer, relative to the seat shown at the bottom
        int temp = ((((World.dong + World.round) % 4) - viewRefSeat()) + 4) % 4;

        int go_east = 0;
        int arrow_x = 20;
        int arrow_y = 20;
        int size = 40;

        Graphics g = game.getGraphics();

        // temp is the screen slot of the dealer seat ((dong + round) % 4), shifted so the POV seat
        // is slot 0. For example, dong 1, round 2 and POV seat 0 give slot 3, so the marker is
        // drawn at the left.
        if (temp == PLAYER)  // bottom
        {
            arrow_x = 20;
            arrow_y = 650;
            go_east = 0;
            size = 40;

            g.drawBox(17, 645, 40, 55, 0xFF000000, 0xFFFF0000);
        }
        else if (temp == RIGHT)  // right
        {
            arrow_x = 900;
            arrow_y = 650;
            go_east = 270;
            size = 55;

            g.drawBox(895, 648, 55, 55, 0xFF000000, 0xFFFF0000);
        }
        else if (temp == TOP)  // top
        {
            arrow_x = 900;
            arrow_y = 20;
            go_east = 180;
            size = 40;

            g.drawBox(897, 15, 40, 55, 0xFF000000, 0xFFFF0000);
        }
        else if (temp == LEFT)  // left
        {
            arrow_x = 20;
            arrow_y = 20;
            go_east = 90;
            size = 55;

            g.drawBox(15, 18, 55, 55, 0xFF000000, 0xFFFF0000);
        }

        // wind tile of the current round
        if (World.round < 4)
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[27], arrow_x, arrow_y, size-5, 40, go_east);
        }
        else if ((World.round > 3) && (World.round < 8))
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[28], arrow_x, arrow_y, size-5, 40, go_east);
        }
        else if ((World.round > 7) && (World.round < 12))
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[29], arrow_x, arrow_y, size-5, 40, go_east);
        }
        else if ((World.round > 11) && (World.round < 16))
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[30], arrow_x, arrow_y, size-5, 40, go_east);
        }
    }

    private String GetGameStatus()
    {
        // This stays null for a round outside 0-15.
        String curr_dong = null;
        if (World.round < 4)
        {
            curr_dong = eastLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 3) && (World.round < 8))
        {
            curr_dong = southLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 7) && (World.round < 12))
        {
            curr_dong = westLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 11) && (World.round < 16))
        {
            curr_dong = northLabel + " R" + ((World.round % 4) + 1);
        }

        String player_wind = null;

        player_wind = getWindString(getPlayerWind(PLAYER));

        return round_text + " " + curr_dong + "   " + level_text + " " + Settings.level + "   " + wind_text + " " + player_wind;
    }

    private void DisplayGameStatus()
    {
        Graphics g = game.getGraphics();
        String curr_dong = null;

        if (World.round < 4)
        {
            curr_dong = eastLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 3) && (World.round < 8))
        {
            curr_dong = southLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 7) && (World.round < 12))
        {
            curr_dong = westLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 11) && (World.round < 16))
        {
            curr_dong = northLabel + " R" + ((World.round % 4) + 1);
        }

        String player_wind = null;

        // Display the wind of whichever seat we're viewing from.
        player_wind = getWindString(getPlayerWind(viewRefSeat()));

        int tiles_left = (World.totalTiles -  World.CurrentTile -  World.kongCount);
        // The remaining count is clamped so the status bar never shows a negative number.
        if (tiles_left < 0)
        {
            tiles_left = 0;
        }

         String status = (round_text + " " + curr_dong +
                "   " + level_text + " " + Settings.level +
                "   " + wind_text + " " + player_wind +
                "   " + tiles_left_text + " " + Integer.toString(tiles_left) +
                "   " + turn_text + " " + Integer.toString(World.turn) +
                "   " + bank_text + " " + Integer.toString(World.tournamentMode ? World.tournamentBank[viewRefSeat()] : World.Bank[viewRefSeat()]));

        g.drawText(status, 100, 25, Color.WHITE, 20);

        // Turn-timer bar above the local hand so the player can see the game running.
        if (World.isMultiplayer() && World.timerSecs > 0 && World.localSeat == World.timerSeat) {
            // The timeout is converted from nanoseconds to whole seconds. The floor of 1 avoids
            // dividing by zero. For example, a 15 s timeout with 6 s left gives frac 0.4, a green
            // bar 120 px wide.
            int total = (int)(mpTurnTimeoutNs() / 1_000_000_000L); if (total < 1) total = 1;
            float frac = (float) World.timerSecs / total;
            if (frac > 1f) frac = 1f; if (frac < 0f) frac = 0f;
            // The bar is red at 3 s or less, amber at 5 s or less, and green otherwise.
            int barColor = World.timerSecs <= 3 ? Color.rgb(220, 60, 60)
                         : World.timerSecs <= 5 ? Color.rgb(235, 185, 45)
                         : Color.rgb(80, 200, 95);
            int bx = 330, by = 572, bw = 300, bh = 16;
            g.drawRect(bx, by, bw, bh, Color.rgb(35, 45, 38));
            g.drawRect(bx, by, (int)(bw * frac), bh, barColor);
            g.drawLine(bx, by, bx + bw, by, Color.rgb(150, 150, 150));
            g.drawLine(bx, by + bh, bx + bw, by + bh, Color.rgb(150, 150, 150));
        } else if (World.isMultiplayer() && World.timerSecs > 0 && World.timerSeat >= 0) {
            // Another seat's turn - show who we're waiting on, labelled by the
            // slot that seat renders in from the current point of view.
            int slot = slotForSeat(World.timerSeat);
            // The label follows the slot the waiting seat occupies from this point of view, not
            // its real seat number.
            String where = slot == 3 ? "Upper Hand" : slot == 1 ? "Lower Hand" : slot == 2 ? "Opposite" : "Player";
            String name = World.playerNames[World.timerSeat];
            // An empty or null name falls back to a one-based seat label, so seat 2 shows as "P3".
            if (name == null || name.isEmpty()) name = "P" + (World.timerSeat + 1);
            g.drawText("Waiting on " + where + " (" + name + ")", 300, 584, Color.rgb(225, 220, 150), 20);
        }
    }

    private void discardPlayerTile(int tileIndex)
    {
    	// The discard index counts turns minus claimed chows and pongs. Discards are laid out 18
    	// per row, so index 40 lands in column 4 of row 2.
    	int discardIndex = (World.turn - World.chowCount - World.pongCount);
        int xPos = discardIndex % 18;
        int yPos = (int) (Math.abs(discardIndex / 18));

        // our discard tile
        World.discardPlayer = PLAYER;

        // The coach reviews the discard in single-player only.
        if (Settings.coachEnabled && !World.isMultiplayer())
        {
            // The coach has to review before the hand is changed below, because it reads the
            // chosen hand tile. Index 13 means the freshly drawn wall tile, so that tile is what
            // gets reviewed.
            int oob = World.Wall[World.CurrentTile];
            int dob = (tileIndex != 13) ? World.Hand[PLAYER][tileIndex].Tile : oob;
            Coach.Review r = AIEngine.coachReviewDiscard(PLAYER, oob, dob);
            if (r.mistake) coachShow(r.lines, false);
        }

        AI.getComputerDiscard(PLAYER, World.Wall[World.CurrentTile]);
        aiLog.add("" + World.Hand[PLAYER][tileIndex].Ranking);

        // When a hand tile is discarded, the drawn wall tile takes its place in the hand.
        // Discarding index 13 leaves the hand as it is.
        if (tileIndex != 13)
        {
            World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1] = World.Hand[PLAYER][tileIndex].Tile;
            World.discardSeat[(World.turn - World.chowCount - World.pongCount) + 1] = PLAYER;
            World.DiscardConsidered[World.turn - World.chowCount - World.pongCount] = true;
            World.Hand[PLAYER][tileIndex].Tile = World.Wall[World.CurrentTile];
        }
        else
        {
            World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1] = World.Wall[World.CurrentTile];
            World.discardSeat[(World.turn - World.chowCount - World.pongCount) + 1] = PLAYER;
            World.DiscardConsidered[World.turn - World.chowCount - World.pongCount] = true;
        }

        playerLog.add("Discard: " + World.getShortTileString(World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1]));

        displayDiscardTile[World.playerTurn] = World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1];

        if (Settings.AnimationEnabled)
        {
            // Add discard tile to moving tiles list
            Tile tile = new Tile(Assets.tileImage[displayDiscardTile[PLAYER]], World.Hand[PLAYER][selectedTile].posX,
                                 World.Hand[PLAYER][selectedTile].posY, (xPos * width) + 125,
                                 (yPos * height) + 175, 55, 60, 0, 0, false);

            movingTile.add(tile);
        }

        for (int i=0; i<14; i++)
        {
            World.Hand[PLAYER][i].posX = 85 + (tileIndex * (width + 20));
            World.Hand[PLAYER][i].posY = 700;
        }
    }

    /**
     * Each tile of a seat starts 0.25 later than the one before. The seats start at 2, 0.3, 0.6
     * and 0.9, so the right seat's last tile starts at 2 + 12 * 0.25 = 5.
     */
    private void displayDealingAnimation()
    {
        // Add tiles to moving list for display and deal sound
        float timeMod = 2f;

        // right player
        for (int i=0; i<13;i++)
        {
            // The angles 270, 180 and 90 turn the face-down tiles to match the right, top and left
            // sides.
            Tile tile = new Tile(Assets.tileblanklarge[Settings.tiles], 0, 0 ,890, (i * width) + 80, 40, 50, 270, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }

        timeMod = 0.3f;

        // top player
        for (int i = 0; i < 13; i++)
        {
            Tile tile = new Tile(Assets.tileblanklarge[Settings.tiles], 0, 0, (i * width) + 110, 40, 40, 70, 180, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }

        timeMod = 0.6f;

        // left player
        for (int i = 0; i < 13; i++)
        {
            Tile tile = new Tile(Assets.tileblanklarge[Settings.tiles], 0, 0, 10, (i * width) + 80, 40, 50, 90, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }

        timeMod = 0.9f;

        // own hand, face up
        for (int i = 0; i < 13; i++)
        {
            // The player's own tiles use their real faces and the wider pwidth spacing.
            Tile tile = new Tile(Assets.tileImage[World.Hand[PLAYER][i].Tile], 0, 0, i * pwidth + 45, 600, 85, 100, 0, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }
    }

    // ===== Seat-relative layout =========================================
    // POV seat (the local player at the bottom) - whose hand and discards are
    // rendered as "slot 0 / PLAYER". Spectators don't have a naturally assigned
    // POV; MpSession.viewSeat is what lets them pick. Players at a seat
    // already have one POV - their own.
    private int viewRefSeat()
    {
        // Spectators pick their own POV seat so they can watch any hand as if
        // it were at the bottom. Players always see the bottom hand as their
        // own seat. In single-player the reference hand is PLAYER.
        if (MpSession.spectator) return ((MpSession.viewSeat % 4) + 4) % 4;
        // Seated multiplayer players always see their own seat at the bottom. Single-player always
        // uses PLAYER, so slot and seat are the same there.
        return World.isMultiplayer() ? MpSession.localSeat : PLAYER;
    }
    // Which real seat the given abstract slot (0=bottom,1=right,2=top,3=left)
    // corresponds to given the current viewRefSeat.
    private int seatAtSlot(int slot)
    {
        // This is the inverse of slotForSeat. viewRefSeat() is already 0..3, so one modulo is
        // enough. For example, POV seat 2 and slot 3 (left) give real seat 1.
        return (viewRefSeat() + slot) % 4;
    }
    // Inverse: which slot does the given real seat render in?
    private int slotForSeat(int seat)
    {
        // Java's % keeps the sign of the left operand, so the result is wrapped twice to stay in
        // 0..3. For example, seat 1 seen from seat 3 gives (1 - 3) % 4 = -2, then (-2 + 4) % 4 =
        // 2, which is the top slot.
        return (((seat - viewRefSeat()) % 4) + 4) % 4;
    }
    private boolean specHit(Input.TouchEvent e, int bx, int bw)
    {
        // All spectator buttons share one row (y 556, 32 high). Only the x position and width
        // differ.
        return inBounds(e, bx, 556, bw, 32);
    }
    private void handleSpectatorTouchEvents(List<Input.TouchEvent> events)
    {
        // Spectator bar buttons: watch-next at x=470, end table at x=630, leave at x=730.
        for (int i = 0; i < events.size(); i++)
        {
            Input.TouchEvent e = events.get(i);
            // Only type-1 events are acted on. Every other event in the batch is ignored.
            if (e.type != 1) continue;
            // "Watch" advances the POV seat.
            if (specHit(e, 470, 150)) {
                // viewRefSeat() wraps viewSeat, so repeated taps cycle through seats 0-3.
                MpSession.setViewSeat(MpSession.viewSeat + 1);
                needsRefresh = true;
            }
            // "End" with two-tap safety - first tap arms, second tap kills
            // the table and closes the screen.
            else if (specHit(e, 630, 90)) {
                // The kill only fires on a second tap while still armed. Any tap outside the bar
                // buttons disarms it first.
                if (specKillArmed) {
                    Log.d("MP", "spectator killing table " + MpSession.gameType + "/" + MpSession.tableId);
                    MpMatch.killTable(MpSession.gameType, MpSession.tableId);
                    specKillArmed = false;
                    MpMatch.leave();
                    ((Activity) AndroidGame.appContext).finish();
                    // Returning right after finish() keeps later events in the batch from acting
                    // on the closing screen.
                    return;
                }
                specKillArmed = true;
                needsRefresh = true;
            }
            // "Leave" exits the room only, it does not kill the table.
            else if (specHit(e, 730, 90)) {
                // Leaving only exits the room and never calls killTable.
                MpMatch.leave();
                ((Activity) AndroidGame.appContext).finish();
                return;
            }
            else {
                // Clicking anything else disarms so a stray second tap doesn't
                // fire the kill unexpectedly.
                specKillArmed = false;
            }
        }
    }

}
