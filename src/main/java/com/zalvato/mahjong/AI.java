package com.zalvato.mahjong;

import com.zalvato.mahjong.ai.AIEngine;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Class AI
 * Dumb AI functions.
 */
public class AI {

    /**
     * Checks if a player would be calling with the given tile
     *
     * @param player - the computer player
     * @param tile - the tile drawn
     * @return the tile to discard if calling, -1 otherwise
     */
    public static int isCalling(int player, int tile) {

        // Only row player is filled, and the other three rows stay null. wellFormed reads only row
        // player.
        playerHand[][] H = new playerHand[4][14];
        int[] unseen = new int[200]; /* to hold all the undrawn tiles plus all opponents' undeclared tiles */
        int i, k, j;
        int heldTile;
        int unseenCount;

        for (i = 0; i < 13; i++) {
            H[player][i] = new playerHand();
            H[player][i].Tile = World.Hand[player][i].Tile;
            H[player][i].Declared = World.Hand[player][i].Declared;
            H[player][i].Chow = World.Hand[player][i].Chow;
            H[player][i].Pong = World.Hand[player][i].Pong;
            H[player][i].Ranking = 0;
        } /* for i */

        /*
        * Create unseen[], an array of tiles that
        * have not yet been drawn from the Wall.
        * unseen will be used to simulate drawing from the wall,
        * one tile at a time to resolve the current hand.
        */

        H[player][13] = new playerHand();
        // Slot 13 holds the tile under test as an undeclared tile, so it can be swapped like the
        // others.
        H[player][13].Tile = tile;
        H[player][13].Declared = false;
        H[player][13].Chow = false;
        H[player][13].Pong = false;

        /*
         * Why subtract Kongcount? Because tiles that are drawn
         * when declaring a kong are listed as on the wall, but
         * they are in fact drawn from the dead wall.
         */

        k = World.totalTiles - World.CurrentTile - World.kongCount; /* tiles remaining in the wall proper */

        // Copies slots k down to 0 inclusive, so k+1 wall tiles enter unseen in reverse order and
        // unseenCount becomes k+1. With 136 total, CurrentTile 60 and kongCount 2, k is 74 and 75
        // tiles are copied.
        for (j = k, i = 0; j >= 0; j--, i++) {
            unseen[i] = World.Wall[j];    /* tiles in the wall */
        } /* for j */
        unseenCount = i;

        // Adds up to 39 undeclared tiles from the three opponents. The wall part plus these must
        // fit in the 200 slots of unseen.
        for (k = 0; k < 4; k++) {
            if (k == player) {
                continue; /* you already have H */
            }
            for (j = 0; j < 13; j++) {
                if (!World.Hand[k][j].isDeclared()) {
                    unseen[unseenCount++] = World.Hand[k][j].Tile;    /* iterate through each opponent's hand, adding their tiles to unseen in each instance */
                }
            } /* for j */
        } /* for k */

        /*
        * You are waiting if for some tile in H
        * there's some undrawn tile in unseen
        * such that swapping it into H completes a hand.
        */

        /*
         * For each tile in H:   // loop through the player's hand
         *     for each tile in unseen:   // loop through tiles remaining in the wall
         *         swap tile from h with tile from Wall   // undo discard
         *         Check if it's a wellformed hand
         */

        for (i = 0; i < 14; i++) {
            for (k = 0; k < unseenCount; k++) {
                heldTile = H[player][i].Tile;
                // Declared tiles are never swapped, which keeps melds intact.
                if (!H[player][i].isDeclared()) {
                    // winningTile is a global written for every candidate and not restored. After
                    // a return it holds the candidate that completed the hand.
                    World.winningTile = unseen[k];
                    H[player][i].Tile = unseen[k];
                    if (AI.wellFormed(player, H)) {
                        // Only levels 0, 1, 3, 6 and 8 can accept a hand, with winnings of at
                        // least 4, 16, 64 and 128 for the last four. For any other level this
                        // method always returns -1.
                        if (Settings.level == 0
                                || (Settings.level == 1 && GameScreen.getWinnings(player, H) >= 4)
                                || (Settings.level == 3 && GameScreen.getWinnings(player, H) >= 16)
                                || (Settings.level == 6 && GameScreen.getWinnings(player, H) >= 64)
                                || (Settings.level == 8 && GameScreen.getWinnings(player, H) >= 128)) {
                            // Returns the tile value that was in slot i, not its position. H is
                            // local, so the swap need not be undone here.
                            return heldTile;
                        }
                    } /* wellformed */
                    H[player][i].Tile = heldTile; /* restore */
                } /* not declared */
            } /* for k */
        } /* for i */
        // Also reached when every slot is declared or unseen is empty.
        return -1;
    }

    /**
     * Lookup the tile to to be discarded by the computer
     *
     * @param computerPlayer - computer player that is discarding
     * @param tile           - tile just drawn
     * @return the discard location in the hand
     */
    public static int getComputerDiscard(int computerPlayer, int tile) {
      // When the engine covers this level and names a kind, its choice is final. A negative result
      // falls through to the ranking heuristic below.
      if (AIEngine.useEngineFor(Settings.level)) {
        World.discardPlayer = computerPlayer;
        int engineDiscard = AIEngine.chooseDiscardKind(computerPlayer, tile);
        if (engineDiscard >= 0) {
          // May be -1 when the kind occurs only as the drawn tile, since findInHand searches slots
          // 0 to 12 only.
          return findInHand(computerPlayer, engineDiscard);
        }
      }
      /* I know this includes the tile for discarding, but it simplifies the scoring. */
      playerHand[] H = new playerHand[14];
      int[] H_Counts = new int[42];
      int i;

        // discardPlayer is set on both the engine path and this one.
        World.discardPlayer = computerPlayer;
        int honors = 0, pairs = 0, threes = 0;
        for (i = 0; i < 13; i++) {
            H[i] = new playerHand();
            H[i].Tile = World.Hand[computerPlayer][i].Tile;
            H[i].Declared = World.Hand[computerPlayer][i].Declared;
            H[i].Chow = World.Hand[computerPlayer][i].Chow;
            H[i].Pong = World.Hand[computerPlayer][i].Pong;
            H[i].Ranking = 0;
        }
        /* add the drawn tile as the 14th tile */
        H[13] = new playerHand();
        H[13].Tile = tile;
        H[13].Declared = false;
        H[13].Chow = false;
        H[13].Pong = false;

        int orphans = 0;
        int declaredCharacters = 0, heldCharacters = 0, declaredStones = 0, heldStones = 0, declaredBamboo = 0, heldBamboo = 0;

        /* Count the tiles, the suits and the honors */
        for (i = 0; i < 14; i++) {
            // Tile t counts in slot t+1. Slot 0 is set to the total of 14 afterwards.
            H_Counts[H[i].Tile + 1]++;
            if (H[i].isDeclared()) {
                if (H[i].isCharacter()) {
                    declaredCharacters++;
                }
                if (H[i].isBamboo()) {
                    declaredBamboo++;
                }
                if (H[i].isStone()) {
                    declaredStones++;
                }
            }
            if (H[i].isCharacter()) {
                heldCharacters++;
            }
            if (H[i].isBamboo()) {
                heldBamboo++;
            }
            if (H[i].isStone()) {
                heldStones++;
            }
            if (H[i].isHonor()) {
                honors++;
            }
        }
        H_Counts[0] = 14;
        // Each listed slot (the 1s and 9s) holding at least one tile adds one to orphans, and so
        // does each honour slot, 28 to 34. Duplicates therefore count once.
        if (H_Counts[1] >= 1) {
            orphans++;
        }
        if (H_Counts[9] >= 1) {
            orphans++;
        }
        if (H_Counts[10] >= 1) {
            orphans++;
        }
        if (H_Counts[18] >= 1) {
            orphans++;
        }
        if (H_Counts[19] >= 1) {
            orphans++;
        }
        if (H_Counts[27] >= 1) {
            orphans++;
        }
        for (i = 28; i <= 34; i++) {
            if (H_Counts[i] >= 1) {
                orphans++;
            }
        }
        /* count pairs and triples, boosting the tiles that form them */
        for (i = 1; i <= 34; i++) {
            // A kind held exactly twice is a pair, and one held three or four times is a three.
            // Either way every copy of that kind gains one rank.
            if (H_Counts[i] == 2) {
                pairs++;
                for (int j = 0; j < 14; j++) {
                    if (H[j].Tile == i - 1) {
                        H[j].Ranking++;
                    }
                }
            }
            if (H_Counts[i] >= 3) {
                threes++;
                for (int j = 0; j < 14; j++) {
                    if (H[j].Tile == i - 1) {
                        H[j].Ranking++;
                    }
                }
            }
        }

        // Dragons and winds get one base rank before any target logic.
        for (i = 0; i < 14; i++) {
            if (H[i].isDragon()) {
                H[i].Ranking++;
            }
            if (H[i].isWind()) {
                H[i].Ranking++;
            }
        }
        // Level 8 accepts orphans at 8 instead of 9 and has no pong, pairs or default branch. If
        // no branch matches, AITarget keeps its value from the previous call and the base rankings
        // stand.
        if(Settings.level == 8){
            // Branch order decides the target. Orphans come first, then any declared suit in the
            // order characters, stone, bamboo. After that comes a suit with at least five tiles
            // and no fewer than either other suit.
            if (orphans >= 8) {
                World.AITarget[computerPlayer] = World.AITargetType.ThirteenOrphans;
                /* First, check for Orphans.*/
                for (i = 0; i < 14; i++) {
                    if ((H[i].Tile == 0 && H_Counts[1] == 1) ||
                            (H[i].Tile == 8 && H_Counts[9] == 1) ||
                            (H[i].Tile == 9 && H_Counts[10] == 1) ||
                            (H[i].Tile == 17 && H_Counts[18] == 1) ||
                            (H[i].Tile == 18 && H_Counts[19] == 1) ||
                            (H[i].Tile == 26 && H_Counts[27] == 1) ||
                            (H[i].Tile >= 26 && H_Counts[H[i].Tile + 1] == 1)) {
                        // Rank 10 replaces any earlier boosts, placing the tile above the few
                        // points that pair and neighbour boosts add.
                        H[i].Ranking = 10;    /* must keep orphans */
                    }
                }
            } else if (declaredCharacters >= 1) {
                World.AITarget[computerPlayer] = World.AITargetType.Character;
                /* then characters ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isCharacter()) {
                        H[i].Ranking = 10;    /* must keep characters */
                    }
                }
            } else if (declaredStones >= 1) {
                World.AITarget[computerPlayer] = World.AITargetType.Stone;
            /* then Stone ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isStone()) {
                        H[i].Ranking = 10;    /* must keep Stone */
                    }
                }
            } else if (declaredBamboo >= 1) {
                World.AITarget[computerPlayer] = World.AITargetType.Bamboo;
            /* then Bamboo ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isBamboo()) {
                        H[i].Ranking = 10;    /* must keep Bamboo */
                    }
                }
            } else if (heldCharacters >= 5 && heldCharacters >= heldBamboo && heldCharacters >= heldStones) {
                World.AITarget[computerPlayer] = World.AITargetType.Character;
                /* then characters ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isCharacter()) {
                        H[i].Ranking = 10;    /* must keep characters */
                    }
                }
            } else if (heldStones >= 5 && heldStones >= heldCharacters && heldStones >= heldBamboo) {
                World.AITarget[computerPlayer] = World.AITargetType.Stone;
            /* then Stone ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isStone()) {
                        H[i].Ranking = 10;    /* must keep Stone */
                    }
                }
            } else if (heldBamboo >= 5 && heldBamboo >= heldCharacters && heldBamboo >= heldStones) {
                World.AITarget[computerPlayer] = World.AITargetType.Bamboo;
            /* then Bamboo ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isBamboo()) {
                        H[i].Ranking = 10;    /* must keep Bamboo */
                    }
                }
            }
        } else if (Settings.level >= 3) {
            if (orphans >= 9) {
                World.AITarget[computerPlayer] = World.AITargetType.ThirteenOrphans;
                /* First, check for Orphans.*/
                for (i = 0; i < 14; i++) {
                    if ((H[i].Tile == 0 && H_Counts[1] == 1) ||
                            (H[i].Tile == 8 && H_Counts[9] == 1) ||
                            (H[i].Tile == 9 && H_Counts[10] == 1) ||
                            (H[i].Tile == 17 && H_Counts[18] == 1) ||
                            (H[i].Tile == 18 && H_Counts[19] == 1) ||
                            (H[i].Tile == 26 && H_Counts[27] == 1) ||
                            (H[i].Tile >= 26 && H_Counts[H[i].Tile + 1] == 1)) {
                        H[i].Ranking = 10;    /* must keep orphans */
                    }
                }
            } else if (declaredCharacters >= 1) {
                World.AITarget[computerPlayer] = World.AITargetType.Character;
                /* then characters ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isCharacter()) {
                        H[i].Ranking = 10;    /* must keep characters */
                    }
                }
            } else if (declaredStones >= 1) {
                World.AITarget[computerPlayer] = World.AITargetType.Stone;
            /* then Stone ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isStone()) {
                        H[i].Ranking = 10;    /* must keep Stone */
                    }
                }
            } else if (declaredBamboo >= 1) {
                World.AITarget[computerPlayer] = World.AITargetType.Bamboo;
            /* then Bamboo ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isBamboo()) {
                        H[i].Ranking = 10;    /* must keep Bamboo */
                    }
                }
            } else if (heldCharacters >= 5 && heldCharacters >= heldBamboo && heldCharacters >= heldStones) {
                World.AITarget[computerPlayer] = World.AITargetType.Character;
                /* then characters ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isCharacter()) {
                        H[i].Ranking = 10;    /* must keep characters */
                    }
                }
            } else if (heldStones >= 5 && heldStones >= heldCharacters && heldStones >= heldBamboo) {
                World.AITarget[computerPlayer] = World.AITargetType.Stone;
            /* then Stone ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isStone()) {
                        H[i].Ranking = 10;    /* must keep Stone */
                    }
                }
            } else if (heldBamboo >= 5 && heldBamboo >= heldCharacters && heldBamboo >= heldStones) {
                World.AITarget[computerPlayer] = World.AITargetType.Bamboo;
            /* then Bamboo ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isBamboo()) {
                        H[i].Ranking = 10;    /* must keep Bamboo */
                    }
                }
            } else if (pairs + threes >= 3 && pairs <= 5) {
                World.AITarget[computerPlayer] = World.AITargetType.PongPongWu;
                /* keep every tile that has a partner */
                for (i = 0; i < 14; i++) {
                    if (H_Counts[H[i].Tile + 1] > 1) {
                        H[i].Ranking = 10;    /* must keep pairs */
                    }
                }
            } else if (pairs > 5) {
                World.AITarget[computerPlayer] = World.AITargetType.AllPairs;
            /* keep every tile that has a partner */
                for (i = 0; i < 14; i++) {
                    if (H_Counts[H[i].Tile + 1] > 1) {
                        H[i].Ranking = 10;  /* must keep pairs */
                    }
                }
            } else {
                if (honors <= 3) {
                    World.AITarget[computerPlayer] = World.AITargetType.Level3;
                } else {
                    World.AITarget[computerPlayer] = World.AITargetType.Building;
                }
                for (i = 0; i < 14; i++) {
                    if (H[i].Tile > 0 && H_Counts[H[i].Tile] >= 1) {
                        H[i].Ranking++;  /* a neighbouring tile below */
                    }
                    if (H[i].Tile < 27 && H_Counts[H[i].Tile + 2] >= 1) {
                        H[i].Ranking++;  /* a neighbouring tile above, towards a chow */
                    }
                }
                // With at most three honors, every honor drops to rank 0 so that honors sort first
                // and get discarded.
                if (honors <= 3) {
                    for (i = 0; i < 14; i++) {
                        if (World.isHonor(H[i].Tile)) {
                            H[i].Ranking = 0;
                        }
                    }
                }
            }
            // These two loops run after every target at levels 3 to 7, so tiles already set to 10
            // gain more. A kind held three times adds 3 to each copy.
            for (i = 0; i < 14; i++) {
                if (H_Counts[H[i].Tile + 1] > 1) {
                    H[i].Ranking += H_Counts[H[i].Tile + 1];
                }
            }
            for (i = 0; i < 14; i++) {
                // Slot Tile is the tile one below and slot Tile+2 the tile one above, so tile 4
                // looks at tiles 3 and 5. Tile > 0 stops slot 0, which holds the total, from
                // counting as a neighbour.
                if (H[i].Tile > 0 && H_Counts[H[i].Tile] >= 1) {
                    H[i].Ranking++;  /* a neighbouring tile below */
                }
                if (H[i].Tile < 26 && H_Counts[H[i].Tile + 2] >= 1) {
                    H[i].Ranking++;  /* a neighbouring tile above, towards a chow */
                }
            }
        } else { /* levels below 3 */
            if (orphans >= 9) {
                World.AITarget[computerPlayer] = World.AITargetType.ThirteenOrphans;
                /* First, check for Orphans.*/
                for (i = 0; i < 14; i++) {
                    if ((H[i].Tile == 0 && H_Counts[1] == 1) ||
                            (H[i].Tile == 8 && H_Counts[9] == 1) ||
                            (H[i].Tile == 9 && H_Counts[10] == 1) ||
                            (H[i].Tile == 17 && H_Counts[18] == 1) ||
                            (H[i].Tile == 18 && H_Counts[19] == 1) ||
                            (H[i].Tile == 26 && H_Counts[27] == 1) ||
                            (H[i].Tile >= 26 && H_Counts[H[i].Tile + 1] == 1)) {
                        H[i].Ranking = 10;    /* must keep orphans */
                    }
                }
            } else if (heldCharacters + declaredCharacters >= 8) {
                World.AITarget[computerPlayer] = World.AITargetType.Character;
                /* then characters ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isCharacter()) {
                        H[i].Ranking = 10;    /* must keep characters */
                    }
                }
            } else if (heldStones + declaredStones >= 8) {
                World.AITarget[computerPlayer] = World.AITargetType.Stone;
            /* then Stone ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isStone()) {
                        H[i].Ranking = 10;    /* must keep Stone */
                    }
                }
            } else if (heldBamboo + declaredBamboo >= 8) {
                World.AITarget[computerPlayer] = World.AITargetType.Bamboo;
            /* then Bamboo ********************/
                for (i = 0; i < 14; i++) {
                    if (H[i].isBamboo()) {
                        H[i].Ranking = 10;    /* must keep Bamboo */
                    }
                }
            } else if (pairs + threes >= 3 && pairs <= 6) {
                World.AITarget[computerPlayer] = World.AITargetType.PongPongWu;
                /* keep every tile that has a partner */
                for (i = 0; i < 14; i++) {
                    if (H_Counts[H[i].Tile + 1] > 1) {
                        H[i].Ranking = 10;    /* must keep pairs */
                    }
                }
            } else if (pairs > 6) {
                World.AITarget[computerPlayer] = World.AITargetType.AllPairs;
            /* keep every tile that has a partner */
                for (i = 0; i < 14; i++) {
                    if (H_Counts[H[i].Tile + 1] > 1) {
                        H[i].Ranking = 10;  /* must keep pairs */
                    }
                }
            }
            else {
                if (honors <= 3) {
                    World.AITarget[computerPlayer] = World.AITargetType.Level3;
                } else {
                    World.AITarget[computerPlayer] = World.AITargetType.Building;
                }
                for (i = 0; i < 14; i++) {
                    if (H_Counts[H[i].Tile + 1] > 1) {
                        H[i].Ranking += H_Counts[H[i].Tile + 1];
                    }
                }
                for (i = 0; i < 14; i++) {
                    if (H[i].Tile > 0 && H_Counts[H[i].Tile] >= 1) {
                        H[i].Ranking++;  /* a neighbouring tile below */
                    }
                    if (H[i].Tile < 26 && H_Counts[H[i].Tile + 2] >= 1) {
                        H[i].Ranking++;  /* a neighbouring tile above, towards a chow */
                    }
                }
                if (honors <= 3) {
                    for (i = 0; i < 14; i++) {
                        if (World.isHonor(H[i].Tile)) {
                            H[i].Ranking = 0;
                        }
                    }
                }
            } /* end of default for levels below 3 */

        }

        int discardSlot = 0;

        /* Wind ranking, unless the target makes winds irrelevant. */
        if (World.AITarget[computerPlayer] != World.AITargetType.ThirteenOrphans
                && World.AITarget[computerPlayer] != World.AITargetType.AllPairs
                && World.AITarget[computerPlayer] != World.AITargetType.Level3
                && World.AITarget[computerPlayer] != World.AITargetType.Defensive) {
            /* honors boosting */
            int PlayerWind = GameScreen.getPlayerWind(computerPlayer);
            // Wind n is tile n+27, and the round wind advances every four rounds. Rounds 0 to 3
            // give wind 0 (tile 27), and rounds 4 to 7 give wind 1 (tile 28).
            int MatchWind = Math.abs(World.round / 4);

            for (i = 0; i < 14; i++) {
                if (H[i].isWind()) {
                    if (H[i].Tile == PlayerWind + 27) {
                        H[i].Ranking++;  // player wind
                    }
                    if (H[i].Tile == MatchWind + 27) {
                        H[i].Ranking++;  // match wind
                    }
                    // An isolated wind that is neither the seat nor the round wind gets -1, which
                    // overrides earlier boosts. It then sorts ahead of everything and is discarded
                    // first.
                    if (H[i].Tile != MatchWind + 27 && H[i].Tile != PlayerWind + 27 && H_Counts[H[i].Tile + 1] == 1) {
                        H[i].Ranking = -1;  // not player wind or match wind, one of a kind
                    }
                }
            }
        }

        // Rankings are written back to the world hand by slot before sorting, because sorting
        // reorders H and slot i would no longer match.
        for (i = 0; i < 14; i++) {
            if (!H[i].isDeclared()) {
                World.Hand[computerPlayer][i].setRanking(H[i].Ranking);
            }
        } // for

        // Undeclared tiles sort first in ascending rank, and declared tiles always go last
        // whatever their rank.
        SortRankedHand(H);

        // Slot 13 is last in sort order and is a declared tile whenever any are held. It is chosen
        // only when its rank is 0 and it is not declared; otherwise slot 0, the lowest-ranked
        // undeclared tile, is chosen.
        if (H[13].Ranking == 0 && !H[13].isDeclared()) {
            discardSlot = 13;   /* discard the tile in the last sorted slot if its ranking is zero */
        } else {
            discardSlot = 0;   /* or the lowest-ranking tile, the 0th element */
        }

        return findInHand(computerPlayer, H[discardSlot].Tile);
    }

     /**
      * Sortranking comparator for SortRankedHand()
      */
     public static class rankedHandComparator implements Comparator<playerHand> {

         /**
          * Comparator method used for the sort
          * Decides the sort order
          *
          * @param a - first component in the comparison
          * @param b - second component in the comparison
          * @return >0 if a > b
          * 0 if a == b
          * <0 if a < b
          */
         @Override
         public int compare(playerHand a, playerHand b) {
             // Declared tiles always order after undeclared ones, so they reach slot 0 only when
             // every tile is declared.
             if (a.isDeclared() && !b.isDeclared()) {
                 return 1;
             }
             if (b.isDeclared() && !a.isDeclared()) {
                 return -1;
             }
             if (a.getRanking() < b.getRanking()) {
                 return -1;
             }
             if (a.getRanking() > b.getRanking()) {
                 return 1;
             }
             return 0;
         }
     }

    /**
     * Sort the hand of a computer player based on ranking
     *
     * @param H - hand of the computer player
     */
    public static void SortRankedHand(playerHand[] H) {
        // Sorts a copy and writes it back, which reorders the caller's array in place. H must have
        // at least 14 entries.
        playerHand[] sorted = new playerHand[14];
        int i;

        for (i = 0; i < 14; i++) {
            sorted[i] = H[i];
        }
        // Arrays.sort on objects is stable, so tiles of equal rank keep their slot order.
        Arrays.sort(sorted, new rankedHandComparator());
        for (i = 0; i < 14; i++) {
            H[i] = sorted[i];
        }
    }

    /**
     * Find the lowest position of a tile in the hand of the player
     *
     * @param player - the player whose hand is searched
     * @param tile - requested tile
     * @return position of the desired tile
     * -1 otherwise
     */
    public static int findInHand(int player, int tile) {

        int i;

        // Only slots 0 to 12 are searched and declared slots are skipped. So -1 means no
        // undeclared copy of the tile is held in those slots.
        for (i = 0; i < 13; i++) {
            if (!World.Hand[player][i].isDeclared()
                    && (World.Hand[player][i].Tile == tile)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Checks whether the undeclared tiles of a hand form a winning hand
     *
     * @param player - player index
     * @param H - hands to check
     * @return true if the hand is well formed
     */
    public static boolean wellFormed(int player, playerHand[][] H) {

        // Counts are stored at tile+1 so that slot 0 is free for the total. Tile 0 lands in slot 1
        // and tile 33 in slot 34.
        int[] H_Counts = new int[42]; // count of each tile in H, zeroth slot is the total number of undeclared tiles
        int[] Temp_Counts = new int[42]; // same as H_Counts, to count in Temp
        int[] D_Counts = new int[42]; // same as H_Counts, to count in Declared
        int totaltiles = 0;
        int i;
        boolean wellFormed = false;
      /* Count the undeclared tiles. */
        for (i = 0; i < 14; i++) {
            if (H[player][i].isDeclared()) {
                continue;
            }
            // Only tiles below 34 are counted, which keeps every index within slots 1 to 34.
            if (H[player][i].Tile >= 34) {
                continue;
            }
            H_Counts[H[player][i].Tile + 1]++;
            totaltiles++;
        }
        H_Counts[0] = totaltiles;
        // Thirteen orphans is always accepted. The other special hands count only when they are
        // enabled in Settings.
        if (MahjongHands.thirteen_orphans(H_Counts)) {
            return true;
        }
        if (Settings.specialHandsEnabled) {
            if (MahjongHands.only_pairs(H_Counts)) {
                return true;
            }
            if (MahjongHands.wind_snake(H_Counts)) {
                return true;
            }
            if (MahjongHands.dragon_snake(H_Counts)) {
                return true;
            }
            if (MahjongHands.beijing_garden(H_Counts)) {
                return true;
            }
            if (MahjongHands.knitted_fabric(H_Counts)) {
                return true;
            }
            if (MahjongHands.double_knitted_fabric(H_Counts)) {
                return true;
            }
        }
        /* if not yet returned, go find the regular hand */
        for (int j = 1; j <= 34; j++) {
            /* clear the declared array for each pass */
            for (int k = 0; k <= 34; k++) {
                D_Counts[k] = 0;
            }
            /* refresh the hand array for each pass */
            for (int k = 0; k <= 34; k++) {
                Temp_Counts[k] = H_Counts[k];
            }
            /* consider each possible eye in turn */
            if (Temp_Counts[j] >= 2) {
                // winningEye is a global set to the tile number (slot minus one) of the eye being
                // tried. When no split succeeds it is left at the last eye tried.
                GameScreen.winningEye = j - 1;
                Temp_Counts[0] -= 2;
                Temp_Counts[j] -= 2;
                D_Counts[0] += 2;
                D_Counts[j] += 2; // remove and lock in the eyes up front
                wellFormed = wellFormedRecursive(Temp_Counts, D_Counts);
                if (wellFormed) {
                    return true;
                }
            }
          /* now do the chowFirst version */
            /* clear the declared array for each pass */
            for (int k = 0; k <= 34; k++) {
                D_Counts[k] = 0;
            }
            /* refresh the hand array for each pass */
            for (int k = 0; k <= 34; k++) {
                Temp_Counts[k] = H_Counts[k];
            }
            /* consider each possible eye in turn */
            if (Temp_Counts[j] >= 2) {
                GameScreen.winningEye = j - 1;
                Temp_Counts[0] -= 2;
                Temp_Counts[j] -= 2;
                D_Counts[0] += 2;
                D_Counts[j] += 2; /* remove and lock in the eyes up front */
                wellFormed = wellFormedRecursiveChowFirst(Temp_Counts, D_Counts);
                if (wellFormed) {
                    return true;
                }
            }
        } // eye checking for()

        // merge the declared counts back into Temp_Counts
        for (int k = 0; k <= 34; k++) {
            Temp_Counts[k] += D_Counts[k];
        }

        return wellFormed;

    } /* wellformed() */

    /**
     * Tries to split the remaining tiles into sets, pongs first
     *
     * @param Temp_Counts - remaining tile counts, slot 0 holds the total
     * @param D_Counts - counts of the tiles already placed in sets
     * @return true if all remaining tiles form sets
     */
    public static boolean wellFormedRecursive(int[] Temp_Counts, int[] D_Counts) {

        if (Temp_Counts[0] == 0) {
            return true;
        }
        // After taking out the eye, each set is 3 tiles, so remaining number must be a multiple of 3
        if (Temp_Counts[0] % 3 != 0) {
            return false;
        }
  /* test for pongs before chows. */
        for (int k = 1; k <= 34; k++) {
            if (Temp_Counts[k] >= 3) {  // if at least 3, subtracting 3 from both and calling recursively.
                Temp_Counts[0] -= 3;
                Temp_Counts[k] -= 3;   /* remove the tile from the hand */
                D_Counts[0] += 3;
                D_Counts[k] += 3;   /* to the declared */
                if (wellFormedRecursive(Temp_Counts, D_Counts)) {
                    return true;
                }
                Temp_Counts[0] += 3;
                Temp_Counts[k] += 3;   /* no split this way: put the tiles back */
                D_Counts[0] -= 3;
                D_Counts[k] -= 3;

            }
        }
        // Chows start only at slots whose tilenum is 7 or less, so k+2 stays in the same nine-slot
        // run. Slot 7 starts 7, 8, 9, while slots 8 and 9 are skipped. The bound 25 keeps k+2 at
        // most 27.
        for (int k = 1; k <= 25; k++) {
            if (tilenum(k) <= 7 && Temp_Counts[k] >= 1) {
                // three consecutive tiles form a chow
                if (Temp_Counts[k + 1] >= 1) {
                    if (Temp_Counts[k + 2] >= 1) {
                        Temp_Counts[0] -= 3;
                        Temp_Counts[k]--;
                        Temp_Counts[k + 1]--;
                        Temp_Counts[k + 2]--;     /* remove the tile from the hand */
                        D_Counts[0] += 3;
                        D_Counts[k]++;
                        D_Counts[k + 1]++;
                        D_Counts[k + 2]++; /* to the declared */
                        if (wellFormedRecursive(Temp_Counts, D_Counts)) {
                            return true;
                        }
                        Temp_Counts[0] += 3;
                        Temp_Counts[k]++;
                        Temp_Counts[k + 1]++;
                        Temp_Counts[k + 2]++;     /* no split this way: put the tiles back */
                        D_Counts[0] -= 3;
                        D_Counts[k]--;
                        D_Counts[k + 1]--;
                        D_Counts[k + 2]--;

                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries to split the remaining tiles into sets, chows first
     *
     * @param Temp_Counts - remaining tile counts, slot 0 holds the total
     * @param D_Counts - counts of the tiles already placed in sets
     * @return true if all remaining tiles form sets
     */
    public static boolean wellFormedRecursiveChowFirst(int[] Temp_Counts, int[] D_Counts) {
        if (Temp_Counts[0] == 0) {
            return true;
        }

        if (Temp_Counts[0] % 3 != 0) {
            return false;
        }
  /* test for chows before pongs. */
        for (int k = 1; k <= 25; k++) {
            if (tilenum(k) <= 7 && Temp_Counts[k] >= 1) {
                if (Temp_Counts[k + 1] >= 1) {
                    if (Temp_Counts[k + 2] >= 1) {
                        Temp_Counts[0] -= 3;
                        Temp_Counts[k]--;
                        Temp_Counts[k + 1]--;
                        Temp_Counts[k + 2]--;     /* remove the tile from the hand */
                        D_Counts[0] += 3;
                        D_Counts[k]++;
                        D_Counts[k + 1]++;
                        D_Counts[k + 2]++; /* to the declared */
                        // After the first chow the search continues through wellFormedRecursive,
                        // so only the first set is forced to be a chow.
                        if (wellFormedRecursive(Temp_Counts, D_Counts)) {
                            return true;
                        }
                        Temp_Counts[0] += 3;
                        Temp_Counts[k]++;
                        Temp_Counts[k + 1]++;
                        Temp_Counts[k + 2]++;     /* no split this way: put the tiles back */
                        D_Counts[0] -= 3;
                        D_Counts[k]--;
                        D_Counts[k + 1]--;
                        D_Counts[k + 2]--;
                    }
                }
            }
        }

        for (int k = 1; k <= 34; k++) {
            if (Temp_Counts[k] >= 3) {
                Temp_Counts[0] -= 3;
                Temp_Counts[k] -= 3;
                D_Counts[0] += 3;
                D_Counts[k] += 3;
                if (wellFormedRecursive(Temp_Counts, D_Counts)) {
                    return true;
                }
                Temp_Counts[0] += 3;
                Temp_Counts[k] += 3;   /* no split this way: put the tiles back */
                D_Counts[0] -= 3;
                D_Counts[k] -= 3;
            }
        }
        return false;
    }

    /**
     * Price a hypothetical win against a player with a hand of known counts
     * A hypothetical hand is constructed transiently from the passed counts
     * plus the supplied win tile, then priced.
     * <p>
     *
     * @param player          player index (0..3) for the hand to evaluate
     * @param hypotheticalHand tile count vector indexed by tile
     * @param winTile         tile completing the hypothetical hand
     * @return the winnings for the hand, or 0 when the counts
     * do not yield a legal hand
     */
    public static int priceHypotheticalWin(int player, int[] hypotheticalHand, int winTile) {
        playerHand[][] H = new playerHand[4][14];

        for (int p = 0; p < 4; p++) {
            for (int i = 0; i < 14; i++) {
                H[p][i] = new playerHand();
                playerHand src = World.Hand[p][i];
                // Empty world slots become tile -1, undeclared.
                if (src != null) {
                    H[p][i].Tile = src.Tile;
                    H[p][i].Declared = src.isDeclared();
                    H[p][i].Chow = src.Chow;
                    H[p][i].Pong = src.Pong;
                } else {
                    H[p][i].Tile = -1;
                    H[p][i].Declared = false;
                    H[p][i].Chow = false;
                    H[p][i].Pong = false;
                }
            }
        }

        // Cloned so that the caller's counts stay unchanged while slots are filled.
        int[] counts = hypotheticalHand.clone();
        int total = 0;
        for (int t = 0; t < counts.length; t++) {
            total += counts[t];
        }

        int undeclaredSlots = 0;
        for (int i = 0; i < 13; i++) {
            if (!H[player][i].isDeclared()) {
                undeclaredSlots++;
            }
        }
        // counts are indexed by tile, not tile+1, and must sum to the number of undeclared slots
        // among 0 to 12. With six declared slots the sum must be 7, otherwise the result is 0.
        if (total != undeclaredSlots) {
            return 0;
        }

        int t = 0;
        for (int i = 0; i < 13; i++) {
            if (H[player][i].isDeclared()) {
                continue;
            }
            // Fills undeclared slots in ascending tile order. counts[3]=2 and counts[5]=1 give
            // tiles 3, 3, 5.
            while (t < counts.length && counts[t] == 0) {
                t++;
            }
            if (t >= counts.length) {
                return 0;
            }
            H[player][i].Tile = t;
            counts[t]--;
        }

        H[player][13].Tile = winTile;
        H[player][13].Declared = false;
        H[player][13].Chow = false;
        H[player][13].Pong = false;

        /* wellFormed() and the pricing overwrite the winning tile and
         * eye globals, so restore them around the call. */
        int savedWinningTile = World.winningTile;
        int savedWinningEye = GameScreen.winningEye;
        // The finally block restores both globals on every exit, including the early return and
        // any exception.
        try {
            World.winningTile = winTile;
            if (!wellFormed(player, H)) {
                return 0;
            }
            // The hand is priced only after wellFormed accepts it, so 0 can also mean no legal
            // split.
            return GameScreen.getWinningsPure(player, H, winTile, false);
        } finally {
            World.winningTile = savedWinningTile;
            GameScreen.winningEye = savedWinningEye;
        }
    }

    /**
     * Find the rank of a tile within its suit
     *
     * @param t - tile count slot
     * @return t relative to its group: 1-9 real, 0 for honor
     */
    public static int tilenum(int t) {

        // Works on count slots, which are tile+1. Slots 1 to 9 give 1 to 9, slot 18 gives 9 and
        // slot 27 gives 9. Slots above 27 give 0.
        if (t > 27) {
            return 0;  //honor
        }

        int num = t % 9;  // 0-8

        if (num == 0) {
            num = 9;
        }
        return num;
    }

    /**
     * Find the suit of a tile
     *
     * @param t - tile
     * @return suit index 0-3
     */
    public int tilesuit(int t) {

        // Integer division already gives the group. Tile 9 gives 1, which drops below 1 by the
        // small offset and rounds back up to 1. Tile 0 gives 0.
        double group = t / 9; // 0-3
        group -= .0000000001;
        return (int) (Math.ceil(group) % 4);
    }

} /* class AI */
