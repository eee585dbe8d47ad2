package com.zalvato.mahjong;

import android.util.Log;
import com.zalvato.mahjong.framework.Screen;
import java.util.Arrays;
import java.util.LinkedList;

public class GameScreen extends Screen {

    enum GameState {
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

    public static int PLAYER = 0;
    public static int RIGHT = 1;
    public static int TOP = 2;
    public static int LEFT = 3;
    /**
     * Static, so every GameScreen shares one state.
     */
    static GameState state = GameState.Ready;
    static LinkedList<String> gameLog;
    public String playerLabel;
    public String leftLabel;
    public String rightLabel;
    public String topLabel;
    public String eastLabel;
    public String southLabel;
    public String westLabel;
    public String northLabel;
    public boolean pongRejected;
    static LinkedList<Tile> movingTile;
    public static boolean isWin = false;
    public static boolean isChow = false;
    public static boolean isPong = false;
    public static boolean isKong = false;
    public int chowSelected;
    public int chowPlayer;
    public int pongPlayer;
    public int lastAction;
    public int KongTile;
    public int ResumeTurn;
    public static int pongTile;
    public boolean chowRejected;
    /**
     * Each row holds three tile values, and chowSelected picks the row used by meldChow.
     */
    public int[][] chows;

    /**
     * Each findInHand call skips tiles already declared, so three calls find three separate
     * copies. The hand must hold three undeclared copies of KongTile.
     */
    private void meldKong(int playerTurn, int KongTile){

        gameLog.add(new String("MELDKONG: P" + playerTurn + " T:" + World.getShortTileString(KongTile)));

        int i = findInHand(playerTurn, KongTile);
        World.Hand[playerTurn][i].setDeclared();
        World.Hand[playerTurn][i].setKong();
        i = findInHand(playerTurn, KongTile);
        World.Hand[playerTurn][i].setDeclared();
        World.Hand[playerTurn][i].setKong();
        i = findInHand(playerTurn, KongTile);
        World.Hand[playerTurn][i].setDeclared();
        World.Hand[playerTurn][i].setKong();

        // It's a Kong
        World.pongCount++;
        World.kongCount++;
        World.declaredHand[playerTurn][World.declaredIndex[playerTurn]++] = KongTile;
        World.declaredHand[playerTurn][World.declaredIndex[playerTurn]++] = KongTile;
        World.declaredHand[playerTurn][World.declaredIndex[playerTurn]++] = KongTile;
        // Only the last of the three declared entries carries the kong flag.
        World.kongFlag[playerTurn][World.declaredIndex[playerTurn]-1] = true;
        World.kongTile[playerTurn][KongTile] = true;

        DisplayCurrentHand();
        World.playerTurn = playerTurn;
        isKong = isChow = isPong = false;

        state = GameState.Playing;
    }

    private void meldInHandKong(int playerId, int KongTile){

        int k = 0;

        gameLog.add(new String("MELDINHANDKONG: T:" + World.getShortTileString(KongTile)));

        // declared pong to kong
        if (isDeclaredPong(playerId, KongTile)){
            if (findInHand(playerId, KongTile) != -1)
            {
                World.Hand[playerId][findInHand(playerId, KongTile)].Tile = World.Wall[World.CurrentTile];
            }
            World.CurrentTile++;
            // Moves the kong flag along each run of equal declared entries, so that it ends on the
            // last entry of the run. This matches where meldKong sets it.
            for (k=1; k < World.declaredIndex[playerId]; k++){
                if (World.declaredHand[playerId][k] == KongTile && World.declaredHand[playerId][k-1] == KongTile){
                    World.kongFlag[playerId][k] = true;
                    World.kongFlag[playerId][k-1] = false;
                }
            }
            World.kongTile[playerId][KongTile] = true;
            DisplayCurrentHand();
        }
        else {
            k = findInHand(playerId, KongTile);
            if (k == -1){
                return;
            }
            World.Hand[playerId][k].setDeclared();
            World.Hand[playerId][k].setKong();
            k = findInHand(playerId, KongTile);
            World.Hand[playerId][k].setDeclared();
            World.Hand[playerId][k].setKong();
            k = findInHand(playerId, KongTile);
            World.Hand[playerId][k].setDeclared();
            World.Hand[playerId][k].setKong();
            if (findInHand(playerId, KongTile) != -1)
            {
                World.Hand[playerId][findInHand(playerId, KongTile)].Tile = World.Wall[World.CurrentTile++];
            }

            // A wall tile equal to the kong tile is skipped over rather than left to be drawn
            // next.
            if (World.Wall[World.CurrentTile] == KongTile){
                World.CurrentTile++;
            }
            World.declaredHand[playerId][World.declaredIndex[playerId]++] = KongTile;
            World.declaredHand[playerId][World.declaredIndex[playerId]++] = KongTile;
            World.declaredHand[playerId][World.declaredIndex[playerId]++] = KongTile;
            World.kongFlag[playerId][World.declaredIndex[playerId]-1] = true;
            World.kongTile[playerId][KongTile] = true;
            DisplayCurrentHand();
            // A concealed kong raises kongCount twice in total, once here and once after the
            // branch; a promoted pong raises it once. checkPong treats the wall as exhausted
            // kongCount tiles early.
            World.kongCount++;
        }

        World.kongCount++;
        isKong = isChow = isPong = false;
        pongPlayer = chowPlayer = -1;
    }

    private void meldChow(int chow, int d1, int d2, int d3)
    {
        int i, k;

        playerHand[] tmpHand = new playerHand[14];

        gameLog.add(new String("MELDCHOW: P" + chow + " 1:" + World.getShortTileString(d1) + " 2:" + World.getShortTileString(d2) + " 3:" + World.getShortTileString(d3)));

        // -1 means no seat claims the chow, and it is logged before returning.
        if (chow == -1) {
            return;
        }

        for (i=0; i < 13; i++){
            World.Hand[chow][i].Chow = false;
            World.Hand[chow][i].Pong = false;
        }

        k = 0;
        lastAction = World.turn;
        // mark the chow tiles found in hand
        for (i=0; i < 3; i++)
        {
            int j = findInHand(chow, chows[chowSelected][i]);
            if (j != -1){
                World.Hand[chow][j].setDeclared();
                World.Hand[chow][j].setChow();
                k++;
            }
            else {
                // store discard pile tile
                d1 = chows[chowSelected][i];
            }
        }

        if (Settings.DebugEnabled){
            gameLog.add(new String("MELDCHOW: found=" + k));
            gameLog.add(new String("MELDCHOW: notfound=" + World.getShortTileString(d1)));
        }

        if (k >= 3){
            // All three chow tiles were found in hand, so the claimed tile is read from the
            // discard pile. Its index is turn minus every earlier chow and pong; for example, turn
            // 10 with 1 chow and 2 pongs reads DiscardPile[7].
            d1 = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
        }

        // put a tile back on the wall
        World.CurrentTile--;
        if (k < 3) {
            if (World.Hand[chow][12].Chow) {
                if (World.Hand[chow][11].Chow) {
                    World.Wall[World.CurrentTile] = World.Hand[chow][10].Tile;
                }
                else {
                    World.Wall[World.CurrentTile] = World.Hand[chow][11].Tile;
                }
            } else {
                World.Wall[World.CurrentTile] = World.Hand[chow][12].Tile;
            }
        }
        else {
            World.Wall[World.CurrentTile] = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
        }
        World.chowCount++;
        World.playerTurn = chow;

        // replace last tile with discard pile tile
        if (k < 3) {
            World.Hand[chow][12].Tile = d1;
            World.Hand[chow][12].setDeclared();
            World.Hand[chow][12].setChow();
        }

        {
            int tmp[] = new int[3];
            tmp[0] = chows[chowSelected][0];
            tmp[1] = chows[chowSelected][1];
            tmp[2] = chows[chowSelected][2];
            // The chow is stored in ascending order in declaredHand, whatever the order in which
            // the tiles were chosen.
            Arrays.sort(tmp);

            // record the sorted chow as declared
            World.declaredHand[chow][World.declaredIndex[chow]++] = tmp[0];
            World.declaredHand[chow][World.declaredIndex[chow]++] = tmp[1];
            World.declaredHand[chow][World.declaredIndex[chow]++] = tmp[2];
        }

        // Copy declared tiles over to Hand array
        for (i=0; i < 14; i++){
            tmpHand[i] = new playerHand();
        }
        for (i=0; i < World.declaredIndex[chow]; i++) {
            tmpHand[i].Tile = World.declaredHand[chow][i];
            tmpHand[i].setDeclared();
        }

        // copy non-declared over from Hand array
        k = World.declaredIndex[chow];
        for (i=0; i < 13; i++){
            if (!World.Hand[chow][i].isDeclared()) {
                tmpHand[k] = new playerHand();
                tmpHand[k] = World.Hand[chow][i];
                k++;
            }
        }

        // Copy back to Hand
        for (i=0; i < 13; i++) {
            World.Hand[chow][i] = tmpHand[i];
        }

        DisplayCurrentHand();
        for (i=0; i < 13; i++){
            if (!World.Hand[chow][i].isDeclared()){
                World.Hand[chow][i].Chow = false;
            }
        }
        // Both flags are set so the claimed discard is not offered again for a pong.
        chowRejected = true;
        pongRejected = true;

        if (Settings.AnimationEnabled) {
            try {
                // The last entry is the discard being animated. removeLast throws on an empty
                // list, and that is caught here.
                movingTile.removeLast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        state = GameState.Playing;
    }

    private void meldPong(int UserID, int PongTile){

        int i;

        lastAction = World.turn;

        gameLog.add(new String("MELDPONG: P" + UserID + " T:" + World.getShortTileString(PongTile)));

        // -1 means the pong was passed, and the pass is kept through pongRejected.
        if (UserID == -1) {
            pongRejected = true;
            state = GameState.Playing;
            return;
        }

        i = findInHand(UserID, PongTile);
        World.Hand[UserID][i].setDeclared();
        World.Hand[UserID][i].setPong();
        i = findInHand(UserID, PongTile);
        World.Hand[UserID][i].setDeclared();
        World.Hand[UserID][i].setPong();

        i = 12;
        World.CurrentTile--;
        // Scanning down from slot 12 skips copies of PongTile. The first other tile found is
        // returned to the wall, and its slot becomes the third pong tile. This needs at least one
        // non-PongTile entry in slots 0..12.
        SortCurrentHand();

        while(World.Hand[UserID][i].Tile == PongTile){
            i--;
        }
        World.Wall[World.CurrentTile] = World.Hand[UserID][i].Tile;
        World.Hand[UserID][i].Tile = PongTile;
        World.Hand[UserID][i].setDeclared();
        World.Hand[UserID][i].setPong();

        World.pongCount++;

        World.declaredHand[UserID][World.declaredIndex[UserID]++] = PongTile;
        World.declaredHand[UserID][World.declaredIndex[UserID]++] = PongTile;
        World.declaredHand[UserID][World.declaredIndex[UserID]++] = PongTile;
        DisplayCurrentHand();
        World.playerTurn = UserID;
        chowRejected = true;
        pongRejected = true;

        if (Settings.AnimationEnabled) {
            try {
                movingTile.removeLast();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        state = GameState.Playing;
    }



    /**
     * Returns the first undeclared slot among 0..12 holding the tile, or -1. Callers mark the slot
     * declared before calling again, which steps through the copies.
     */
    public static int findInHand(int playerID, int tile)
    {
        for (int i = 0; i < 13; i++)
        {
            if (!World.Hand[playerID][i].isDeclared()) {
                if (World.Hand[playerID][i].Tile == tile){
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the seat that may pong the discard, or -1 on no tile, an exhausted wall, or an
     * earlier pass.
     */
    private int checkPong(int seat, int checkPongTile){
        int pongPlayer = -1;

        if (checkPongTile == -1) {
            return -1;
        }

        // no pong once the wall is used up
        if (World.CurrentTile >= World.totalTiles - World.kongCount){
            return -1;
        }

        int[] tileCount = new int[42];  // tiles in hand
        // The static pongTile is set before the rejection check, so it holds the last tile checked
        // even when -1 is returned.
        pongTile = checkPongTile;

        // if they pass it should remain so
        if (pongRejected) {
            return -1;
        }

        for(int i=0; i < 4; i++)
        {

            // while a win is pending only the human player is checked
            if (isWin && i != PLAYER)
            {
                continue;
            }
            // The seat that discarded is skipped unless turn equals ResumeTurn plus all chows and
            // pongs so far.
            if ((i == World.discardPlayer) & (World.turn != (ResumeTurn + World.chowCount + World.pongCount)))
            {
                continue;
            }

            int a;

            // initialize tile array
            for (a=0; a < 34; a++)
            {
                tileCount[a] = 0;
            }

            // first count all the tiles in player's hand
            for (a=0; a < 13; a++)
            {
                if (World.Hand[i][a].isDeclared())
                {
                    continue;
                }
                // Tile values of 35 or more are not counted.
                if (World.Hand[i][a].Tile < 35)
                {
                    tileCount[World.Hand[i][a].Tile]++;
                }
            }

            // check if player can pong
            if (tileCount[pongTile] == 2){
                pongPlayer = i;
                break;
            }
            else if (tileCount[pongTile] == 3 && i == PLAYER){
                pongPlayer = i;
                isKong = true;
                break;
            }
        }

        return pongPlayer;
    }

    // This checks if a human playing remotely can declare a pong.
    private boolean mpSeatCanPong(int seat, int tileToPong)
    {
        // Returns true as soon as two undeclared copies are seen. Null hand entries are skipped.
        if (tileToPong < 0 || seat < 0 || seat > 3)
            return false;

        // no pong once the wall is used up
        if (World.CurrentTile >= World.totalTiles - World.kongCount)
        {
            return false;
        }

        int matchedTiles = 0;

        // now see if they can do anything with their current hand.
        for (int a = 0; a < 13; a++)
        {
            playerHand currentHandArray = World.Hand[seat][a];
            if (currentHandArray != null)
            {
                if (!currentHandArray.isDeclared() && currentHandArray.Tile == tileToPong)
                {
                    matchedTiles++;
                }
            }

            if (matchedTiles >= 2)
                return true;
        }

        return false;
    }

    /**
     * Checks the human player's seat only.
     */
    private boolean isDeclaredKong(int KongTile){

        if (World.kongTile[GameScreen.PLAYER][KongTile]){
            return true;
        }

        return false;
    }

    // true if the player has three equal declared tiles of this kind
    private boolean isDeclaredPong(int playerID, int Tile){

        boolean declared = false;

        // Any three consecutive equal declared entries count, so a declared kong matches too. The
        // bound keeps i+2 inside the filled part of declaredHand.
        for (int i=0; i < World.declaredIndex[playerID]-2;i++) {
            if (World.declaredHand[playerID][i] ==
                    World.declaredHand[playerID][i + 1] &&
                    World.declaredHand[playerID][i] ==
                            World.declaredHand[playerID][i + 2]) {
                if (World.declaredHand[playerID][i] == Tile) {
                    declared = true;
                }
            }
        }

        return declared;
    }

    private boolean validateInHandKong(int t){

        int[] tileCount = new int[42];  // tiles in hand

        for (int a=0; a < 13;a++)
        {
            if (World.Hand[PLAYER][a].isDeclared()){
                continue;
            }
            // Tile values must be below 42 to index tileCount.
            tileCount[World.Hand[PLAYER][a].Tile]++;
        }

        return tileCount[t] == 3;
    }

    private boolean checkKong(int t){

        int[] tileCount = new int[42];  // tiles in hand

         // human turn
        if (t >= 35 || t < 0){
            return false;
        }

        for (int a=0; a < 13;a++)
        {
            if (World.Hand[PLAYER][a].isDeclared()){
                continue;
            }
            tileCount[World.Hand[PLAYER][a].Tile]++;
        }

        if ((tileCount[t] == 3) && !isDeclaredKong(t))
        {
            KongTile=t;
            return true;
        }

        return false;
    }

    /**
     * Human's turn only. Returns the lowest tile with four undeclared copies, otherwise a declared
     * pong whose fourth copy is in hand, otherwise -1.
     */
    private int checkKonginHand(){

        int t;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn != GameScreen.PLAYER){
            return -1;
        }


        for (t = 0; t < 35; t++){
            tileCount[t] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[GameScreen.PLAYER][a].isDeclared())
            {
                continue;
            }

            if (World.Hand[GameScreen.PLAYER][a].Tile >= 35) continue;
            tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 4){
                Log.d("checkKonginHand", "not declared ktile=" + a);
                return a;
            }
        }

        for (t = 0; t < 35; t++)
        {
            tileCount[t] = 0;
        }

        // Every hand entry whose tile is a declared pong is counted, declared and undeclared
        // alike. A count of 4 means the three declared copies plus a fourth copy. findInHand makes
        // sure that fourth copy is still undeclared, so the pong can be promoted.
        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(GameScreen.PLAYER, World.Hand[GameScreen.PLAYER][a].Tile)){
                tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
            }
        }

        // in case there isn't a quad in hand, Look to see if a pong exists
        for (t=0; t < 35; t++)
        {
            if ((tileCount[t] == 4) && !isDeclaredKong(t) && findInHand(GameScreen.PLAYER, t) != -1){
                Log.d("checkKonginHand", " declared ktile=" + t);
                return t;
            }
        }

        return -1;
    }

    /**
     * Like checkKong without the range check; t must be below 42.
     */
    private boolean checkKonginPong(int t){

        int[] tileCount = new int[42];  // tiles in hand

        for (int a=0; a < 13;a++)
        {
            if (World.Hand[GameScreen.PLAYER][a].isDeclared())
            {
                continue;
            }
            tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
        }

        if ((tileCount[t] == 3) && !isDeclaredKong(t))
        {
            KongTile=t;
            return true;
        }

        return false;
    }

    /**
     * Returns t when three undeclared copies of t are in hand, or when t is a declared pong not
     * yet a kong with three copies among the 13 entries.
     */
    private int checkKonginHand(int t){

        int i;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn != GameScreen.PLAYER){
            return -1;
        }


        // set all tiles to zero
        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[GameScreen.PLAYER][a].isDeclared())
            {
                continue;
            }

            tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;

        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 3)
                if (a == t){
                    return a;
                }
        }

        for (i = 0; i < 35; i++) {
            tileCount[i] = 0;
        }

        // t is counted across all 13 entries, declared or not, only when it is already a declared
        // pong. That lets a declared pong of t be promoted to a kong.
        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(GameScreen.PLAYER, t)){
                tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
            }
        }

        // in case there isn't a quad in hand, Look to see if a pong exists
        for (i=0; i < 35; i++)
        {
            if ((tileCount[i] == 3) && i == t && !isDeclaredKong(i)){
                    return i;
            }
        }

        return -1;
    }

    // Looks for a kong in hand
    private int remoteKongTile(int seat){

        int tile = -1;
        tile = konginHandSeat(seat);

        if (tile != -1)
            return tile;

        tile = konginHandSeat(seat,
                World.CurrentTile >= 0 && World.CurrentTile < World.Wall.length ? World.Wall[World.CurrentTile] : -1);

        return tile;
    }

    private boolean isDeclaredKong(int Seat, int Tile)
    {
        if (Tile < 0 || Tile >= 42)
            return false;

        return World.kongTile[Seat][Tile];
    }

    /**
     * Same search as checkKonginHand(), for any seat, and only on that seat's turn.
     */
    private int konginHandSeat(int seat){

        int i;
        int[] tileCount = new int[42];  // tiles in hand
        int kongTile = -1;

        if (World.playerTurn != seat){
            return kongTile;
        }

        // set all tiles to zero
        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[seat][a].isDeclared()) continue;
            if (World.Hand[seat][a].Tile < 35){
                tileCount[World.Hand[seat][a].Tile]++;
            }
        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 4){
                kongTile = a;
                return kongTile;
            }
        }

        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(seat, World.Hand[seat][a].Tile)){
                tileCount[World.Hand[seat][a].Tile]++;
            }
        }
        // in case there isn't a quad in hand, Look to see if a pong exists
        for (i=0; i < 35; i++)
        {
            if ((tileCount[i] == 4) && !isDeclaredKong(seat, i) )
            {
                if (findInHand(seat, i) != -1)
                    return i;
            }
        }

        return kongTile;
    }

    private int konginHandSeat(int seat, int kongTile){

        int i;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn != seat){
            return -1;
        }

        if (kongTile < 0 || kongTile >= 35)
        {
            return -1;
        }

        // set all tiles to zero
        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[seat][a].isDeclared())
            {
                continue;
            }

            tileCount[World.Hand[seat][a].Tile]++;

        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 3)
                if (a == kongTile){
                    return a;
                }
        }

        for (i = 0; i < 35; i++) {
            tileCount[i] = 0;
        }

        // The count of kongTile covers all 13 entries only when kongTile is already a declared
        // pong for this seat.
        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(seat, kongTile)){
                tileCount[World.Hand[seat][a].Tile]++;
            }
        }

        // in case there isn't a quad in hand, Look to see if a pong exists
        for (i=0; i < 35; i++)
        {
            if ((tileCount[i] == 3) && i == kongTile && !isDeclaredKong(seat, i)){
                return i;
            }
        }

        return -1;
    }

    // computer kong: honor tiles, or any tile when aiming for a pong-pong hand
    private int checkComputerKong(int seat){

        int i;
        int[] tileCount = new int[42];  // tiles in hand

        // Returns -1 whenever it is the human's turn, whatever seat is passed.
        if (World.playerTurn == GameScreen.PLAYER)
        {
            return -1;
        }


        // set all tiles to zero
        for (i=0; i < 34; i++)
        {
            tileCount[i] = 0;
        }

        // first count all tiles in hand
        for (i=0; i < 13; i++)
        {

            // Only honor tiles are counted, unless this seat's AI target is BigPongPong or
            // PongPongWu; then every tile counts. Declared tiles are counted as well.
            if (World.Hand[seat][i].isHonor() ||
                    // big pong pong
                    World.AITarget[seat] == World.AITargetType.BigPongPong) {
                tileCount[World.Hand[seat][i].Tile]++;
            }
            else if (World.AITarget[seat] == World.AITargetType.PongPongWu) {
                tileCount[World.Hand[seat][i].Tile]++;
            }
        }

        for (i=0; i < 34; i++)
        {
            if (tileCount[i] == 4){
                return i;
            }
        }

        return -1;
    }

    public static int getPlayerWind(int player){

        // seat offset from the current east seat, normalized
        int order = (player - ((World.dong + World.round) % 4) + 4) % 4;

        switch(order)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }

        // 4 is returned only for a player value outside the range that yields 0..3.
        return 4;
    }

    private String getWindString(int wind){

        switch(wind){
            case 0:
                return eastLabel;
            case 1:
                return southLabel;
            case 2:
                return westLabel;
            case 3:
                return northLabel;
        }

        // Unknown wind values fall back to the east label.
        return eastLabel;
    }

    private String getPlayerString(int player) {
        // remote players, use their names
        if (World.isMultiplayer() && player >= 0 && player < 4) {
            String remoteName = World.playerNames[player];
            if (remoteName != null && !remoteName.isEmpty()) {
                return remoteName;
            }
        }

        // fallback for local/computer players
        if (player == PLAYER) {
            return playerLabel;
        } else if (player == RIGHT) {
            return rightLabel;
        } else if (player == TOP) {
            return topLabel;
        } else if (player == LEFT) {
            return leftLabel;
        }

        return "Unknown";
    }
}
