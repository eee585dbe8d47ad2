/*
 * Drives the help screen: a menu of tab buttons, paged help tabs (game play, tiles, winds, hands,
 * payouts), a scrolling Coach view and a Support action. Each frame, update runs the input handler
 * for the static state and present draws the matching view. Handlers change state, the per-tab
 * page counters and GameScreen.helpTab, which the constructor reads to reopen the last tab. Each
 * paged tab's counter range matches the cases of its draw switch, and arrows are drawn only where
 * the counter can still move. The Coach view asks AIEngine for advice on its first draw, wraps the
 * lines to 78 characters, caches them and scrolls them with drags.
 */
package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.zalvato.mahjong.ai.AIEngine;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input.TouchEvent;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import com.zalvato.mahjong.framework.impl.AndroidGraphics;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the framework Screen; game is the inherited Game handle used for input, graphics, string
 * resources and switching screens.
 */
public class HelpScreen extends Screen {
	
	/**
	 * Static, so the last tab shown is kept across HelpScreen instances. The constructor still
	 * overwrites it from GameScreen.helpTab each time the screen opens.
	 */
	static GameState state = GameState.Main;
	
	/**
	 * Seat index 0, passed as the player to every AIEngine coach call and used by the level
	 * override in drawSuggestUI to read World.AITarget.
	 */
	private static final int PLAYER = 0;
    /**
     * Opened with ACTION_VIEW when a tap lands on the strip below the Coach panel; the address
     * itself is never drawn, only the invitation line at the bottom of the Coach view.
     */
    private static final String COACH_COURSE_URL = "https://www.mahjong-lessons.example/slides/how-to-play-hong-kong-style-mahjong-1";

	private int touchX;
	private int touchY;
	private int offsetY;
    /**
     * Page counters for the paged tabs. Each ranges from 1 up to the number of cases in its draw
     * switch: gamePlayPage 1..5, tilesPage 1..4, handsPage 1..12, payOutPage 1..2. They are
     * instance fields, so every new HelpScreen starts each tab on page 1.
     */
    private int gamePlayPage = 1;
    private int tilesPage = 1;
    private int windsPage = 1;
    private int handsPage = 1;
    private int payOutPage = 1;
    /**
     * Vertical pixel offset of the Coach text. updateCoach keeps it between 0 and the content
     * height minus 430, and drawCoachUI subtracts it from the first line's y.
     */
    private int coachScroll = 0;
    /**
     * Start point of the current Coach gesture, compared with the release point to tell a tap from
     * a drag.
     */
    private int coachTouchDownX;
    private int coachTouchDownY;
    /**
     * y of the previous touch-down or drag event, so each drag event adds only the movement since
     * the last event, not the movement since the gesture began.
     */
    private int coachLastDragY;
    /**
     * Wrapped Coach lines, null until the first drawCoachUI call builds them. Nothing in this
     * class sets it back to null, so the advice stays as it was when the Coach view was first
     * drawn for this instance, and coachContentHeight reports 0 until then.
     */
    private List<String> coachCache = null;
    /**
     * Makes the coach_opened analytics event fire once per HelpScreen instance, however many
     * frames the Coach view runs.
     */
    private boolean coachViewLogged = false;
    /**
     * Set by a touch-down on the menu. The menu acts only on the release of a touch that began
     * there, so the release of a tap that brought it back from a tab does nothing.
     */
    private boolean mainTouchDown = false;
	
	/**
	 * Views of the help screen. The declaration order is not the numeric code kept in
	 * GameScreen.helpTab: Suggest is declared before PayOut but has code 6, and PayOut has code
	 * 5.
	 */
	enum GameState {
        Main,
		GamePlay,
		Tiles,
		Winds,
		Hands,
        Suggest,
        PayOut
	}
	
	/**
	 * Chooses the opening view from the code the update methods last stored in
	 * GameScreen.helpTab. In single-player with the coach enabled, the Coach view wins
	 * regardless of that code.
	 */
	public HelpScreen(Game game) {
		super(game);
		
		// Each check compares against a different code, so at most one fires. A code outside 0..6
		// leaves state at whatever view the previous HelpScreen ended on, because the field is
		// static.
		if(GameScreen.helpTab == 0)
			state = GameState.Main;
		if(GameScreen.helpTab == 1)
			state = GameState.GamePlay;
		if(GameScreen.helpTab == 2)
			state = GameState.Tiles;
		if(GameScreen.helpTab == 3)
			state = GameState.Winds;
		if(GameScreen.helpTab == 4)
			state = GameState.Hands;
		if (GameScreen.helpTab == 5)
			state = GameState.PayOut;
		if (GameScreen.helpTab == 6)
			state = GameState.Suggest;
		// Runs after the code table, so it wins over any stored code. In a single-player game with
		// the coach on, helpTab 2 still opens Coach rather than Tiles.
		if (!World.isMultiplayer() && Settings.coachEnabled)
			state = GameState.Suggest;
	}
 
   
	@Override
	public void update(float deltaTime) {
		// Fetched once per frame and shared by every handler that runs below.
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
	    // The key events are read and discarded; every handler on this screen reacts only to touch
	    // events.
	    game.getInput().getKeyEvents();
	    
	    // These are separate ifs, not else-ifs, run in the order Main, GamePlay, Tiles, Winds,
	    // Hands, PayOut, Suggest. When a handler switches to a view later in that order, the new
	    // view's handler runs in the same frame on the same touch list. A switch to an earlier
	    // view waits for the next frame. For example, a menu release on the Hands tab also passes
	    // that list to updateHands, which acts only on the touch-downs in it.
	    if (state == GameState.Main){
			updateMain(deltaTime, touchEvents);
	    }
	    
	    if (state == GameState.GamePlay) {
			updateGamePlay(deltaTime, touchEvents);
		}
	    
	    if (state == GameState.Tiles) {
			updateTiles(deltaTime, touchEvents);
		}
	    
	    if (state == GameState.Winds) {
			updateWinds(deltaTime, touchEvents);
		}
	    
	    if (state == GameState.Hands) {
			updateHands(deltaTime, touchEvents);
		}
	    
	    if (state == GameState.PayOut) {
			updatePayOut(deltaTime, touchEvents);
		}
	    
	    // GameState.Suggest is driven by updateCoach, the scrolling Coach handler, which stores
	    // tab code 6.
	    if (state == GameState.Suggest) {
			updateCoach(deltaTime, touchEvents);
		}
	    	    
	}

	// Touch event types: 0 = down, 1 = up, 2 = dragged
	public void updateMain(float deltaTime, List<TouchEvent> touchEvents) {
		// Main acts only on release events (type 1) of touches it saw go down. The first box hit
		// wins and returns, so each frame triggers at most one action.
		int len = touchEvents.size();
		 // updateMain never writes GameScreen.helpTab. Backing out to the menu therefore keeps the
		 // last tab's code, and the next HelpScreen opens on that tab rather than on the menu,
		 // unless the coach rule overrides it.
		 for(int i = 0; i < len; i++) { 
			 TouchEvent event = touchEvents.get(i);
			 if (event.type == TouchEvent.TOUCH_DOWN) mainTouchDown = true;
			 
			 if(event.type == TouchEvent.TOUCH_UP && mainTouchDown) {
				 // Cleared before the box tests. A release that hits nothing still ends the
				 // pending press, and the next action needs a fresh touch-down.
				 mainTouchDown = false;
				 // Box from x 781 to 978 and y 11 to 108, since inBounds excludes the edges. A
				 // release here leaves the help screen for a new GameScreen built from the current
				 // Settings level and tiles values, with the two boolean arguments passed as they
				 // stand.
				 if(inBounds(event, 780, 10, 200, 100) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 game.setScreen(new GameScreen(game , false, Settings.level , Settings.tiles , true));
					 return;
				 }		
				 
				 // Tab boxes are 100 wide at x 25, 180, 280, 380 and 480, all with y 11 to 88. The
				 // Coach and Support boxes follow at 585 and 685, with the same widths as their
				 // drawn tab buttons.
				 if(inBounds(event, 25, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.GamePlay;
					 return;
				 }	
				 
				 if(inBounds(event, 180, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Tiles;
					 return;
				 }	
				 
				 if(inBounds(event, 280, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Winds;
					 return;
				 }	
				 
				 if(inBounds(event, 380, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Hands;
					 return;
				 }	
				 
				 if (inBounds(event, 480, 10, 100, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.PayOut;
					 return;
				 }
				 if (inBounds(event, 585, 10, 95, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Suggest;
					 return;
				 }
				 if (inBounds(event, 685, 10, 90, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 // Support is the one menu action that leaves state unchanged. It casts
					 // AndroidGame.appContext to Activity, so that context must be an Activity
					 // instance or the cast throws ClassCastException.
					 IssueReport.send ((Activity) AndroidGame.appContext);
					 return;
				 }
			 }
		 }
		
	}
	
	/**
	 * Game play tab. It acts on touch-down (type 0), not release, and pages with gamePlayPage
	 * between 1 and 5.
	 */
	public void updateGamePlay(float deltaTime, List<TouchEvent> touchEvents) {
		int len = touchEvents.size();
		// Stored on every frame this view is active, so a later HelpScreen reopens on Game play
		// through the constructor's code table.
		GameScreen.helpTab = 1;
		
		for(int i = 0; i < len; i++) { 
			TouchEvent event = touchEvents.get(i);
			 
			// Tabs other than the menu act on the press, not the release. The release that follows
			// a tab switch is ignored here, and after a return to the menu it is also ignored, by
			// the mainTouchDown guard.
			if(event.type == TouchEvent.TOUCH_DOWN) {
				// The Main box spans x 801 to 998 and y 11 to 108. There is no box for the Game
				// play tab itself, so pressing that tab here does nothing.
				if(inBounds(event, 800, 10, 200, 100) ) {
					if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Main;
					 return;
				 }	
				
				 if(inBounds(event, 180, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Tiles;
					 return;
				 }	
				 
				 if(inBounds(event, 280, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Winds;
					 return;
				 }	
				 
				 if(inBounds(event, 380, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Hands;
					 return;
				 }	
				 
				 if (inBounds(event, 480, 10, 100, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.PayOut;
					 return;
				 }	
				 if (inBounds(event, 585, 10, 95, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Suggest;
					 return;
				 }
				 if (inBounds(event, 685, 10, 90, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 IssueReport.send ((Activity) AndroidGame.appContext);
					 return;
				 }
				 // Forward arrow box: x 801 to 898, y 551 to 628. On page 2, a press at (820, 580)
				 // moves to page 3. On page 5 the guard fails and the press falls through to the
				 // back-arrow test, which misses by x, so nothing happens.
				 if(inBounds(event, 800, 550, 100,80) && gamePlayPage < 5) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  gamePlayPage++;
					  return;
				 }
				 
				 // Back arrow box, x 56 to 153. The guard keeps page 1 from dropping to 0, a value
				 // for which the draw switch has no case.
				 if(inBounds(event, 55, 550, 100,80) && gamePlayPage > 1) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  gamePlayPage--;
					  return;
				 }
			 }
		}
	}
	
	/**
	 * Tiles tab. It acts on touch-down, stores code 2 and pages tilesPage between 1 and 4.
	 */
	public void updateTiles(float deltaTime, List<TouchEvent> touchEvents) {
		int len = touchEvents.size();
		// Code 2 makes the next HelpScreen open on Tiles.
		GameScreen.helpTab = 2;
		
		for(int i = 0; i < len; i++) { 
			 TouchEvent event = touchEvents.get(i);
			 
			 if(event.type == TouchEvent.TOUCH_DOWN) {
				 if(inBounds(event, 800, 10, 200, 100) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Main;
					 return;
				 }
				 
				 if(inBounds(event, 25, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.GamePlay;
					 return;
				 }	
				 				 
				 if(inBounds(event, 280, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Winds;
					 return;
				 }	
				 
				 if(inBounds(event, 380, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Hands;
					 return;
				 }	
				 
				 if (inBounds(event, 480, 10, 100, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.PayOut;
					 return;
				 }
				 if (inBounds(event, 585, 10, 95, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Suggest;
					 return;
				 }
				 if (inBounds(event, 685, 10, 90, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 IssueReport.send ((Activity) AndroidGame.appContext);
					 return;
				 }
				 // The Tiles forward box starts at x 850, where the forward arrow is drawn, and
				 // stops at page 4, the last case in drawTilesUI. On page 4, a press at (870, 580)
				 // fails the guard and nothing changes.
				 if(inBounds(event, 850, 550, 100,80) && tilesPage < 4) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  tilesPage++;
					  return;
				 }
				 
				 if(inBounds(event, 55, 550, 100,80) && tilesPage > 1) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  tilesPage--;
					  return;
				 }
			 }
		}
	}
	
	public void updateWinds(float deltaTime, List<TouchEvent> touchEvents) {
		int len = touchEvents.size();
		// Code 3 is stored before the loop, so the frame that leaves Winds still records it, and
		// the menu does not overwrite it.
		GameScreen.helpTab = 3;
		
		for(int i = 0; i < len; i++) { 
			 TouchEvent event = touchEvents.get(i);
			 
			 // Any touch-down returns to the menu, including one on the tab row, but not the one on
			 // the Winds tab that switched another tab here in this same frame.
			 if(event.type == TouchEvent.TOUCH_DOWN && !inBounds(event, 280, 10, 100, 80)) {
				 // Unlike the other tabs, leaving Winds plays no sound.
				 state = GameState.Main;
				 return;
			 }
		}
	}
	
	/**
	 * Hands tab. It acts on touch-down, stores code 4 and pages handsPage between 1 and 12.
	 */
	public void updateHands(float deltaTime, List<TouchEvent> touchEvents) {
		int len = touchEvents.size();
		// Code 4 reopens Hands on the next HelpScreen.
		GameScreen.helpTab = 4;
		
		for(int i = 0; i < len; i++) { 
			 TouchEvent event = touchEvents.get(i);
			 
			 if(event.type == TouchEvent.TOUCH_DOWN) {
				 if(inBounds(event, 800, 10, 200, 100) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Main;
					 return;
				 }
				 
				 if(inBounds(event, 25, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.GamePlay;
					 return;
				 }	
				 
				 if(inBounds(event, 180, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Tiles;
					 return;
				 }	
				 				 
				 // The Hands handler also tests its own tab. That just re-selects Hands and
				 // returns, so a press there is consumed without changing handsPage.
				 if(inBounds(event, 280, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Winds;
					 return;
				 }	
				 
				 if(inBounds(event, 380, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Hands;
					 return;
				 }	
				 
				 if (inBounds(event, 480, 10, 100, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.PayOut;
					 return;
				 }
				 if (inBounds(event, 585, 10, 95, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Suggest;
					 return;
				 }
				 if (inBounds(event, 685, 10, 90, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 IssueReport.send ((Activity) AndroidGame.appContext);
					 return;
				 }
				 // Stops at 12, the last case of drawHandsUI. From page 11, a forward press moves
				 // to 12, where only the back arrow is drawn.
				 if(inBounds(event, 850, 550, 100,80) && handsPage < 12) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  handsPage++;
					  return;
				 }
				 
				 if(inBounds(event, 55, 550, 100,80) && handsPage > 1) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  handsPage--;
					  return;
				 }
			 }
		}
	}
	
	/**
	 * Stores code 6 and sends the first touch-down anywhere on screen back to the menu, without
	 * sound; other events in the list are ignored.
	 */
	public void updateSuggest(float deltaTime, List<TouchEvent> touchEvents) {
		int len = touchEvents.size();
		GameScreen.helpTab = 6;
		
		for(int i = 0; i < len; i++) { 
			 TouchEvent event = touchEvents.get(i);
			 
			 if(event.type == TouchEvent.TOUCH_DOWN) {
				 state = GameState.Main;
				 return;
			 }
		}
	}
	
	/**
	 * Payout tab. It acts on touch-down, stores code 5 and pages payOutPage between 1 and 2.
	 */
	public void updatePayOut(float deltaTime, List<TouchEvent> touchEvents) {
		int len = touchEvents.size();
		// Code 5, which the constructor maps to PayOut even though PayOut is declared after
		// Suggest.
		GameScreen.helpTab = 5;
		
		for(int i = 0; i < len; i++) { 
			 TouchEvent event = touchEvents.get(i);
			 
			 if(event.type == TouchEvent.TOUCH_DOWN) {
				 // Here the Main box is 80 high (y 11 to 88), where the other paged tabs use 100.
				 if(inBounds(event, 800, 10, 200, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Main;
					 return;
				 }
				 
				 if(inBounds(event, 25, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.GamePlay;
					 return;
				 }	
				 
				 if(inBounds(event, 180, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Tiles;
					 return;
				 }	
				 				 
				 if(inBounds(event, 280, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Winds;
					 return;
				 }	
				 
				 if(inBounds(event, 380, 10, 100, 80) ) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Hands;
					 return;
				 }	
				 
				 // Re-selecting PayOut consumes the press without paging.
				 if (inBounds(event, 480, 10, 100, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.PayOut;
					 return;
				 }
				 if (inBounds(event, 585, 10, 95, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 state = GameState.Suggest;
					 return;
				 }
				 if (inBounds(event, 685, 10, 90, 80)) {
					 if (Settings.soundEnabled)
						 Assets.deal.play(1);
					 IssueReport.send ((Activity) AndroidGame.appContext);
					 return;
				 }
				 // Only two pages. The forward box starts at x 850, as on Tiles and Hands.
				 if(inBounds(event, 850, 550, 100,80) && payOutPage < 2) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  payOutPage++;
					  return;
				 }
				 
				 if(inBounds(event, 55, 550, 100,80) && payOutPage > 1) {
					 if(Settings.soundEnabled)
						 Assets.deal.play(1);
					  payOutPage--;
					  return;
				 }
			 }
		}
	}
	
	@Override
	public void present(float deltaTime) {
		// state does not change while drawing, so exactly one of these draw calls runs. Suggest is
		// rendered by drawCoachUI, the scrolling Coach view.
		if (state == GameState.Main) {
			drawMainUI(deltaTime);
		}
		if(state == GameState.GamePlay) {
			drawGamePlayUI(deltaTime);
		}
		if(state == GameState.Tiles) {
			drawTilesUI(deltaTime);
		}
		if(state == GameState.Winds) {
			drawWindsUI(deltaTime);
		}
		if(state == GameState.Hands) {
			drawHandsUI(deltaTime);
		}
		if (state == GameState.Suggest) {
			drawCoachUI(deltaTime);
		}
		if (state == GameState.PayOut) {
			drawPayOutUI(deltaTime);
		}

	}
	/**
	 * The menu draws only the tab row: five labelled buttons sized by drawButton from their text,
	 * and two fixed-width tab buttons. Everything is white, so no underline marks an active tab,
	 * and no panel is drawn underneath.
	 */
	public void drawMainUI(float deltaTime) {
        drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);  
        drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);  
        drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);  
        drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);   
        drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
        // Coach and Support use drawTabButton, so their drawn widths, 95 and 90, equal the hit
        // boxes at 585 and 685 used by the update methods.
        drawTabButton(585, 95, "Coach", false);
        drawTabButton(685, 90, "Support", false);
	}
	
	public void drawGamePlayUI(float deltaTime) {
		Graphics g = game.getGraphics();
		
        // Passing Color.GRAY for this tab's own button is what makes drawButton draw the
        // underline; every other tab passes WHITE.
        drawButton(25, 10, game.getString(R.string.help_tab1), Color.GRAY);  
        drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);  
        drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);  
        drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);   
        drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
        drawTabButton(585, 95, "Coach", false);
        drawTabButton(685, 90, "Support", false);
        ((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);
		
        // x is reassigned before each tile strip, so this starting value is never drawn with.
        int x = 100;
		
		// One case per gamePlayPage value 1..5. A value outside that range draws only the tab row
		// and panel.
		switch(gamePlayPage) {
		// Rows are 20 px apart from y 130, and each call has its own y. The empty-string calls
		// only fill out the row pattern; removing one would not move the others. Lines in
		// 0xffe1dc96 differ in colour from the body lines in 0xfff5f0e8.
		case 1:
        		g.drawText(game.getString(R.string.help_gameplay_line1),70,130, 0xffe1dc96, 20);
        		g.drawText("",70,150, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line2),70,170, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line3),70,190, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line4),70,210, 0xfff5f0e8, 20);     	
        		g.drawText("",70,230, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line5),70,250, 0xfff5f0e8, 20);     	
        		g.drawText(game.getString(R.string.help_gameplay_line6),70,270, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line7),70,290, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line8),70,310, 0xfff5f0e8, 20);
        		g.drawText("",70,330, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line9),70,350, 0xffe1dc96, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line10),70,370, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line11),70,390, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line12),70,410, 0xfff5f0e8, 20);
        		g.drawText("",70,430, 0xfff5f0e8, 20);
        		// Two labels joined by a run of spaces into one string, drawn in 0xff888888 at x
        		// 80, level with the two tile strips that follow.
        		g.drawText(game.getString(R.string.help_gameplay_line13)+"                                                           "+
        		game.getString(R.string.help_gameplay_line14),80,450, 0xff888888, 20);  
            		// Tiles 18 to 26 are drawn 40 x 55 but stepped 30 apart, so each overlaps the
            		// next by 10 px. x runs 170, 200, ..., 410, ending at 450.
            		x = 170;
            		for(int j=18;j<27;j++) {
            			g.drawScaledPixmap(Assets.tileImage[j],x , 430, 40, 55);
            			x += 30;
            		}
                    		// The second strip starts at 550, right of the first strip's end at
                    		// 450, with tiles 27 to 30 at x 550, 580, 610 and 640.
                    		x = 550;
            		for( int j = 27; j < 31; j++) {
            			g.drawScaledPixmap(Assets.tileImage[j],x, 430, 40, 55);
            			x += 30;
            		}
                    		g.drawText("",70,470, 0xfff5f0e8, 20);      
                    		g.drawText("",70,490, 0xfff5f0e8, 20);
                    		g.drawText(game.getString(R.string.help_gameplay_line15)+"                                                             "+
                            		game.getString(R.string.help_gameplay_line16),80,510, 0xff888888, 20);
                    		// The same layout one row lower, at y 490: tiles 9 to 17 on the left,
                    		// 31 to 33 on the right.
                    		x = 170;
                    		for( int j = 9; j < 18; j++) {
                    			g.drawScaledPixmap(Assets.tileImage[j],x , 490, 40, 55);
                    			x += 30;
                    		}
                    		  
                    		x = 550;
                    		for( int j = 31; j < 34; j++) {
                    			g.drawScaledPixmap(Assets.tileImage[j],x, 490, 40, 55);
                    			x += 30; 
                    		}
g.drawText("",70,530, 0xfff5f0e8, 20);
g.drawText("",70,550, 0xfff5f0e8, 20);
g.drawText(game.getString(R.string.help_gameplay_line17)+"                                                         "+
		game.getString(R.string.help_gameplay_line18),80,570, 0xff888888, 20);
// Third row at y 550: tiles 0 to 8 on the left, and 34 to 41 on the right, whose last tile sits at
// x 760 and ends at 800, short of the forward arrow at 850.
x = 170;
for( int j = 0; j < 9; j++) {
g.drawScaledPixmap(Assets.tileImage[j],x, 550, 40, 55);
x += 30;
}

x = 550;
for( int j = 34; j < 42; j++) {
g.drawScaledPixmap(Assets.tileImage[j],x, 550, 40, 55);
x += 30;
}
// Page 1 draws only a forward arrow, matching the gamePlayPage > 1 guard on the back box.
g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);

break;

case 2: 
        		// Text only, with both arrows, because pages 2 to 4 can move either way.
        		g.drawText(game.getString(R.string.help_gameplay_line19),70,130, 0xffe1dc96, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line20),70,150, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line21),70,170, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line22),70,190, 0xfff5f0e8, 20);
        		g.drawText("",70,210, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line23),70,230, 0xfff5f0e8, 20);     	
        		g.drawText(game.getString(R.string.help_gameplay_line24),70,250, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line25),70,270, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line26),70,290, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line27),70,310, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line28),70,330, 0xfff5f0e8, 20);
        		g.drawText("",70,350, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line29),70,370, 0xffe1dc96, 20);
        		g.drawText("",70,390, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line30),70,410, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line31),70,430, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line32),70,450, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line33),70,470, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line34),70,490, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line35),70,510, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line36),70,530, 0xfff5f0e8, 20);
                    		g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
                    		g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
        break;
case 3: 
        		g.drawText(game.getString(R.string.help_gameplay_line37),70,130, 0xffe1dc96, 20);
        		g.drawText("",70,150, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line38),70,170, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line39),70,190, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line40),70,210, 0xfff5f0e8, 20);     	
        		g.drawText(game.getString(R.string.help_gameplay_line41),70,230, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line42),70,250, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line43),70,270, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line44),70,290, 0xfff5f0e8, 20);
        		g.drawText("",70,310, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line45),70,330, 0xffe1dc96, 20);
        		g.drawText("",70,350, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line46),70,370, 0xfff5f0e8, 20);     	
        		g.drawText(game.getString(R.string.help_gameplay_line47),70,390, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line48),70,410, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line49),70,430, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line50),70,450, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line51),70,470, 0xfff5f0e8, 20);
        		g.drawText("",70,490, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_gameplay_line52)+"                               "+
        		game.getString(R.string.help_gameplay_line53)+"                               "+
        		game.getString(R.string.help_gameplay_line54),70,510, 0xff888888, 20);
                    		// Three example groups at y 530: tiles 0, 1 and 2 at x 100 to 160,
                    		// tile 5 three times from 300, and tile 15 four times from 500 to 590.
                    		x = 100;
        for( int j = 0; j <3; j++) {
        				g.drawScaledPixmap(Assets.tileImage[j],x, 530, 40, 55);
        			
        				x += 30;
        		}
                    		
                    		x = 300;
        for( int j = 0; j <3; j++) {
        			g.drawScaledPixmap(Assets.tileImage[5],x, 530, 40, 55);
        		
        			x += 30;
        		}
                    		
                    		x = 500;

        for( int j = 0; j <4; j++) {       				
        			g.drawScaledPixmap(Assets.tileImage[15],x, 530, 40, 55);       			
        			x += 30;
        		}
g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break; 
case 4: 
   // Each section pairs a 0xffe1dc96 line with a small group at the right, from x 710: tiles 0 to
   // 2 by the first, tile 5 three times by the second, and tile 31 four times, out to x 800, by
   // the third.
   g.drawText(game.getString(R.string.help_gameplay_line55),70,130, 0xffe1dc96, 20);
   g.drawText("",70,150, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line56),70,170, 0xffe1dc96, 20);
   g.drawScaledPixmap(Assets.tileImage[0],710, 190, 40, 55); 
   g.drawScaledPixmap(Assets.tileImage[1],740, 190, 40, 55);
   g.drawScaledPixmap(Assets.tileImage[2],770, 190, 40, 55);
   g.drawText(game.getString(R.string.help_gameplay_line57),70,210, 0xfff5f0e8, 20);     	
   g.drawText(game.getString(R.string.help_gameplay_line58),70,230, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line59),70,250, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line60),70,270, 0xfff5f0e8, 20);
   g.drawText("",70,290, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line61),70,310, 0xffe1dc96, 20);
   g.drawScaledPixmap(Assets.tileImage[5],710, 310, 40, 55);
   g.drawScaledPixmap(Assets.tileImage[5],740, 310, 40, 55);
   g.drawScaledPixmap(Assets.tileImage[5],770, 310, 40, 55);
   g.drawText(game.getString(R.string.help_gameplay_line62),70,330, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line63),70,350, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line64),70,370, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line65),70,390, 0xfff5f0e8, 20);
   g.drawText("",70,410, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line66),70,430, 0xffe1dc96, 20);
   g.drawScaledPixmap(Assets.tileImage[31],710, 430, 40, 55);
   g.drawScaledPixmap(Assets.tileImage[31],740, 430, 40, 55);
   g.drawScaledPixmap(Assets.tileImage[31],770, 430, 40, 55);
   g.drawScaledPixmap(Assets.tileImage[31],800, 430, 40, 55);
   g.drawText(game.getString(R.string.help_gameplay_line67),70,450, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line68),70,470, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line69),70,490, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line70),70,510, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line71),70,530, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line72),70,550, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_gameplay_line73),70,570, 0xfff5f0e8, 20);
   g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
   g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
   break;
    		 case 5:
    			 g.drawText(game.getString(R.string.help_gameplay_line74),70,130, 0xffe1dc96, 20);
    	    		g.drawText("",70,150, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line75),70,170, 0xffe1dc96, 20);
    	    		g.drawText("",70,190, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line76),70,210, 0xfff5f0e8, 20);     	
    	    		g.drawText(game.getString(R.string.help_gameplay_line77),70,230, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line78),70,250, 0xfff5f0e8, 20);
    	    		g.drawText("",70,270, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line79),70,290, 0xffe1dc96, 20);
    	    		g.drawText("",70,310, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line80),70,330, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line81),70,350, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line82),70,370, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line83),70,390, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line84),70,410, 0xfff5f0e8, 20);
    	    		g.drawText(game.getString(R.string.help_gameplay_line85),70,430, 0xfff5f0e8, 20); 	
    	    		g.drawText(game.getString(R.string.help_gameplay_line86),70,450, 0xfff5f0e8, 20);
    	    		g.drawText("",70,470, 0xfff5f0e8, 20);
    	    		// Last page draws only the back arrow, matching gamePlayPage < 5.
    	    		g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
    			 break;
    		 }
		
	}
	
	public void drawTilesUI(float deltaTime) {
		Graphics g = game.getGraphics();
		
        drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);  
        drawButton(180, 10, game.getString(R.string.help_tab2), Color.GRAY);  
        drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);  
        drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);   
        drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
        drawTabButton(585, 95, "Coach", false);
        drawTabButton(685, 90, "Support", false);
        ((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);
		
		// Reassigned in each case before a strip is drawn.
		int x = 170;
		
		// One case per tilesPage value. A value outside 1..4 draws only the chrome.
		switch(tilesPage) {
		case 1: 
        		g.drawText(game.getString(R.string.help_tiles_line1),70,130, 0xffe1dc96, 20);
        		g.drawText("",70,150, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line2),70,170, 0xffe1dc96, 20);
        		g.drawText("",70,190, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line3),70,210, 0xfff5f0e8, 20);     	
        		g.drawText(game.getString(R.string.help_tiles_line4),70,230, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line5),70,250, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line6),70,270, 0xfff5f0e8, 20);
        		g.drawText("",70,290, 0xfff5f0e8, 20);
        		g.drawText("",70,310, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line7),70,330, 0xffe1dc96, 20);
        		g.drawText("",70,350, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line8),70,370, 0xfff5f0e8, 20);
        		g.drawText(game.getString(R.string.help_tiles_line9),70,390, 0xfff5f0e8, 20);
        		g.drawText("",70,410, 0xfff5f0e8, 20);
        		g.drawText("",70,430, 0xfff5f0e8, 20);
                    		// Tiles 18 to 26 at y 410, x 170 to 410, overlapping by 10 px as on
                    		// the Game play page.
                    		x = 170;
                    		for(int j=18;j<27;j++) {
                    			g.drawScaledPixmap(Assets.tileImage[j],x , 410, 40, 55);
                    			x += 30;
                    		}
                   g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
            		break;
                	case 2:
                		g.drawText(game.getString(R.string.help_tiles_line10),70,130, 0xffe1dc96, 20);
                		g.drawText("",70,150, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line11),70,170, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line12),70,190, 0xfff5f0e8, 20);
                		g.drawText("",70,210, 0xfff5f0e8, 20);
                		// Page 2 shows two strips of nine, both from x 170: tiles 9 to 17 at y 190
                		// and tiles 0 to 8 at y 390.
                		x = 170;
                		for(int j=9;j<18;j++) {
                			g.drawScaledPixmap(Assets.tileImage[j],x , 190, 40, 55);
                			x += 30;
                		}
                		g.drawText("",70,230, 0xfff5f0e8, 20);
                		g.drawText("",70,250, 0xfff5f0e8, 20);
                		g.drawText("",70,270, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line13),70,290, 0xffe1dc96, 20);
                		g.drawText("",70,310, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line14),70,330, 0xfff5f0e8, 20);     	
                		g.drawText(game.getString(R.string.help_tiles_line15),70,350, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line16),70,370, 0xfff5f0e8, 20);
                		g.drawText("",70,390, 0xfff5f0e8, 20);
                		g.drawText("",70,410, 0xfff5f0e8, 20);
                		x = 170;
                		for(int j=0;j<9;j++) {
                			g.drawScaledPixmap(Assets.tileImage[j],x , 390, 40, 55);
                			x += 30;
                		}
g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
                	case 3:
                		g.drawText(game.getString(R.string.help_tiles_line17),70,130, 0xffe1dc96, 20);
                		g.drawText("",70,150, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line18),70,170, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line19),70,190, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line20),70,210, 0xfff5f0e8, 20);
                		g.drawText("",70,230, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line21),70,250, 0xffe1dc96, 20);
                		g.drawText("",70,270, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line22),70,290, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line23),70,310, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line24),70,330, 0xfff5f0e8, 20);
                		g.drawText("",70,350, 0xfff5f0e8, 20);
                		// These strips start at x 700: tiles 27 to 30 at y 340 run to 790, and
                		// tiles 31 to 33 at y 500 run to 760, both left of the forward arrow at
                		// 850.
                		x = 700;
                		for( int j = 27; j < 31; j++) {
                			g.drawScaledPixmap(Assets.tileImage[j],x, 340, 40, 55);
                			
                			x += 30;
                		}
                		g.drawText("",70,370, 0xfff5f0e8, 20);
                		g.drawText("",70,390, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line25),70,410, 0xffe1dc96, 20);
                		g.drawText("",70,430, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line26),70,450, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line27),70,470, 0xfff5f0e8, 20);
                		g.drawText(game.getString(R.string.help_tiles_line28),70,490, 0xfff5f0e8, 20);
                		g.drawText("",70,510, 0xfff5f0e8, 20);
                		x = 700;
                		for( int j = 31; j < 34; j++) {
                			g.drawScaledPixmap(Assets.tileImage[j],x, 500, 40, 55);
                			
                			x += 30;
                		}
                		g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;

case 4: 
   g.drawText(game.getString(R.string.help_tiles_line29),70,130, 0xffe1dc96, 20);
   g.drawText("",70,150, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line30),70,170, 0xfff5f0e8, 20); 
   g.drawText(game.getString(R.string.help_tiles_line31),70,190, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line32),70,210, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line33),70,230, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line34),70,250, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line35),70,270, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line36),70,290, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line37),70,310, 0xfff5f0e8, 20);
   g.drawText("",70,330, 0xfff5f0e8, 20); 
   g.drawText("",70,350, 0xfff5f0e8, 20);
   // Eight tiles, 34 to 41, from x 260 to 470 at y 330.
   x = 260;
   for(int j=34;j<42;j++) 
   {
	g.drawScaledPixmap(Assets.tileImage[j],x , 330, 40, 55);
	x+=30; 
   }
   g.drawText("",70,370, 0xfff5f0e8, 20);
   g.drawText("",70,390, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line38),70,410, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line39),70,430, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line40),70,450, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line41),70,470, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line42),70,490, 0xfff5f0e8, 20);
   g.drawText(game.getString(R.string.help_tiles_line43),70,510, 0xfff5f0e8, 20);
   g.drawText("",70,530, 0xfff5f0e8, 20);
   g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
   // Last tile page has no forward arrow, matching tilesPage < 4.
   break;
		}

	}
/**
 * Winds is one page with no arrows; updateWinds returns to the menu on any press outside the Winds
 * tab. Four single tiles sit around a middle point: tile 30 above at (450, 340), 27 left at (200,
 * 410), 29 right at (700, 410) and 28 below at (450, 490), with text lines beside them.
 */
public void drawWindsUI(float deltaTime) {
	Graphics g = game.getGraphics();
	
    drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);  
    drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);  
    drawButton(280, 10, game.getString(R.string.help_tab3), Color.GRAY);  
    drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);   
    drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
    drawTabButton(585, 95, "Coach", false);
    drawTabButton(685, 90, "Support", false);
    ((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);
	
    g.drawText(game.getString(R.string.help_winds_line1),70,130, 0xffe1dc96, 20);
    g.drawText("",70,150, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line2),70,170, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line3),70,190, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line4),70,210, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line5),70,230, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line6),70,250, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line7),70,270, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line8),70,290, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line9),70,310, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line10),70,330, 0xfff5f0e8, 20);
    g.drawText("",70,350, 0xfff5f0e8, 20);
    g.drawScaledPixmap(Assets.tileImage[30],450, 340, 40, 55);
    g.drawText("",70,370, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line11),400,390, 0xfff5f0e8, 20);
    g.drawText("",70,410, 0xfff5f0e8, 20);
    g.drawText("",70,430, 0xfff5f0e8, 20);
    g.drawScaledPixmap(Assets.tileImage[27],200, 410, 40, 55);
    g.drawScaledPixmap(Assets.tileImage[29],700, 410, 40, 55);
    // Left and right labels joined by padding spaces and drawn as one line from x 270, between the
    // tiles at x 200 and 700.
    g.drawText(game.getString(R.string.help_winds_line12)+"                                                             "+
    		game.getString(R.string.help_winds_line13),270,450, 0xff888888, 20);
    g.drawText("",70,470, 0xfff5f0e8, 20);
    g.drawText("",70,490, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line14),400,510, 0xfff5f0e8, 20);
    g.drawScaledPixmap(Assets.tileImage[28],450, 490, 40, 55);
    g.drawText("",70,530, 0xfff5f0e8, 20);
    g.drawText("",70,550, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line15),70,570, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line16),70,590, 0xfff5f0e8, 20);
    g.drawText(game.getString(R.string.help_winds_line17),70,610, 0xfff5f0e8, 20);
}


/**
 * Every page draws a block of text, then one or two example hands at y 250 and y 470, each
 * followed by explanation lines. Tiles are 40 wide but stepped 35, and groups start at x 205, 310,
 * 415, 520 and 625. Since 205 + 3 x 35 = 310, a group of three ends exactly where the next begins,
 * so a hand reads as one continuous row of four threes and a final two: fourteen tiles.
 */
public void drawHandsUI(float deltaTime) {
	Graphics g = game.getGraphics();
	
    drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);  
    drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);  
    drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);  
    drawButton(380, 10, game.getString(R.string.help_tab4), Color.GRAY);   
    drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
    drawTabButton(585, 95, "Coach", false);
    drawTabButton(685, 90, "Support", false);
    ((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);
	
    // Overwritten by every case before use.
    int x = 205;
    
	switch(handsPage) {
	case 1:
    		g.drawText(game.getString(R.string.help_hands_line1),70,130, 0xffe1dc96, 20);
    		g.drawText("",70,150, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line2),70,170, 0xffe1dc96, 20);
    		g.drawText("",70,190, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line3),70,210, 0xffe1dc96, 20);     	
    		g.drawText(game.getString(R.string.help_hands_line4),70,230, 0xfff5f0e8, 20);
    		g.drawText("",70,250, 0xfff5f0e8, 20);
    		g.drawText("",70,270, 0xfff5f0e8, 20);
    		
    		x = 205;
            // Top hand of page 1: tiles 0 to 2, three of 14, tiles 19 to 21, three of 4 and two of
            // 27.
            for(int i=0;i<3;i++) {
                g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
        		 x+=35;
             }
    		x = 310;
             for(int i=0;i<3;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[14],x , 250, 40, 55);
 				x+=35;
             }
             x = 415;
             for(int i=19;i<22;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
            	 x+=35;
             }
             x = 520;
             for(int i=0;i<3;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[4],x , 250, 40, 55);
            	 x+=35;
             }
             x = 625;
             for(int i=0;i<2;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[27],x , 250, 40, 55);
            	 x+=35;
             }
    		
    		g.drawText("",70,290, 0xfff5f0e8, 20);
    		g.drawText("",70,310, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line5),70,330, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line6),70,350, 0xfff5f0e8, 20);
    		g.drawText("",70,370, 0xfff5f0e8, 20);
    		g.drawText("",70,390, 0xfff5f0e8, 20);
    		g.drawText("",70,410, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line7),70,430, 0xffe1dc96, 20);
    		g.drawText(game.getString(R.string.help_hands_line8),70,450, 0xfff5f0e8, 20);
    		g.drawText("",70,470, 0xfff5f0e8, 20);
    		g.drawText("",70,490, 0xfff5f0e8, 20);
    		
    		// The bottom hand differs from the top one in the second and fourth groups, runs 14 to
    		// 16 and 4 to 6 in place of repeated tiles, and ends with two of 9.
    		x = 205;
    		 for(int i=0;i<3;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 310;
    		 for(int i=14;i<17;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 415;
    		 for(int i=19;i<22;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 520;
    		 for(int i=4;i<7;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 625;
    		 for(int i=0;i<2;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[9],x , 470, 40, 55);
    			 x+=35;
                }
    		g.drawText("",70,510, 0xfff5f0e8, 20);
    		g.drawText("",70,530, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line9),70,550, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line10),70,570, 0xfff5f0e8, 20);
    		g.drawText("",70,590, 0xfff5f0e8, 20);
    		g.drawText("",70,610, 0xfff5f0e8, 20);
    		g.drawText("",70,630, 0xfff5f0e8, 20);
            // Page 1 draws only the forward arrow, matching the handsPage > 1 guard on the back
            // box.
            g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
    	break;
    	case 2:
    		g.drawText(game.getString(R.string.help_hands_line11),70,130, 0xffe1dc96, 20);
    		g.drawText("",70,150, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line12),70,170, 0xffe1dc96, 20);
    		g.drawText("",70,190, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line13),70,210, 0xffe1dc96, 20);     	
    		g.drawText(game.getString(R.string.help_hands_line14),70,230, 0xfff5f0e8, 20);
    		g.drawText("",70,250, 0xfff5f0e8, 20);
    		g.drawText("",70,270, 0xfff5f0e8, 20);
    		
    		// Page 2 top hand: three each of 18, 14, 19 and 4, then two of 32. Bottom hand: three
    		// each of 23, 24, 19 and 27, then two of 33.
    		x = 205;
            for(int i=0;i<3;i++) {
                    		g.drawScaledPixmap(Assets.tileImage[18],x , 250, 40, 55);
                    		 x+=35;
                     }
    		x = 310;
             for(int i=0;i<3;i++) {
                 		g.drawScaledPixmap(Assets.tileImage[14],x , 250, 40, 55);
                 		x+=35;
                  }
             x = 415;
             for(int i=0;i<3;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[19],x , 250, 40, 55);
            	 x+=35;
             }
             x = 520;
             for(int i=0;i<3;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[4],x , 250, 40, 55);
            	 x+=35;
             }
             x = 625;
             for(int i=0;i<2;i++) {
            	 g.drawScaledPixmap(Assets.tileImage[32],x , 250, 40, 55);
            	 x+=35;
             }
    		g.drawText("",70,290, 0xfff5f0e8, 20);
    		g.drawText("",70,310, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line15),70,330, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line16),70,350, 0xfff5f0e8, 20);
    		g.drawText("",70,370, 0xfff5f0e8, 20);
    		g.drawText("",70,390, 0xfff5f0e8, 20);
    		g.drawText("",70,410, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line17),70,430, 0xffe1dc96, 20);
    		g.drawText(game.getString(R.string.help_hands_line18),70,450, 0xfff5f0e8, 20);
    		g.drawText("",70,470, 0xfff5f0e8, 20);
    		g.drawText("",70,490, 0xfff5f0e8, 20);
    		
    		x = 205;
    		 for(int i=0;i<3;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[23],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 310;
    		 for(int i=0;i<3;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[24],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 415;
    		 for(int i=0;i<3;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[19],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 520;
    		 for(int i=0;i<3;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[27],x , 470, 40, 55);
    			 x+=35;
                }
    		 x = 625;
    		 for(int i=0;i<2;i++) {
    			 g.drawScaledPixmap(Assets.tileImage[33],x , 470, 40, 55);
    			 x+=35;
                }
    		g.drawText("",70,510, 0xfff5f0e8, 20);
    		g.drawText("",70,530, 0xfff5f0e8, 20);
    		// This page indents its closing lines to x 80 instead of 70.
    		g.drawText(game.getString(R.string.help_hands_line19),80,550, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_hands_line20),80,570, 0xfff5f0e8, 20);
    		g.drawText("",70,590, 0xfff5f0e8, 20);
    		g.drawText("",70,610, 0xfff5f0e8, 20);
    		g.drawText("",70,630, 0xfff5f0e8, 20);
            g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
            g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
    	break;
case 3:
	g.drawText(game.getString(R.string.help_hands_line21),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line22),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line23),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line24),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 // Top hand: three of 18, three of 23, the run 19 to 21, three of 27 and two of 31.
	 x = 205;
     for(int i=0;i<3;i++) {
             		g.drawScaledPixmap(Assets.tileImage[18],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[23],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=19;i<22;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[27],x , 250, 40, 55);
    	 x+=35;
     }
     x = 625;
     for(int i=0;i<2;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[31],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	// Reuses help_hands_line19, the string page 2 drew at y 550, as the first closing line of this
	// page's top hand.
	g.drawText(game.getString(R.string.help_hands_line19),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line25),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line26),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line27),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	// Bottom hand: three of 13, three of 15, the run 9 to 11, the run 15 to 17 and two of 10.
	x = 205;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[13],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[15],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=9;i<12;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=15;i<18;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=0;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[10],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line28),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line29),70,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 4:
	g.drawText(game.getString(R.string.help_hands_line30),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line31),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line32),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line33),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 // Both hands on page 4 open with the run 18 to 20. The top hand then has three each of 33, 32
	 // and 31 and two of 19; the bottom hand has three each of 31, 32 and 11 and two of 33.
	 x = 205;
     for(int i=18;i<21;i++) {
             		g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[33],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[32],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[31],x , 250, 40, 55);
    	 x+=35;
     }
     x = 625;
     for(int i=0;i<2;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[19],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line34),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line35),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line36),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line37),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	x = 205;
	  for(int i=18;i<21;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[31],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[32],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[11],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=0;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[33],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line38),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line39),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);

break;
case 5:
	g.drawText(game.getString(R.string.help_hands_line40),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line41),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line42),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line43),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 // Top: three each of 30, 29, 27 and 28, then two of 1. Bottom: three each of 27 and 29, the
	 // run 0 to 2, three of 28 and two of 30.
	 x = 205;
     for(int i=0;i<3;i++) {
             		g.drawScaledPixmap(Assets.tileImage[30],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[29],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[27],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[28],x , 250, 40, 55);
    	 x+=35;
     }
     x = 625;
     for(int i=0;i<2;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[1],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line44),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line45),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line46),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line47),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	x = 205;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[27],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[29],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=0;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[28],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=0;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[30],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line48),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line49),70,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 6:
	g.drawText(game.getString(R.string.help_hands_line50),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line51),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line52),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line53),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 // This top hand breaks the usual group pattern: three of 18, runs 19 to 21 and 22 to 24, a
	 // single 25 at x 520, then four of 26 from 555 to 660. That is still fourteen tiles on the
	 // same 35 px step.
	 x = 205;
     for(int i=0;i<3;i++) {
             		g.drawScaledPixmap(Assets.tileImage[18],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=19;i<22;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=22;i<25;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     g.drawScaledPixmap(Assets.tileImage[25],x , 250, 40, 55);
     x = 555;
     for(int i=0;i<4;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[26],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line54),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line55),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line56),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line57),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	// The bottom hand is fourteen single tiles, one per one-pass loop, at x 205 to 660 in 35 px
	// steps: 0, 8, 18, 26, 9, 17, 30, 27, 29, 28, 33, 32, 31 and 31 again. Each loop runs once, so
	// its bounds only pick the tile index.
	x = 205;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 240;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 275;
	  for(int i=18;i<19;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=26;i<27;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 345;
	  for(int i=9;i<10;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 380;
	  for(int i=17;i<18;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=30;i<31;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 450;
	  for(int i=27;i<28;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 485;
	  for(int i=29;i<30;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=28;i<29;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 555;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 590;
	  for(int i=32;i<33;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=31;i<32;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 660;
	  for(int i=31;i<32;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line58),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line59),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 7:
	g.drawText(game.getString(R.string.help_hands_line60),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line61),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line62),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line63),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 // Top: runs 18 to 20, 19 to 21 and 22 to 24, three of 32 and two of 26.
	 x = 205;
     for(int i=18;i<21;i++) {
             		g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=19;i<22;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=22;i<25;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[32],x , 250, 40, 55);
    	 x+=35;
     }
     x = 625;
     for(int i=0;i<2;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[26],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line64),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line65),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line66),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line67),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	// Bottom: fourteen singles, 0, 1, 2, 1, 2, 3, 4, 5, 6, three of 33 and two of 8, each from a
	// one-pass loop at its own x.
	x = 205;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 240;
	  for(int i=1;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 275;
	  for(int i=2;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=1;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 345;
	  for(int i=2;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 380;
	  for(int i=3;i<4;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=4;i<5;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 450;
	  for(int i=5;i<6;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 485;
	  for(int i=6;i<7;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 555;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 590;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 660;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line68),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line69),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 8:
	g.drawText(game.getString(R.string.help_hands_line70),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line71),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line72),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line73),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 // Top: runs 9 to 11, 10 to 12 and 13 to 15, three of 31 and two of 17. Bottom: seven adjacent
	 // pairs of 0, 20, 2, 13, 33, 27 and 8.
	 x = 205;
     for(int i=9;i<12;i++) {
             		g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=10;i<13;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=13;i<16;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[31],x , 250, 40, 55);
    	 x+=35;
     }
     x = 625;
     for(int i=0;i<2;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[17],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line74),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line75),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line76),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line77),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	x = 205;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 240;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 275;
	  for(int i=20;i<21;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=20;i<21;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 345;
	  for(int i=2;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 380;
	  for(int i=2;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=13;i<14;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 450;
	  for(int i=13;i<14;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 485;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 555;
	  for(int i=27;i<28;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 590;
	  for(int i=27;i<28;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 660;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line78),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line79),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 9:
	// Page 9 repeats page 8's first line (help_hands_line70). Top: three each of 32, 27, 28 and
	// 31, then two of 30. Bottom: three each of 0, 8, 33 and 32, then two of 26, built from
	// one-tile loops.
	g.drawText(game.getString(R.string.help_hands_line70),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line80),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line81),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line82),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	 x = 205;
     for(int i=0;i<3;i++) {
             		g.drawScaledPixmap(Assets.tileImage[32],x , 250, 40, 55);
             		 x+=35;
              }
	 x = 310;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[27],x , 250, 40, 55);
    	 x+=35;
     }
     x = 415;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[28],x , 250, 40, 55);
    	 x+=35;
     }
     x = 520;
     for(int i=0;i<3;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[31],x , 250, 40, 55);
    	 x+=35;
     }
     x = 625;
     for(int i=0;i<2;i++) {
    	 g.drawScaledPixmap(Assets.tileImage[30],x , 250, 40, 55);
    	 x+=35;
     }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line83),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line84),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line85),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line86),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	x = 205;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 240;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 275;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 345;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 380;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 450;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 485;
	  for(int i=33;i<34;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=32;i<33;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 555;
	  for(int i=32;i<33;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 590;
	  for(int i=32;i<33;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=26;i<27;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 660;
	  for(int i=26;i<27;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line87),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line88),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 10:
	g.drawText(game.getString(R.string.help_hands_line89),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line90),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line91),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line92),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	// Top: the run 18 to 24, seven tiles reaching x 415, then 27 to 31 from 450 to 590, then 33 at
	// 625 and 32 at 660. Bottom: 0 to 8 in order from 205 to 485, then 30, 27, 29 and two of 28.
	x = 205;
    for(int i=18;i<25;i++) {
            		g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
            		 x+=35;
             }
    x = 450;
    for(int i=27;i<32;i++) {
   	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
   	 x+=35;
    }
    x = 625;
    g.drawScaledPixmap(Assets.tileImage[33],x , 250, 40, 55);
    x = 660;
    g.drawScaledPixmap(Assets.tileImage[32],x , 250, 40, 55);
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line93),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line94),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line95),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line96),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	x = 205;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 240;
	  for(int i=1;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 275;
	  for(int i=2;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=3;i<4;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 345;
	  for(int i=4;i<5;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 380;
	  for(int i=5;i<6;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=6;i<7;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 450;
	  for(int i=7;i<8;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 485;
	  for(int i=8;i<9;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=30;i<31;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 555;
	  for(int i=27;i<28;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 590;
	  for(int i=29;i<30;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=28;i<29;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 660;
	  for(int i=28;i<29;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line97),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line98),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 11:
	g.drawText(game.getString(R.string.help_hands_line99),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line100),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line101),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line102),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	// Top: 0 to 8 from 205 to 485, then a descending loop drawing 33, 32, 31 and 30 at 520 to 625,
	// then a second 30 at 660. Bottom: 0 to 6, then 18 to 24, one of each.
	x = 205;
    for(int i=0;i<9;i++) {
            		g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
            		 x+=35;
             }
    x = 520;
    for(int i=33;i>29;i--) {
   	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
   	 x+=35;
    }
    x = 660;
    g.drawScaledPixmap(Assets.tileImage[30],x , 250, 40, 55);
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line103),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line104),70,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line105),70,430, 0xffe1dc96, 20);
	g.drawText(game.getString(R.string.help_hands_line106),70,450, 0xfff5f0e8, 20);
	g.drawText("",70,470, 0xfff5f0e8, 20);
	g.drawText("",70,490, 0xfff5f0e8, 20);
	
	x = 205;
	  for(int i=0;i<1;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 240;
	  for(int i=1;i<2;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 275;
	  for(int i=2;i<3;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 310;
	  for(int i=3;i<4;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 345;
	  for(int i=4;i<5;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 380;
	  for(int i=5;i<6;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 415;
	  for(int i=6;i<7;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 450;
	  for(int i=18;i<19;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 485;
	  for(int i=19;i<20;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 520;
	  for(int i=20;i<21;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 555;
	  for(int i=21;i<22;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 590;
	  for(int i=22;i<23;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 625;
	  for(int i=23;i<24;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	  x = 660;
	  for(int i=24;i<25;i++) {
		 g.drawScaledPixmap(Assets.tileImage[i],x , 470, 40, 55);
		 x+=35;
        }
	g.drawText("",70,510, 0xfff5f0e8, 20);
	g.drawText("",70,530, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line107),70,550, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line108),80,570, 0xfff5f0e8, 20);
	g.drawText("",70,590, 0xfff5f0e8, 20);
	g.drawText("",70,610, 0xfff5f0e8, 20);
	g.drawText("",70,630, 0xfff5f0e8, 20);
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
	g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
break;
case 12:
	// Page 12 reuses page 11's first two lines and draws one hand only: runs of four, 0 to 3, 9 to
	// 12 and 18 to 21, starting at 205, 345 and 485 (4 x 35 = 140 apart), then two of 14 at 625
	// and 660.
	g.drawText(game.getString(R.string.help_hands_line99),70,130, 0xffe1dc96, 20);
	g.drawText("",70,150, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line100),70,170, 0xffe1dc96, 20);
	g.drawText("",70,190, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line109),70,210, 0xffe1dc96, 20);     	
	g.drawText(game.getString(R.string.help_hands_line110),70,230, 0xfff5f0e8, 20);
	g.drawText("",70,250, 0xfff5f0e8, 20);
	g.drawText("",70,270, 0xfff5f0e8, 20);
	
	x = 205;
    for(int i=0;i<4;i++) {
            		g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
            		 x+=35;
             }
	 x = 345;
    for(int i=9;i<13;i++) {
   	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
   	 x+=35;
    }
    x = 485;
    for(int i=18;i<22;i++) {
   	 g.drawScaledPixmap(Assets.tileImage[i],x , 250, 40, 55);
   	 x+=35;
    }
    x = 625;
    for(int i=0;i<2;i++) {
   	 g.drawScaledPixmap(Assets.tileImage[14],x , 250, 40, 55);
   	 x+=35;
    }
	
	g.drawText("",70,290, 0xfff5f0e8, 20);
	g.drawText("",70,310, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line111),70,330, 0xfff5f0e8, 20);
	g.drawText(game.getString(R.string.help_hands_line112),80,350, 0xfff5f0e8, 20);
	g.drawText("",70,370, 0xfff5f0e8, 20);
	g.drawText("",70,390, 0xfff5f0e8, 20);
	g.drawText("",70,410, 0xfff5f0e8, 20);
	// Last hands page has no forward arrow, matching handsPage < 12.
	g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
break;
	}
}

/**
 * Two payout pages in the shared tab and panel layout, with the PayOut tab underlined.
 */
public void drawPayOutUI(float deltaTime) {
	Graphics g = game.getGraphics();
	
    drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);  
    drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);  
    drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);  
    drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);   
    drawButton(480, 10, game.getString(R.string.help_tab5), Color.GRAY);
    drawTabButton(585, 95, "Coach", false);
    drawTabButton(685, 90, "Support", false);
    
    ((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);
    
	// One case per payOutPage value. A value outside 1..2 draws only the chrome.
	switch(payOutPage) {
	case 1:
    		// Lines at x 80 are indented under the lines at x 70 that use the 0xffe1dc96 colour.
    		g.drawText(game.getString(R.string.help_payouts_line1),70,130, 0xffe1dc96, 20);
    		g.drawText("",70,150, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line2),70,170, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line3),70,190, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line4),70,210, 0xfff5f0e8, 20);
    		g.drawText("",70,230, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line5),70,250, 0xffe1dc96, 20);
    		g.drawText(game.getString(R.string.help_payouts_line6),70,270, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line7),80,290, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line8),80,310, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line9),80,330, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line10),80,350, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line11),80,370, 0xfff5f0e8, 20);
    		g.drawText("",70,390, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line12),70,410, 0xffe1dc96, 20);
    		g.drawText("",70,430, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line13),80,450, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line14),80,470, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line15),80,490, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line16),80,510, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line17),80,530, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line18),80,550, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line19),80,570, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line20),80,590, 0xfff5f0e8, 20);
          
            
    		// Page 1 draws only the forward arrow, matching the payOutPage > 1 guard.
    		g.drawScaledPixmap(Assets.forward,850, 550, 40, 55);
    	break;
    	case 2: 
    		g.drawText(game.getString(R.string.help_payouts_line21),70,130, 0xffe1dc96, 20);
    		g.drawText("",70,150, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line22),70,170, 0xfff5f0e8, 20);
    		g.drawText("",70,190, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line23),70,210, 0xffe1dc96, 20);
    		g.drawText(game.getString(R.string.help_payouts_line24),70,230, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line25),70,250, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line26),70,270, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line27),70,290, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line28),70,310, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line29),70,330, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line30),70,350, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line31),70,370, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line32),70,390, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line33),70,410, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line34),70,430, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line35),70,450, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line36),70,470, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line37),70,490, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line38),70,510, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line39),70,530, 0xfff5f0e8, 20);
    		g.drawText(game.getString(R.string.help_payouts_line40),70,550, 0xfff5f0e8, 20);
    		g.drawText("",70,570, 0xfff5f0e8, 20);
    		
    		// Three amount columns at x 270, 370 and 470, seventeen rows each from y 220 to 540.
    		// They are literals. Row by row, the middle column is twice the left and the right
    		// column three times it, e.g. $48, $96, $144. The left column doubles from $2 to $32,
    		// then alternates x1.5 and x4/3 ($48, $64, $96, ...) up to $2048. Changing one amount
    		// means editing all three columns by hand.
    		g.drawText(game.getString(R.string.help_payouts_line41),270, 200, 0xffe1dc96, 20);     	
    		g.drawText("$2",270,220, 0xfff5f0e8, 20);
    		g.drawText("$4",270,240, 0xfff5f0e8, 20);
    		g.drawText("$8",270,260, 0xfff5f0e8, 20);
    		g.drawText("$16",270,280, 0xfff5f0e8, 20);
    		g.drawText("$32",270,300, 0xfff5f0e8, 20); 	
    		g.drawText("$48",270,320, 0xfff5f0e8, 20);
    		g.drawText("$64",270,340, 0xfff5f0e8, 20);
    		g.drawText("$96",270,360, 0xfff5f0e8, 20);
    		g.drawText("$128",270,380, 0xfff5f0e8, 20);
    		g.drawText("$192",270,400, 0xfff5f0e8, 20);
    		g.drawText("$256",270,420, 0xfff5f0e8, 20);
    		g.drawText("$384",270,440, 0xfff5f0e8, 20);
    		g.drawText("$512",270,460, 0xfff5f0e8, 20);
    		g.drawText("$768",270,480, 0xfff5f0e8, 20);
    		g.drawText("$1024",270,500, 0xfff5f0e8, 20);
    		g.drawText("$1536",270,520, 0xfff5f0e8, 20);
    		g.drawText("$2048",270,540, 0xfff5f0e8, 20);
    		
    		g.drawText(game.getString(R.string.help_payouts_line42),370, 200, 0xffe1dc96, 20);     	
    		g.drawText("$4",370,220, 0xfff5f0e8, 20);
    		g.drawText("$8",370,240, 0xfff5f0e8, 20);
    		g.drawText("$16",370,260, 0xfff5f0e8, 20);
    		g.drawText("$32",370,280, 0xfff5f0e8, 20);
    		g.drawText("$64",370,300, 0xfff5f0e8, 20); 	
    		g.drawText("$96",370,320, 0xfff5f0e8, 20);
    		g.drawText("$128",370,340, 0xfff5f0e8, 20);
    		g.drawText("$192",370,360, 0xfff5f0e8, 20);
    		g.drawText("$256",370,380, 0xfff5f0e8, 20);
    		g.drawText("$384",370,400, 0xfff5f0e8, 20);
    		g.drawText("$512",370,420, 0xfff5f0e8, 20);
    		g.drawText("$768",370,440, 0xfff5f0e8, 20);
    		g.drawText("$1024",370,460, 0xfff5f0e8, 20);
    		g.drawText("$1536",370,480, 0xfff5f0e8, 20);
    		g.drawText("$2048",370,500, 0xfff5f0e8, 20);
    		g.drawText("$3072",370,520, 0xfff5f0e8, 20);
    		g.drawText("$4096",370,540, 0xfff5f0e8, 20);
    		
    		g.drawText(game.getString(R.string.help_payouts_line43),470, 200, 0xffe1dc96, 20);     	
    		g.drawText("$6",470,220, 0xfff5f0e8, 20);
    		g.drawText("$12",470,240, 0xfff5f0e8, 20);
    		g.drawText("$24",470,260, 0xfff5f0e8, 20);
    		g.drawText("$48",470,280, 0xfff5f0e8, 20);
    		g.drawText("$96",470,300, 0xfff5f0e8, 20); 	
    		g.drawText("$144",470,320, 0xfff5f0e8, 20);
    		g.drawText("$192",470,340, 0xfff5f0e8, 20);
    		g.drawText("$288",470,360, 0xfff5f0e8, 20);
    		g.drawText("$384",470,380, 0xfff5f0e8, 20);
    		g.drawText("$576",470,400, 0xfff5f0e8, 20);
    		g.drawText("$768",470,420, 0xfff5f0e8, 20);
    		g.drawText("$1152",470,440, 0xfff5f0e8, 20);
    		g.drawText("$1536",470,460, 0xfff5f0e8, 20);
    		g.drawText("$2304",470,480, 0xfff5f0e8, 20);
    		g.drawText("$3072",470,500, 0xfff5f0e8, 20);
    		g.drawText("$4608",470,520, 0xfff5f0e8, 20);
    		g.drawText("$6144",470,540, 0xfff5f0e8, 20);
    		g.drawText("",70,560, 0xfff5f0e8, 20);
    		g.drawScaledPixmap(Assets.backward,55, 550, 40, 55);
    	break;
	}
}

/**
 * Builds a text suggestion for seat GameScreen.PLAYER from World state and the AI calls, then
 * draws it in its own tab layout. advice and reason come from one of four branches, tried in
 * order: a pending win, a pong claim, a chow claim, otherwise the normal turn. A final check can
 * overwrite both. The tile picture at the bottom comes from discard or from the current wall tile.
 */
public void drawSuggestUI(float deltaTime) {
	Graphics g = game.getGraphics();
    
    int discard;
    int offerPong;
    int characterCount = 0, bambooCount = 0, stoneCount = 0;
    
    int i = GameScreen.PLAYER;
    // Both results are compared with -1 below. discard is used as an index into this seat's hand,
    // and offerPong as a tile value passed to World.getTileString.
    discard = AI.getComputerDiscard(i, World.Wall[World.CurrentTile]);
    offerPong = AI.isCalling(i, World.Wall[World.CurrentTile]);
    
    // Counts only declared tiles in the fourteen hand slots, per suit. The level 3 and up pong
    // advice uses these counts to tell whether the seat already has declared tiles of a suit.
    for( int s = 0; s < 14; s++) {
    	
    	if(World.Hand[i][s].isDeclared()) {
    		if(World.Hand[i][s].isCharacter()) characterCount++;
    		if(World.Hand[i][s].isBamboo()) bambooCount++;
    		if(World.Hand[i][s].isStone()) stoneCount++;
    	}
    }
    
    String bestHandName;
    // Maps the AI target to a display name appended to some advice lines. Level3 picks by
    // Settings.level: levels 0 and 1 get help_suggest_line2, any other level line1. A target not
    // listed gives an empty name.
    switch(World.AITarget[i]) {
    case Level3:
    	if (Settings.level != 0 && Settings.level != 1) {
    		bestHandName = game.getString(R.string.help_suggest_line1);
    	} else {
    		bestHandName = game.getString(R.string.help_suggest_line2);
    	}
    	break;
    case PongPongWu:
    	bestHandName = game.getString(R.string.help_suggest_line3);
    	break;
    case BigPongPong:
    	bestHandName = game.getString(R.string.help_suggest_line4);
    	break;
    case ThirteenOrphans:
    	bestHandName = game.getString(R.string.help_suggest_line5);
    	break;
    case AllPairs:
    	bestHandName = game.getString(R.string.help_suggest_line6);
    	break;
    case Character:
    	bestHandName = game.getString(R.string.help_suggest_line7);
    	break;
    case Bamboo:
    	bestHandName = game.getString(R.string.help_suggest_line8);
    	break;
    case Stone:
    	bestHandName = game.getString(R.string.help_suggest_line9);
    	break;
    case Building:
    	bestHandName = game.getString(R.string.help_suggest_line10);
    	break;
    case Defensive:
    	bestHandName = game.getString(R.string.help_suggest_line11);
    	break;
    default:
    	bestHandName = "";
    }
    
    String currentHand = "";
    for(int m = 0; m < 14; m++) {
    	if(!World.Hand[i][m].isDeclared())
    		currentHand = currentHand + World.Hand[i][m].getRanking() + ", ";
    }
    
    String advice = "";
    String reason = "";
    String icon = "";
    
    // A win takes precedence over any claim. A pong counts as pending when either the isPong flag
    // is set or GameScreen is in its Pong state.
    if(GameScreen.isWin) {
    	advice = game.getString(R.string.help_suggest_line12);
    	reason = game.getString(R.string.help_suggest_line13);
    } else if(GameScreen.isPong || GameScreen.state == GameScreen.GameState.Pong) {
    	// Below level 3, the pong advice follows the AI target; from level 3 up, it follows the
    	// declared suit counts.
    	if(Settings.level < 3) {		
			// Honor pong tile: targets Level3, AllPairs, ThirteenOrphans and Defensive get line20
			// plus the hand name, with reason line17. Any other target gets line14 plus the name,
			// with reason line15.
			if (World.isHonor(GameScreen.pongTile)) {
				if (World.AITarget[i] == World.AITargetType.Level3 || World.AITarget[i] == World.AITargetType.AllPairs
						|| World.AITarget[i] == World.AITargetType.ThirteenOrphans
						|| World.AITarget[i] == World.AITargetType.Defensive) {
					advice = game.getString(R.string.help_suggest_line20) + bestHandName;
					reason = game.getString(R.string.help_suggest_line17);
				} else {
					advice = game.getString(R.string.help_suggest_line14) + bestHandName;
					reason = game.getString(R.string.help_suggest_line15);
				}
			} else if(World.AITarget[i] == World.AITargetType.Character && !World.isCharacter(GameScreen.pongTile)) {
				// A suit target facing a pong tile of another suit gets its own suit line with
				// reason line17. For example, a Stone target with a non-stone tile gets line18.
				// Matching tiles fall through to line14.
				advice = game.getString(R.string.help_suggest_line16);
				reason = game.getString(R.string.help_suggest_line17);
			} else if (World.AITarget[i] == World.AITargetType.Stone && !World.isStone(GameScreen.pongTile)) {
				advice = game.getString(R.string.help_suggest_line18);
				reason = game.getString(R.string.help_suggest_line17);
			} else if(World.AITarget[i] == World.AITargetType.Bamboo && !World.isBamboo(GameScreen.pongTile)) {
				advice = game.getString(R.string.help_suggest_line19);
				reason = game.getString(R.string.help_suggest_line17);
			} else {
				advice = game.getString(R.string.help_suggest_line14) + bestHandName;
				reason = game.getString(R.string.help_suggest_line15);
			}
		} else {
			
			if (World.isHonor(GameScreen.pongTile)) {
				if (World.AITarget[i] == World.AITargetType.ThirteenOrphans || World.AITarget[i] == World.AITargetType.AllPairs
						|| World.AITarget[i] == World.AITargetType.Defensive || World.AITarget[i] == World.AITargetType.Level3) {
					advice = game.getString(R.string.help_suggest_line20) + bestHandName;
					reason = game.getString(R.string.help_suggest_line17);
				} else {
					advice = game.getString(R.string.help_suggest_line14) + bestHandName;
					reason = game.getString(R.string.help_suggest_line15);
				}
			} else {
				// Checked in the order character, stone, bamboo; the first suit with declared
				// tiles that the pong tile does not match decides. With two declared characters
				// and a bamboo pong tile, the result is line16 even if bamboo tiles are declared
				// too. The bamboo case uses a literal reason instead of a resource.
				if (characterCount > 0 && !World.isCharacter(GameScreen.pongTile)) {
					advice = game.getString(R.string.help_suggest_line16);
					reason = game.getString(R.string.help_suggest_line17);
				} else if(stoneCount > 0 && !World.isStone(GameScreen.pongTile)) {
					advice = game.getString(R.string.help_suggest_line18);
					reason = game.getString(R.string.help_suggest_line17);
				} else if(bambooCount > 0 && !World.isBamboo(GameScreen.pongTile)){
					advice = game.getString(R.string.help_suggest_line19);
					reason = "You should Pass";
				} else {
					// No declared-suit conflict: ThirteenOrphans, AllPairs and Level3 get line20,
					// all others line21, each followed by the hand name.
					if(World.AITarget[i] == World.AITargetType.ThirteenOrphans || World.AITarget[i] == World.AITargetType.AllPairs
							|| World.AITarget[i] == World.AITargetType.Level3) {
						advice = game.getString(R.string.help_suggest_line20) + bestHandName;
						reason = game.getString(R.string.help_suggest_line17);
					} else {
						advice = game.getString(R.string.help_suggest_line21) + bestHandName;
						reason = game.getString(R.string.help_suggest_line15);
					}
				}
			}
		}
    } else if(GameScreen.isChow) {
    	// Chow: targets ThirteenOrphans, AllPairs, Level3, PongPongWu and BigPongPong get line23.
    	// Suit targets whose suit the chow tile is not in get their suit line. Everything else
    	// gets line22 with reason line27.
    	if (World.AITarget[i] == World.AITargetType.ThirteenOrphans || World.AITarget[i] == World.AITargetType.AllPairs
				|| World.AITarget[i] == World.AITargetType.Level3 || World.AITarget[i] == World.AITargetType.PongPongWu
				|| World.AITarget[i] == World.AITargetType.BigPongPong) {
			advice = game.getString(R.string.help_suggest_line23) + bestHandName;
			reason = game.getString(R.string.help_suggest_line17);
		} else if(World.AITarget[i] == World.AITargetType.Character && !World.isCharacter(GameScreen.chowTile)) {
			advice = game.getString(R.string.help_suggest_line24);
			reason = game.getString(R.string.help_suggest_line17);
		} else if (World.AITarget[i] == World.AITargetType.Stone && !World.isStone(GameScreen.chowTile)) {
			advice = game.getString(R.string.help_suggest_line25);
			reason = game.getString(R.string.help_suggest_line17);
		} else if(World.AITarget[i] == World.AITargetType.Bamboo && !World.isBamboo(GameScreen.chowTile)) {
			advice = game.getString(R.string.help_suggest_line26);
			reason = game.getString(R.string.help_suggest_line17);
		} else {
			advice = game.getString(R.string.help_suggest_line22) + bestHandName;
			reason = game.getString(R.string.help_suggest_line27);
		}
    } else {
    	// No claim pending: a fixed advice and reason pair per target. The default sets only
    	// reason and leaves advice empty.
    	switch(World.AITarget[i]) {
        case Level3:
        	advice = game.getString(R.string.help_suggest_line28);
        	reason = game.getString(R.string.help_suggest_line29);
        	break;
        case PongPongWu:
        	advice = game.getString(R.string.help_suggest_line30);
        	reason = game.getString(R.string.help_suggest_line31);
        	break;
        case BigPongPong:
        	advice = game.getString(R.string.help_suggest_line32);
        	reason = game.getString(R.string.help_suggest_line33);
        	break;
        case ThirteenOrphans:
        	advice = game.getString(R.string.help_suggest_line34);
        	reason = game.getString(R.string.help_suggest_line35);
        	break;
        case AllPairs:
        	advice = game.getString(R.string.help_suggest_line36);
        	reason = game.getString(R.string.help_suggest_line37);
        	break;
        case Character:
        	advice = game.getString(R.string.help_suggest_line38);
        	reason = game.getString(R.string.help_suggest_line39);
        	break;
        case Bamboo:
        	advice = game.getString(R.string.help_suggest_line40);
        	reason = game.getString(R.string.help_suggest_line41);
        	break;
        case Stone:
        	advice = game.getString(R.string.help_suggest_line42);
        	reason = game.getString(R.string.help_suggest_line43);
        	break;
        case Defensive:
        	advice = game.getString(R.string.help_suggest_line44);
        	reason = game.getString(R.string.help_suggest_line45);
        	break;
        default: 
        	reason = "";
    	}
    	
    	// Picks the closing tip: a pong offer first, then the suggested discard from the hand,
    	// else the current wall tile.
    	if(offerPong != -1) {
    		icon = game.getString(R.string.help_suggest_line46) + World.getTileString(offerPong) + game.getString(R.string.help_suggest_line47);
    	} else if(discard != -1) {
    		icon = game.getString(R.string.help_suggest_line48) + World.getTileString(World.Hand[0][discard].Tile);
    	} else {
    		icon = game.getString(R.string.help_suggest_line48) + World.getTileString(World.Wall[World.CurrentTile]);
    	}
    }
    // Runs after every branch, so on levels 0 and 1 with a Level3 target it replaces even the win
    // or claim advice. The level number is placed between line49 and line50.
    if((Settings.level == 0 || Settings.level == 1) && World.AITarget[PLAYER] == World.AITargetType.Level3) {
    	advice = game.getString(R.string.help_suggest_line49) + Settings.level + game.getString(R.string.help_suggest_line50);
    	reason = game.getString(R.string.help_suggest_line51);
    }
	
    // This layout draws a help_tab6 button at x 600 through drawButton, in place of the
    // fixed-width Coach tab button.
    drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);  
    drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);  
    drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);  
    drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);   
    drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
    drawButton(600, 10, game.getString(R.string.help_tab6), Color.GRAY);
    ((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);
    
    // Lines are 30 px apart from y 140 at size 25. y is advanced before each line, so the two
    // optional lines below push the picture lower only when they are drawn.
    int x = 70, y = 140;
    g.drawText(game.getString(R.string.help_suggest_line52),x,y, 0xffe1dc96, 25);
   	
   	y+=30;
   	g.drawText("",x,y, 0xfff5f0e8, 25);  
   	
   	y+=30;
   	g.drawText(game.getString(R.string.help_suggest_line53),x,y, 0xfff5f0e8, 25);  
   	
   	y+=30;
   	g.drawText(advice,x,y, 0xfff5f0e8, 25); 
   	
   	y+=30;
   	g.drawText(reason,x,y, 0xfff5f0e8, 25);  
   	
   	y+=30;
   	g.drawText("",x,y, 0xfff5f0e8, 25);    	
   	
   	y+=30;
   	g.drawText("",x,y, 0xfff5f0e8, 25);  
   	
   	// The tip heading and the icon appear only in the no-claim, no-win case, where icon was set.
   	// Both conditions are identical, so either both lines are drawn or neither is.
   	if(!GameScreen.isChow && !GameScreen.isPong && !GameScreen.isWin && GameScreen.state != GameScreen.GameState.Pong) {
   		y+=30;
   		g.drawText(game.getString(R.string.help_suggest_line54),x,y, 0xfff5f0e8, 25);
   	}
   	if(!GameScreen.isChow && !GameScreen.isPong && !GameScreen.isWin && GameScreen.state != GameScreen.GameState.Pong) {
   		y+=30;
   		g.drawText(icon,x,y, 0xfff5f0e8, 25);  
   	}
   	
   	g.drawText("",x,y+30, 0xfff5f0e8, 25);    	
   	g.drawText("",x,y+60, 0xfff5f0e8, 25);  
   	
   	// The picture is drawn at double size (80 x 110), 40 px below the last text line, unless a
   	// chow, pong flag or win is pending. The tile index is the hand slot's Tile when discard is
   	// set, else the current wall tile.
   	if(!GameScreen.isChow && !GameScreen.isPong && !GameScreen.isWin) {
   	if(discard != -1)
		g.drawScaledPixmap(Assets.tileImage[World.Hand[i][discard].Tile],150, y+40, 80, 110);
	else
		g.drawScaledPixmap(Assets.tileImage[World.Wall[World.CurrentTile]],150, y+40, 80, 110);
   	}
}


/**
 * Coach view input. Unlike the paged tabs, it acts on release and only for taps, because drags
 * scroll the text. Code 6 is stored every frame, so the next HelpScreen reopens here.
 */
public void updateCoach(float deltaTime, List<TouchEvent> touchEvents) {
	int len = touchEvents.size();
	GameScreen.helpTab = 6;

	// Logged on the first frame this instance runs the Coach view, tagged with the current level.
	if (!coachViewLogged) {
		coachViewLogged = true;
		Analytics.event("coach_opened", "source", "help", "level", Integer.toString(Settings.level));
	}

	for (int i = 0; i < len; i++) {
		TouchEvent event = touchEvents.get(i);

		// A press resets both the gesture origin and the drag reference, which later drag and
		// release events are measured against.
		if (event.type == TouchEvent.TOUCH_DOWN) {
			coachTouchDownX = event.x;
			coachTouchDownY = event.y;
			coachLastDragY = event.y;
		}

		if (event.type == TouchEvent.TOUCH_DRAGGED) {
			// A finger moving up gives a positive delta: last y 400 and a drag to 370 add 30 to
			// coachScroll, moving the text up.
			coachScroll += coachLastDragY - event.y;
			coachLastDragY = event.y;
			// Clamp range is 0 to content height minus 430. With 30 wrapped lines (720 px),
			// coachScroll stays within 0 to 290. With 17 lines (408 px), or before coachCache is
			// built, the maximum is 0 and the text does not move.
			int maxScroll = Math.max(0, coachContentHeight() - 430);
			if (coachScroll < 0) coachScroll = 0;
			if (coachScroll > maxScroll) coachScroll = maxScroll;
		}

		if (event.type == TouchEvent.TOUCH_UP) {
			// A release only counts as a tap if the finger barely moved, so drags don't trigger buttons
			int movement = Math.abs(event.x - coachTouchDownX) + Math.abs(event.y - coachTouchDownY);

			// movement is the horizontal plus vertical travel. A press at (100, 300) released at
			// (110, 310) gives 20, under 24, so it counts as a tap. Only this Main button plays
			// the deal sound here; the tab switches are silent.
			if (movement < 24 && inBounds(event, 800, 10, 200, 80)) {
				if(Settings.soundEnabled)
					Assets.deal.play(1);
				state = GameState.Main;
				return;
			}

			if (movement < 24 && inBounds(event, 25, 10, 100, 80)) {
				state = GameState.GamePlay;
				return;
			}

			if (movement < 24 && inBounds(event, 180, 10, 100, 80)) {
				state = GameState.Tiles;
				return;
			}

			if (movement < 24 && inBounds(event, 280, 10, 100, 80)) {
				state = GameState.Winds;
				return;
			}

			if (movement < 24 && inBounds(event, 380, 10, 100, 80)) {
				state = GameState.Hands;
				return;
			}

			if (movement < 24 && inBounds(event, 480, 10, 100, 80)) {
				state = GameState.PayOut;
				return;
			}

			// The Coach tab's own box is not tested, so tapping it while already here does
			// nothing.
			if (movement < 24 && inBounds(event, 685, 10, 90, 80)) {
				IssueReport.send ((Activity) AndroidGame.appContext);
				return;
			}

			// Strip from x 41 to 908 and y 586 to 633, around the invitation line drawn at y 610.
			if (movement < 24 && inBounds(event, 40, 585, 870, 50)) {
				// Logged before the attempt, so the click is counted even if no activity opens.
				Analytics.event("coach_course_click", "source", "help", "level", Integer.toString(Settings.level));
				// Any exception, such as no installed app able to view the link, is swallowed. The
				// tap still returns and the view stays as it was.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(COACH_COURSE_URL));
					// Android requires this flag when an activity is started from a context that
					// is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AndroidGame.appContext.startActivity(intent);
				} catch (Exception ignored) {
				}
				return;
			}
		}
	}
}

/**
 * Total pixel height of the wrapped text at the 24 px line pitch drawCoachUI uses; 0 until
 * coachCache exists.
 */
private int coachContentHeight() {
	if (coachCache == null) return 0;
	return coachCache.size() * 24;
}

/**
 * Draws the tab row with Coach underlined and builds the wrapped advice on the first call. It then
 * draws only the lines whose baseline falls inside the panel band, shifted up by coachScroll, plus
 * a fixed invitation line at the bottom.
 */
public void drawCoachUI(float deltaTime) {
	Graphics g = game.getGraphics();

	drawButton(25, 10, game.getString(R.string.help_tab1), Color.WHITE);
	drawButton(180, 10, game.getString(R.string.help_tab2), Color.WHITE);
	drawButton(280, 10, game.getString(R.string.help_tab3), Color.WHITE);
	drawButton(380, 10, game.getString(R.string.help_tab4), Color.WHITE);
	drawButton(480, 10, game.getString(R.string.help_tab5), Color.WHITE);
	drawTabButton(585, 95, "Coach", true);
	drawTabButton(685, 90, "Support", false);

	// Built here rather than in the constructor, so the advice reflects World and GameScreen as
	// they are when the Coach view is first drawn. One advice line can become several rows through
	// wrapLine.
	if (coachCache == null) {
		coachCache = new ArrayList<String>();
		for (String line : coachAdviceLines())
			coachCache.addAll(wrapLine(line));
	}

	((AndroidGraphics) g).drawStyledPanel(40, 80, 870, 550);

	int x = 70, y = 118;
	g.drawText("MAHJONG COACH", x, y, 0xffe1dc96, 24);

	// The hint appears from 18 wrapped lines on: 18 x 24 = 432, over 430, while 17 lines (408 px)
	// fit.
	if (coachContentHeight() > 430)
		g.drawText("(drag to scroll)", x + 630, y, 0xfff5f0e8, 16);

	// With coachScroll at 0, the first line sits at y 152 and the 18th at 560, the last inside the
	// 140 to 575 band. Scrolling by 30 moves the first line to 122, outside the band, and the
	// second to 146. lineY also advances for hidden lines, so every line keeps its place relative
	// to the scroll.
	int lineY = 152 - coachScroll;
	for (String line : coachCache) {
		if (lineY >= 140 && lineY <= 575)
			g.drawText(line, x, lineY, 0xfff5f0e8, 20);
		lineY += 24;
	}

	g.drawText("Want to learn more? Tap HERE for our free Hong Kong Mahjong course.", x, 610, 0xffe1dc96, 20);
}

/**
 * Tab button at y 10, 75 high, with a fixed width. The active underline at y 76 lines up with the
 * one drawButton draws for GRAY (10 + 66).
 */
private void drawTabButton(int x, int width, String text, boolean active) {
	Graphics g = game.getGraphics();
	((AndroidGraphics) g).drawStyledButton(x, 10, width, 75, text);
	if (active) g.drawRect(x + 10, 76, width - 20, 4, 0xffc9a84c);
}

/**
 * Builds the unwrapped advice. In multiplayer, or with the coach off, it returns one explanatory
 * line. Otherwise claim advice comes first; pong and chow are checked independently, so both can
 * add lines. Only when neither adds anything does it fall back to turn advice.
 */
private List<String> coachAdviceLines() {
	List<String> lines = new ArrayList<String>();
	if (World.isMultiplayer()) {
		lines.add("The Coach is available in single-player games.");
		return lines;
	}
	if (!Settings.coachEnabled) {
		lines.add("The Coach is switched off \u2014 enable it in Settings to get live advice.");
		return lines;
	}

	if (GameScreen.isPong && GameScreen.pongTile >= 0)
		lines.addAll(AIEngine.coachAdviseClaim(PLAYER, GameScreen.pongTile, true));
	if (GameScreen.isChow && GameScreen.chowTile >= 0)
		lines.addAll(AIEngine.coachAdviseClaim(PLAYER, GameScreen.chowTile, false));
	if (lines.isEmpty()) {
		// The wall tile is passed only on this seat's turn; otherwise drawTile is -1, which also
		// skips the kong advice below.
		int drawTile = World.playerTurn == PLAYER ? World.Wall[World.CurrentTile] : -1;
		if (GameScreen.isKong && drawTile >= 0)
			lines.addAll(AIEngine.coachAdviseKong(PLAYER, drawTile, false));

		// In this fallback, coachSuggest is always added after any kong lines, so kong advice
		// comes before the general suggestion.
		lines.addAll(AIEngine.coachSuggest(PLAYER, drawTile).lines);
	}

	return lines;
}

/**
 * Splits at the last space at or before index 78, since lastIndexOf searches backward from 78. A
 * 100-character line whose last space in range is at 70 gives characters 0 to 69, then the rest
 * from 70, trimmed to 29 characters, which fits. A split of 0 or -1 (no usable space) falls back
 * to a hard cut at 78, which also avoids substring(0, -1). A short or empty line comes back as its
 * only element.
 */
private List<String> wrapLine(String line) {
	List<String> lines = new ArrayList<String>();
	while (line.length() > 78) {
		int split = line.lastIndexOf(' ', 78);
		if (split <= 0) split = 78;
		lines.add(line.substring(0, split));
		// trim drops the space at the cut, so the next row does not start with it.
		line = line.substring(split).trim();
	}
	lines.add(line);
	return lines;
}

	/**
	 * Strict comparisons on both sides, and the right and bottom limits are one pixel further in.
	 * With x 25 and width 100, only event.x 26 to 123 is accepted; a touch on any edge pixel
	 * misses.
	 */
	private boolean inBounds(TouchEvent event, int x, int y, int width, int height) {
		if(event.x > x && event.x < x + width - 1 && 
		   event.y > y && event.y < y + height - 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Width grows with label length, counting at least 5 characters: 20 + 5 x 15 = 95 for short
	 * labels, 20 + 8 x 15 = 140 for an 8-character one. The hit boxes in the update methods have
	 * fixed widths that do not follow this value. color is only compared with Color.GRAY to decide
	 * the underline and is never passed to drawStyledButton.
	 */
	private void drawButton(int x, int y, String text, int color) {
		Graphics g = game.getGraphics();
		int length = text.length();
		if(length < 5)
			length = 5;
		int width = 20 + length * 15;
		((AndroidGraphics) g).drawStyledButton(x, y, width, 75, text);
		if(color == Color.GRAY)
			g.drawRect(x + 10, y + 66, width - 20, 4, 0xffc9a84c);
	}

	/**
	 * Settings are saved on pause and on dispose, and reloaded on resume, replacing the values
	 * held in memory with the stored ones.
	 */
	@Override
	public void pause() {
		Settings.save();
	}

	@Override
	public void resume() {
	    Settings.load();
	}

	@Override
	public void dispose() {
	    Settings.save();
	}

}
