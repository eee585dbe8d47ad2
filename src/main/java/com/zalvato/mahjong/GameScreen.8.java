package com.zalvato.mahjong;

import android.util.Log;
import com.zalvato.mahjong.framework.Screen;

/**
 * Scoring for a finished hand. The static winlevel holds the level as it is built, and selfDrawn
 * and chickenLevel report to callers.
 */
public class GameScreen extends Screen {
    public static int PLAYER;
    public static int winningEye;
    public static boolean selfDrawn;
    public static boolean chickenLevel = false;
    private static int winlevel;

    /**
     * Returns the payout for the winner's level, from 2 at level 0 up to 2048 at level 16, or -1
     * for any level outside 0 to 16. wPlayer of -1 outside a replay means the winner is worked out
     * here. Sets World.winningString as a side effect.
     */
    public static int getWinnings(int wPlayer, playerHand[][] player, boolean isReplay) {
        playerHand[] Hand = new playerHand[15];
        int num_flowers;
        int[] copyRef = new int[42], Ref = new int[42];
        Boolean sevenFlag = false;
        boolean handMatched = true;
        // This local winlevel shadows the static field, so every write to the score must be
        // qualified with GameScreen or it is lost.
        int i, ct, ATree, winlevel,
                maxlevel, DD, ntFlag,
                numCharacters, numBamboo, numStones, kd;

        GameScreen.winlevel = 0;
        maxlevel = Settings.maxLevel;
        // selfDrawn is not cleared here. In a replay it keeps its value from the previous call
        // unless the wall-tile test below sets it.
        chickenLevel = false;

        //if no winner was given, work out who won
        if (!isReplay && wPlayer == -1) {
            if (World.winningPlayer == -1) {
                wPlayer = CheckWinDiscard(player, World.DiscardPile[World.turn - World.chowCount - World.pongCount]);
                selfDrawn = false;
            }
            // Both tests read World.winningPlayer. The draw check is skipped only if the discard
            // check changed it, and selfDrawn ends as set by whichever check ran last.
            if (World.winningPlayer == -1) {
                wPlayer = CheckWin(player, World.Wall[World.CurrentTile], World.playerTurn);
                selfDrawn = true;
            }
            Log.i("getWinnings", "ERROR:substituted wPlayer=" + wPlayer);
        }

        //copy the winner's hand, the winning tile is added as the 14th tile
        for (i = 0; i < 13; i++) {
            Hand[i] = new playerHand();
            Hand[i].Tile = player[wPlayer][i].Tile;
            Hand[i].Declared = player[wPlayer][i].Declared;
            Hand[i].Chow = player[wPlayer][i].Chow;
            Hand[i].Pong = player[wPlayer][i].Pong;
        }
        // The 14th slot has every flag false, so the winning tile never counts as declared, chow
        // or pong.
        Hand[13] = new playerHand();
        Hand[13].Declared = sevenFlag;

        Hand[13].Chow = sevenFlag;
        Hand[13].Pong = sevenFlag;

        World.winningString = ""; //reset the description before we start
        Hand[13].Tile = World.winningTile; //the winning tile is the 14th tile
        ct = 0;

        int terminals = 0, winds = 0, roundWinds = 0, jades = 0, dragons = 0, plWinds = 0, pearls = 0, rubies = 0;
        numCharacters = numBamboo = numStones = 0;
        //build tally arrays for analysis
        for (i = 0; i < 14; i++) {
            // Tiles numbered 34 or above are not tallied. Tile t is counted in slot t+1, so tile 0
            // lands in slot 1 and tile 33 in slot 34.
            if (Hand[i].Tile < 34) {
                Ref[(Hand[i].Tile + 1)]++;
                copyRef[(Hand[i].Tile + 1)]++;
                if (Hand[i].isCharacter()) numCharacters++;
                if (Hand[i].isBamboo()) numBamboo++;
                if (Hand[i].isStone()) numStones++;
                if (Hand[i].isDragon()) dragons++;
                if (Hand[i].isWind()) winds++;
                if (Hand[i].isJade()) jades++;
                if (Hand[i].isPearl()) pearls++;
                if (Hand[i].isRuby()) rubies++;
                if (Hand[i].isTerminal()) terminals++;
                if (Hand[i].isPlayerWind(wPlayer)) plWinds++;
                if (Hand[i].isRoundWind()) roundWinds++;
                Hand[i].isDeclared().booleanValue();
                ct++;
            }
        }
        // Ref is consumed by the run search below. copyRef stays untouched and is the tally the
        // pattern checks must receive.
        Ref[0] = ct; // slot 0 holds the number of tiles counted
        copyRef[0] = ct;

        ATree = 0;
        // A kong counts once here, the same as a pong.
        for (i = 1; i <= 34; i++) {
            if (Ref[i] >= 3) ATree++; //if there are 3 of the same tile
        }

        kd = 0;
        for (i = 0; i < 14; i++) {
            if (World.kongFlag[wPlayer][i]) kd++;
        }

        num_flowers = 0;
        for (i = 1; i <= 34; i++)
            num_flowers += Ref[i];

        DD = 0;
        // A pair adds 1 and a kong adds 2. With four pongs and a pair, ATree is 4 and DD is 1.
        for (i = 1; i <= 34; i++) {
            if (Ref[i] == 2) {
                DD++;
            } else //Kongs count as a double and a single so we count it as 2 doubles
            if (Ref[i] == 4) DD += 2;
        }

        //the order of the following defines the order of the winning criteria followed

        int honours = dragons + winds;
        int sequences = 0;
        // This greedily removes up to three runs starting at each slot, lowest slot first. For
        // example, slots 2,3,4,5,6,7 give two runs, 2-3-4 and 5-6-7. Only runs starting at slots 1
        // to 26 are tried.
        for (i = 1; i <= 26; i++) {
            if (AI.tilenum(i) <= 7) {
                if (Ref[i] >= 1 && Ref[i + 1] >= 1 && Ref[i + 2] >= 1) {
                    Ref[i]--;
                    Ref[i + 1]--;
                    Ref[i + 2]--;
                    sequences++;
                }
                if (Ref[i] >= 1 && Ref[i + 1] >= 1 && Ref[i + 2] >= 1) {
                    sequences++;
                    Ref[i]--;
                    Ref[i + 1]--;
                    Ref[i + 2]--;
                }
                if (Ref[i] >= 1 && Ref[i + 1] >= 1 && Ref[i + 2] >= 1) {
                    Ref[i]--;
                    Ref[i + 1]--;
                    Ref[i + 2]--;
                    sequences++;
                }
            }
        }

        //regular-hand bonuses apply unless one of the limit hands below clears this
        ntFlag = 1;
        // A win on the first turn is taken as a heavenly hand, and any later win before turn 4 as
        // a beautiful hand.
        if (World.turn == 1) { /* heavenly hand */
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_heavenly_hand), Settings.HEAVENLY_HAND);
            World.winningString = World.winningString + ",Heavenly Hand Game";
        } else if (checkFlowersWin() == wPlayer) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            World.winningString = World.winningString + ",All Flowers and Seasons";
        } else if (World.turn < 4) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_earthly_hand), Settings.BEAUTIFUL_HAND);
            World.winningString = World.winningString + ",Beautiful Hand Game";
        } else if (MahjongHands.thirteen_orphans(copyRef)) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_thirteen_orphans), Settings.THIRTEEN_ORPHANS);
            World.winningString = World.winningString + ",Thirteen Orphans Game";
        } else if (MahjongHands.nine_ports(copyRef)) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_the_nine_ports), Settings.NINEPORTS);
            World.winningString = World.winningString + ",Nine Ports Game";
        } else if (Settings.specialHandsEnabled && MahjongHands.wind_snake(copyRef)) {
            if (Settings.specialHandsEnabled) GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_wind_snake), Settings.WINDSNAKE);
            World.winningString = World.winningString + ",Wind Snake Game";
        } else if (Settings.specialHandsEnabled && MahjongHands.dragon_snake(copyRef)) {
            if (Settings.specialHandsEnabled) GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_dragon_snake), Settings.DRAGONSNAKE);
            World.winningString = World.winningString + ",Dragon Snake Game";
        } else if (Settings.specialHandsEnabled && MahjongHands.beijing_garden(copyRef)) {
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_beijing_garden), Settings.BEIJINGGARDEN);
                World.winningString = World.winningString + ",Beijing Garden";
            } // Beijing Garden Game
        } else if (Settings.specialHandsEnabled && MahjongHands.knitted_fabric(copyRef)) {
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_knitted_fabric), Settings.KNITTEDFABRIC);
                World.winningString = World.winningString + ",Knitted Fabric";
            } // Knitted Fabric
        } else if (Settings.specialHandsEnabled && MahjongHands.double_knitted_fabric(copyRef)) {
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_double_knitted_fabric), Settings.DOUBLEKNITTEDFABRIC);
                World.winningString = World.winningString + ",Double Knitted Fabric";
            }
        } else if (Settings.specialHandsEnabled && terminals == 14 && ATree == 4 && DD == 1) {
            if (Settings.specialHandsEnabled) GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_ending_tiles_only), Settings.ENDINGONLY);
            World.winningString = World.winningString + ",Ending Tiles Only Game";
        } else if (MahjongHands.only_pairs(copyRef) && DD == 7 && Settings.specialHandsEnabled) {
            GameScreen.winlevel = 8;
            ntFlag = 0;
            if (honours + terminals == 14) {
                World.winningString = World.winningString + ",Seven Twins of Honors Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_7_twins_of_honour_tiles), Settings.SEVENTWINSOFHONOUR);
            } else if (terminals + winds == 14) {
                World.winningString = World.winningString + ",Seven Twins of Winds Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_7_twins_of_winds), Settings.SEVENTWINWINDS);
            } else if (terminals + dragons == 14) {
                World.winningString = World.winningString + ",Seven Twins of Dragons Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_7_twins_of_dragons), Settings.SEVENTWINSOFHONOUR);
            } else {
                World.winningString = World.winningString + ",Seven Twins Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_all_pairs), Settings.ALL_PAIRS);
            }
        } else if (MahjongHands.big_four_winds(copyRef)) {
            GameScreen.winlevel = maxlevel;
            // Clearing handMatched stops the round and player wind bonuses from adding on top of a
            // four-winds hand.
            handMatched = false;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_big_four_winds), Settings.BIGFOURWINDS);
            World.winningString = World.winningString + ",Big Four Winds";
        } else if (MahjongHands.small_four_winds(copyRef)) {
            GameScreen.winlevel = 8;
            handMatched = false;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_small_winds_game), Settings.SMALLWINDS);
            World.winningString = World.winningString + ",Little Four Winds";
        } else if (jades == 14 && copyRef[33] >= 3) {   //jades
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
            } else {
                GameScreen.winlevel = 4;
            }
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_jade_game), Settings.JADEGAME);
            World.winningString = World.winningString + ",Jade Game";
        } else if (pearls == 14 && copyRef[32] >= 3) { //pearls
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
            } else {
                GameScreen.winlevel = 4;
            }
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_pearl_game), Settings.PEARLGAME);
            World.winningString = World.winningString + ",Pearl Game";
        } else if (rubies == 14 && copyRef[34] >= 3) {  //rubies
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
            } else {
                GameScreen.winlevel = 4;
            }
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_ruby_game), Settings.RUBYGAME);
            World.winningString = World.winningString + ",Ruby Game";
        } else if (honours == 14 && ATree == 4 && DD == 1) { //honours only tiles
            GameScreen.winlevel = maxlevel;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_honour_tiles_only), Settings.HONOURSONLY);
            World.winningString = World.winningString + ",Honors Game";
        } else if (kd == 4 && DD == 1) {                                    //four closed kong
            GameScreen.winlevel = maxlevel;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_four_closed_kongs), Settings.FOURCLOSEDKONGS);
            World.winningString = World.winningString + ",Four Closed Kongs Game";
        } else if (honours + numCharacters == 14 && ATree == 4 && DD == 1) {//all chacter pongs
            GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_character_pongs), Settings.ALL_CHARACTER_PONGS, 1);
            World.winningString = World.winningString + ",All Character Pongs";
        } else if (honours + numBamboo == 14 && ATree == 4 && DD == 1) {    //all bamboo pongs
            GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_bamboo_pongs), Settings.ALL_BAMBOO_PONGS, 1);
            World.winningString = World.winningString + ",All Bamboo Pongs";
        } else if (honours + numStones == 14 && ATree == 4 && DD == 1) {    //all stone pongs
            GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_stone_pongs), Settings.ALL_STONES_PONGS, 1);
            World.winningString = World.winningString + ",All Stone Pongs";
        } else if (numCharacters == 14) {                                   //all characters
            GameScreen.winlevel = 7;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_character_win), Settings.ALL_CHARACTERS, 1);
            World.winningString = World.winningString + ",All Characters";
        } else if (numBamboo == 14) {                                       //all bamboo
            GameScreen.winlevel = 7;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_bamboo_win), Settings.ALL_BAMBOO, 1);
            World.winningString = World.winningString + ",All Bamboo";
        } else if (numStones == 14) {                                       //all stones
            GameScreen.winlevel = 7;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_stone_win), Settings.ALL_STONES, 1);
            World.winningString = World.winningString + ",All Stones";
        } else if (honours + numCharacters == 14) {                         //mixed character
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Character";
        } else if (honours + numBamboo == 14) {                            //mixed bamboo
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Bamboo";
        } else if (honours + numStones == 14) {                             //mixed stone
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Stone";
        } else if (ATree == 4 && DD == 1) {                                 //mixed pongs
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Pongs";
        }

        // A winning tile equal to the current wall tile counts as self drawn even when a discard
        // win was detected above.
        if (World.winningTile == World.Wall[World.CurrentTile]) selfDrawn = true;

        if (selfDrawn) {
            GameScreen.winlevel = GameScreen.winlevel + 1;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_self_drawn_wins), Settings.SELF_DRAWN, 1);
            World.winningString = World.winningString + ",Self Drawn";
        }

        // Zero declared sets means nothing was exposed, which earns one more level.
        if (World.declaredIndex[wPlayer] == 0) {
            Log.d("getWinnings", "Concealed Hand Win");
            GameScreen.winlevel = GameScreen.winlevel + 1;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_concealed_hand_wins), Settings.CONCEALED_HAND, 1);
            World.winningString = World.winningString + ",Concealed Hand";
        }

        if (ntFlag == 1) {
            // Nine dragon tiles add 8 levels and eight add 4. Otherwise each three dragon tiles
            // add one, so six dragon tiles add 2.
            if (dragons == 9) {
                GameScreen.winlevel = GameScreen.winlevel + 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_big_three_dragons), Settings.BIG_DRAGONS);
                World.winningString = World.winningString + ",Big Dragons";
            } else if (dragons == 8) {
                GameScreen.winlevel = GameScreen.winlevel + 4;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_little_three_dragons), Settings.LITTLE_DRAGONS);
                World.winningString = World.winningString + ",Little Dragons";
            } else if (dragons >= 3) {
                GameScreen.winlevel = GameScreen.winlevel + dragons / 3;
                World.winningString = World.winningString + ",Dragons +" + (dragons / 3);
            }

            // Three or more tiles of the wind checked by isRoundWind earn one level. plWinds does
            // the same for the winner's own wind.
            if (roundWinds >= 3 && handMatched) {
                GameScreen.winlevel = GameScreen.winlevel + 1;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_round_wind_win), Settings.ROUND_WIND, 1);
                World.winningString = World.winningString + ",Round Wind";
            }

            if (plWinds >= 3 && handMatched) {
                GameScreen.winlevel = GameScreen.winlevel + 1;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_player_wind_win), Settings.PLAYER_WIND, 1);
                World.winningString = World.winningString + ",Player Wind";
            }

            //flowers bonus
            if (Settings.flowersEnabled) GameScreen.winlevel = GameScreen.winlevel + getFlowersBonus(wPlayer);

            // All four sets were found as runs.
            if (sequences == 4) {
                GameScreen.winlevel = GameScreen.winlevel + 1;
                World.winningString = World.winningString + ",All Chow";
            }

            // Only one of these three bonuses applies, and it adds nothing once the level has
            // reached maxlevel.
            if (World.winningTile == winningEye) {
                if (GameScreen.winlevel < maxlevel) {
                    winlevel = GameScreen.winlevel + 1;
                    GameScreen.winlevel = winlevel;
                }
                World.winningString = World.winningString + ",Terminal(Duc)";
            } else if (checkTerminalDuc(wPlayer)) {
                if (GameScreen.winlevel < maxlevel) {
                    winlevel = GameScreen.winlevel + 1;
                    GameScreen.winlevel = winlevel;
                }
                World.winningString = World.winningString + ",Terminal(Duc)";
            } else if (checkMiddleDuc(wPlayer)) {
                if (GameScreen.winlevel < maxlevel) {
                    winlevel = GameScreen.winlevel + 1;
                    GameScreen.winlevel = winlevel;
                }
                World.winningString = World.winningString + ",Terminal(Duc)";
            }
        }

        // In tournament mode the cap is World.firebaseMaximumLevel in place of Settings.maxLevel.
        // A cap above 16 lets levels through that the payout switch maps to -1.
        if (!World.tournamentMode) {
            if (GameScreen.winlevel > maxlevel) GameScreen.winlevel = maxlevel;
        } else {                // limit the winning level to the maximum set in Firebase
            if (GameScreen.winlevel > World.firebaseMaximumLevel) GameScreen.winlevel = World.firebaseMaximumLevel;
        }

        //a win with no points at the base level is a chicken win
        if (GameScreen.winlevel == 0 && Settings.level == 0) {
            World.winningString = World.winningString + ",Chicken Level";
            chickenLevel = true;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_master_chicken), Settings.CHICKEN_LEVEL, 1);
        }

        // Each part of the description starts with a comma, for example "Level 3 ,Self
        // Drawn,Concealed Hand".
        World.winningString = "Level " + GameScreen.winlevel + " " + World.winningString; //add the game level to the string


        // From level 2 up, the payout doubles every two levels, with the odd levels in between at
        // 1.5 times the level below. For example, level 6 pays 64, level 7 pays 96 and level 8
        // pays 128.
        switch (GameScreen.winlevel) {
            case 16:
                return 2048;
            case 15:
                return 1536;
            case 14:
                return 1024;
            case 13:
                return 768;
            case 12:
                return 512;
            case 11:
                return 384;
            case 10:
                return 256;
            case 9:
                return 192;
            case 8:
                return 128;
            case 7:
                return 96;
            case 6:
                return 64;
            case 5:
                return 48;
            case 4:
                return 32;
            case 3:
                return 16;
            case 2:
                return 8;
            case 1:
                return 4;
            case 0:
                return 2;
            default:
                return -1;
        }
    }

    /*************************************
     * CHECKS FOR SPECIAL WINNING CRITERIA
     ************************************/

    private static boolean checkTerminalDuc(int wPlayer) {
        // findInHand returning -1 means the tile is not in the winner's hand.
        if (World.winningTile == 2) {
            if (findInHand(wPlayer, 0) != -1 && findInHand(wPlayer, 1) != -1) return true;
        } else if (World.winningTile == 6) {
            if (findInHand(wPlayer, 7) != -1 && findInHand(wPlayer, 8) != -1) return true;
        }

        if (World.winningTile == 11) {
            if (findInHand(wPlayer, 9) != -1 && findInHand(wPlayer, 10) != -1) return true;
        } else if (World.winningTile == 15) {
            if (findInHand(wPlayer, 16) != -1 && findInHand(wPlayer, 17) != -1) return true;
        }

        if (World.winningTile == 20) {
            if (findInHand(wPlayer, 18) != -1 && findInHand(wPlayer, 19) != -1) return true;
        } else if (World.winningTile == 24) {
            if (findInHand(wPlayer, 25) != -1 && findInHand(wPlayer, 26) != -1) return true;
        }

        return false;
    }

    private static boolean checkMiddleDuc(int wPlayer) {
        // This applies to suited tiles only, below 27, at suit positions 2 to 8 so that both
        // neighbours fall in the same suit. For example, tile 13 is position 5 and needs tiles 12
        // and 14.
        if (World.winningTile < 27 && (World.winningTile % 9) + 1 > 1 && (World.winningTile % 9) + 1 < 9 && findInHand(wPlayer, World.winningTile + 1) != -1 && findInHand(wPlayer, World.winningTile - 1) != -1)
            return true;
        else
            return false;

    }
}
