/*
 * Holds one tile in a player's hand: its index, a ranking, a screen position, a drag flag, and
 * flags for being declared or part of a chow, pong or kong. The classification methods judge the
 * tile only by its integer index range. The colour groups (jade, ruby, pearl) each join one suit
 * with one dragon. The seat and round wind checks read the shared World.dong and World.round
 * values, so their answers follow any change to those fields.
 */
package com.zalvato.mahjong;

public class playerHand {
    /**
     * Tile index, expected in 0–33 per the layout noted below; every is-method reads only this
     * value.
     */
    int Tile;
    Boolean dragged;
    int Ranking;
    int posX;
    int posY;
    /**
     * These flags are boxed Booleans, so they stay null until a setter runs or a null-checking
     * getter stores false.
     */
    Boolean Declared;
    Boolean Chow;
    Boolean Pong;
    Boolean Kong;

    int getRanking() {
        return Ranking;
    }

    public int getTile() {
        return Tile;
    }

    public Boolean isDeclared() {
        // Stores false in place of null, so later direct reads of the field also see false rather
        // than null.
        if (Declared == null) {
            Declared = false;
        }
        return Declared;
    }

    void setRanking(int rank) {
        Ranking = rank;
    }

    void setTile(int tile) {
        Tile = tile;
    }

    void setDeclared() {
        Declared = true;
    }

    void resetChow() {
        Chow = false;
    }

    void resetPong() {
        Pong = false;
    }

    void resetKong() {
        Kong = false;
    }

    void setChow() {
        Chow = true;
    }

    void setPong() {
        Pong = true;
    }

    void setKong() {
        Kong = true;
    }

    Boolean getChow() {
        if (Chow == null) {
            Chow = false;
        }
        return Chow;
    }

    Boolean getPong() {
        if (Pong == null) {
            Pong = false;
        }
        return Pong;
    }

    Boolean getKong() {
        return Kong;
    }

    // Tile indices: 0-8 characters, 9-17 stones, 18-26 bamboo, 27-30 winds, 31-33 dragons
    Boolean isCharacter() {
        // For example, Tile 8 is the last character and returns true, while Tile 9 falls into
        // stones and returns false.
        if (Tile >= 0 && Tile < 9) {
            return true;
        }
        return false;
    }

    Boolean isStone() {
        if (Tile >= 9 && Tile < 18) {
            return true;
        }
        return false;
    }

    Boolean isBamboo() {
        if (Tile >= 18 && Tile < 27) {
            return true;
        }
        return false;
    }

    Boolean isWind() {
        if (Tile >= 27 && Tile < 31) {
            return true;
        }
        return false;
    }

    Boolean isDragon() {
        if (Tile >= 31 && Tile < 34) {
            return true;
        }
        return false;
    }

    Boolean isJade() {
        // Bamboo covers 18–26 and the green dragon is 32, so Tile 32 passes through the second
        // test.
        if (isBamboo() || isGreenDragon()) {
            return true;
        } else {
            return false;
        }
    }

    Boolean isRuby() {
        if (isCharacter() || isRedDragon()) {
            return true;
        } else {
            return false;
        }
    }

    Boolean isPearl() {
        if (isStone() || isWhiteDragon()) {
            return true;
        } else {
            return false;
        }
    }

    Boolean isWhiteDragon() {
        if (Tile == 31) {
            return true;
        } else {
            return false;
        }
    }

    Boolean isGreenDragon() {
        if (Tile == 32) {
            return true;
        } else {
            return false;
        }
    }

    Boolean isRedDragon() {
        if (Tile == 33) {
            return true;
        } else {
            return false;
        }
    }

    // Ones and nines of the three suits
    Boolean isTerminal() {
        // The six indices are the first and last of each nine-tile suit block: 0/8, 9/17 and
        // 18/26.
        if (Tile == 0) {
            return true;
        }
        if (Tile == 8) {
            return true;
        }
        if (Tile == 9) {
            return true;
        }
        if (Tile == 17) {
            return true;
        }
        if (Tile == 18) {
            return true;
        }
        if (Tile == 26) {
            return true;
        }
        return false;
    }

    Boolean isThirteenOrphan() {
        // Returns true for the seven honours (27–33) and the six terminals, thirteen distinct
        // indices in all.
        if (isWhiteDragon()) {
            return true;
        }
        if (isRedDragon()) {
            return true;
        }
        if (isGreenDragon()) {
            return true;
        }
        if (isWind()) {
            return true;
        }
        if (isTerminal()) {
            return true;
        }
        return false;
    }

    // Checks whether this tile is the seat wind of player num for the current dealer and round
    Boolean isPlayerWind(int num) {
        // pwind is a rotation offset, and the branches below match player num to wind index 27 +
        // ((num - pwind) mod 4). For example, dong 1 and round 2 give pwind 3, so player 0 matches
        // 28 and player 3 matches 27. A num outside 0–3, or a negative sum that makes pwind
        // negative, reaches no branch and returns false.
        int pwind = (World.dong + World.round) % 4;
        if (num == 0) {
            if (pwind == 0) {
                if (Tile == 27) {
                    return true;
                }
            } else if (pwind == 1) {
                if (Tile == 30) {
                    return true;
                }
            } else if (pwind == 2) {
                if (Tile == 29) {
                    return true;
                }
            } else if (pwind == 3) {
                if (Tile == 28) {
                    return true;
                }
            }
        } else if (num == 1) {
            if (pwind == 0) {
                if (Tile == 28) {
                    return true;
                }
            } else if (pwind == 1) {
                if (Tile == 27) {
                    return true;
                }
            } else if (pwind == 2) {
                if (Tile == 30) {
                    return true;
                }
            } else if (pwind == 3) {
                if (Tile == 29) {
                    return true;
                }
            }
        } else if (num == 2) {
            if (pwind == 0) {
                if (Tile == 29) {
                    return true;
                }
            } else if (pwind == 1) {
                if (Tile == 28) {
                    return true;
                }
            } else if (pwind == 2) {
                if (Tile == 27) {
                    return true;
                }
            } else if (pwind == 3) {
                if (Tile == 30) {
                    return true;
                }
            }
        } else if (num == 3) {
            if (pwind == 0) {
                if (Tile == 30) {
                    return true;
                }
            } else if (pwind == 1) {
                if (Tile == 29) {
                    return true;
                }
            } else if (pwind == 2) {
                if (Tile == 28) {
                    return true;
                }
            } else if (pwind == 3) {
                if (Tile == 27) {
                    return true;
                }
            }
        }
        return false;
    }

    Boolean isRoundWind() {
        // Integer division makes each block of four rounds share one wind: rounds 0–3 match 27 and
        // rounds 4–7 match 28, so round 5 matches Tile 28.
        if (Tile == 27 + Math.abs(World.round / 4)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHonor() {
        // Honours are the index range 27–33. This method returns a primitive boolean, unlike the
        // boxed Boolean of the other checks.
        if (isDragon() || isWind()) {
            return true;
        }
        return false;
    }


}
