/*
 * Loads the game's images, sounds and music into the static Assets fields, reads the saved
 * Settings and the chosen tile set, then hands control to a GameScreen. The static runOnce flag
 * makes update do its loading on the first frame only; the constructor resets it, so each new
 * LoadingScreen loads once. Outside tournament mode, askForPlay is posted to the Android UI
 * thread. It either acts on a choice already stored in World.pendingPlayChoice or shows a dialog
 * offering start, resume or multiplayer. startMultiplayer reads and clears the pending multiplayer
 * request in World and starts the matching MpMatch call, whose callback switches screens on the UI
 * thread. loadTiles fills 42 tile slots from one of seven file sets and builds three scaled copies
 * of each.
 */
package com.zalvato.mahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.google.android.gms.games.Player;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Graphics.PixmapFormat;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;

public class LoadingScreen extends Screen {
	/**
	 * Load guard shared by every instance because it is static: 0 means the assets still have to
	 * be loaded, 1 means update has already run its body.
	 */
	static int runOnce=0;

	/**
	 * Passes the game to Screen and re-arms the load guard, so a fresh LoadingScreen loads again
	 * even if an earlier one left runOnce at 1.
	 */
	public LoadingScreen(Game game) {
		super(game);
		runOnce=0;
	}

	/**
	 * Called every frame, but it does real work only while runOnce is 0. Outside tournament mode
	 * this screen stays current until the player picks a dialog button, so later frames must find
	 * the guard already set.
	 */
	@Override
	public void update(float deltaTime) {
		if (runOnce==0) {
			// Set before the slow loading starts, so each later frame skips the whole block
			// instead of loading everything again.
			runOnce=1;
		Graphics g = game.getGraphics();
	   // The background uses RGB565, which has no alpha channel. The images below use ARGB4444,
	   // which keeps transparency.
	   Assets.background = g.newPixmap("background.png", PixmapFormat.RGB565);
	   Assets.logo = g.newPixmap("logo.png", PixmapFormat.ARGB4444);
	   Assets.banner = g.newPixmap("banner.png", PixmapFormat.ARGB4444);
	   Assets.callout = g.newPixmap("callout.png", PixmapFormat.ARGB4444);
	   Assets.button = g.newPixmap("button.png", PixmapFormat.ARGB4444);
	   Assets.button1 = g.newPixmap("button1.png", PixmapFormat.ARGB4444);
	   Assets.button2 = g.newPixmap("button2.png", PixmapFormat.ARGB4444);
	   Assets.facebookBtn = g.newPixmap("facebook.png", PixmapFormat.ARGB4444);
	   Assets.chicken = g.newPixmap("chicken.png", PixmapFormat.ARGB4444);
	   Assets.box = g.newPixmap("box.png", PixmapFormat.ARGB4444);
	   Assets.help = g.newPixmap("help.png", PixmapFormat.ARGB4444);
	   Assets.forward = g.newPixmap("forward.png", PixmapFormat.ARGB4444);
	   Assets.backward = g.newPixmap("backward.png", PixmapFormat.ARGB4444);
	   Assets.starter = g.newPixmap("starter.png", PixmapFormat.ARGB4444);
	   Assets.initiate = g.newPixmap("initiate.png", PixmapFormat.ARGB4444);
	   Assets.apprentice = g.newPixmap("apprent.png", PixmapFormat.ARGB4444);
	   Assets.master = g.newPixmap("mast.png", PixmapFormat.ARGB4444);
	   Assets.grandmaster = g.newPixmap("gmaster.png", PixmapFormat.ARGB4444);
	   // Short effects are created as sounds and the background track as music, each through the
	   // game's audio object.
	   Assets.deal = game.getAudio().newSound("dealcard.wav");
	   Assets.pong = game.getAudio().newSound("pong.m4a");
	   Assets.kong = game.getAudio().newSound("kong.m4a");
	   Assets.chow = game.getAudio().newSound("srng.m4a");
	   Assets.win = game.getAudio().newSound("win.m4a");
	   Assets.gamemusic = game.getAudio().newMusic("gameback.mp3");	   
	   // The seven tileblanklarge slots are 0 to 6. Slots 0, 1 and 5 load the same file, each as
	   // its own pixmap, so changing one file name affects three slots.
	   Assets.tileblank = g.newPixmap("tile_blank.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[0] = g.newPixmap("tile_blank_l.gif", PixmapFormat.ARGB4444);
	   Assets.tileback = g.newPixmap("tile_back.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[1] = g.newPixmap("tile_blank_l.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[2] = g.newPixmap("tile_blank_red.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[3] = g.newPixmap("tile_blank_black_front.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[4] = g.newPixmap("tile_blank_blue.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[5] = g.newPixmap("tile_blank_l.gif", PixmapFormat.ARGB4444);
	   Assets.tileblanklarge[6] = g.newPixmap("pv1-Back.png", PixmapFormat.ARGB4444);
	   // Settings must be loaded before the next line, because loadTiles and every GameScreen
	   // built below read Settings.tiles and Settings.level.
	   new Settings();
	   Settings.load();
	   loadTiles(Settings.tiles);
	   
	   // Tournament mode skips the dialog and starts right away at World.firebaseMinimumLevel
	   // instead of Settings.level. It passes true as the last argument, the same value the Resume
	   // button passes.
	   if (World.tournamentMode) {
		   game.setScreen(new GameScreen(game,false, World.firebaseMinimumLevel, Settings.tiles,true));
	   } else {
			((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
				public void run() {
					askForPlay();
				}
			});
		   
	   }
		}
	}
	
	/**
	 * Takes one of two routes. A nonzero World.pendingPlayChoice is acted on without a dialog: 3
	 * starts multiplayer, and any other nonzero value starts a local game whose last GameScreen
	 * argument is true only for 2. For example, choice 2 matches the Resume button and choice 1
	 * matches Start. A zero choice falls through to the three-button dialog.
	 */
	public void askForPlay() {
		   if (World.pendingPlayChoice != 0) {
			   int choice = World.pendingPlayChoice;
			   // Cleared before acting, so a stored choice is used once and the next loading
			   // screen shows the dialog unless the choice is set again.
			   World.pendingPlayChoice = 0;
			   // Keeps the load guard at 1, so update does not reload while this screen is still
			   // current.
			   runOnce=1;
			   if (choice == 3) {
				   startMultiplayer();
			   } else {
				   World.multiplayer = false;
				   game.setScreen(new GameScreen(game,false, Settings.level, Settings.tiles,choice == 2));
			   }
			   return;
		   }
		   
		   String start = game.getString(R.string.start_game);
		   String resume = game.getString(R.string.resume_label);
		// Same guard as above for the dialog route. The screen stays current while the dialog is
		// open, and update must keep skipping its body.
		runOnce=1;
		
            // The AppCompat alert theme is applied to the dialog, which is built on the
            // application context held by AndroidGame.
            AlertDialog.Builder builder = new AlertDialog.Builder(AndroidGame.appContext,
                    androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("Play");
            // A non-cancelable dialog cannot be closed with back or an outside tap. Because
            // loading is already marked done, closing it that way would leave the player stuck on
            // the background with nothing to choose.
            builder.setCancelable(false);
            // Start: a local game with false as the last argument, the same as pending choice 1.
            builder.setPositiveButton(start, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
					World.multiplayer = false;
					game.setScreen(new GameScreen(game,false, Settings.level, Settings.tiles,false));
				
			}
});
            
                // Resume: a local game with true as the last argument, the same as pending choice
                // 2.
                builder.setNegativeButton(resume, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
					World.multiplayer = false;
					game.setScreen(new GameScreen(game,false, Settings.level, Settings.tiles,true));
             }
         });

            // Multiplayer goes through the same method as pending choice 3, so both routes share
            // the network check and the pending-request handling.
            builder.setNeutralButton("Multiplayer", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startMultiplayer();
				}
            });
            // show returns at once. The game keeps calling present, which draws the background
            // behind the dialog until a button replaces the screen.
            builder.show();
	}

	/**
	 * Starts a multiplayer game along the pending path (public table, private
	 * game, tournament or spectating); without a network a local game starts.
	 */
	private void startMultiplayer() {
		// Without a network this returns before the pending mode and code are read, so those World
		// fields stay as they were.
		if (!Settings.isNetworkAvailable(AndroidGame.appContext)) {
			game.showToast("No network \u2014 starting a local game");
			World.multiplayer = false;
			game.setScreen(new GameScreen(game, false, Settings.level, Settings.tiles, false));
			return;
		}
		// The multiplayer flags are set before any MpMatch call, so they are already true when the
		// callback and the next GameScreen run.
		World.multiplayer = true;
		World.networkAvailable = true;
		// Called before flowersEnabled is overwritten on the next lines.
		MpSession.saveOriginalRules();
		// flowers stay off in multiplayer
		Settings.flowersEnabled = false;
		// take the pending path and clear it
		final int mode = World.pendingMpMode;
		final String code = World.pendingMpCode;
		World.pendingMpMode = 0;        // consume
		World.pendingMpCode = "";
		// Outcome table. On success the game starts with false as the last argument, and mode 1
		// also shows and shares the code. On failure with a mode other than 0, a message is shown
		// and the Activity is closed. On failure in mode 0 (the public table), the player gets a
		// local game with no message.
		MpMatch.JoinCallback onDone = new MpMatch.JoinCallback() {
			public void onJoined(final boolean ok) {
				// the result is handled on the UI thread
				((android.app.Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							if (mode == 1) {   // a fresh private game: show and share its code
								game.showToast("Private game code: " + code);
								AndroidGame.shareInvite(code);
							}
							game.setScreen(new GameScreen(game, false, Settings.level, Settings.tiles, false));
						} else if (mode != 0) {
							// The message depends on the mode: 1 means create failed, 2 means join
							// failed, and 4 means spectate failed. Mode 3, and any value not
							// listed, gets the tournament message. For example, mode 2 gives "Game
							// not found or full".
							String msg = mode == 1 ? "Couldn't create the game"
									: mode == 2 ? "Game not found or full"
									: mode == 4 ? "That game is gone"
									: "Tournament not found or closed";
							game.showToast(msg);
							// The multiplayer flag is cleared before finish, so other code reading
							// World no longer sees a multiplayer session.
							World.multiplayer = false;
							((android.app.Activity) AndroidGame.appContext).finish();
						} else {
							// A failed public-table join falls back to a local game, unlike the
							// other modes, which close the Activity.
							World.multiplayer = false;
							game.setScreen(new GameScreen(game, false, Settings.level, Settings.tiles, false));
						}
					}
				});
			}
		};
		// The mode picks the MpMatch call: 1 creates a private game with the code, 2 joins one, 3
		// joins a tournament, and 4 spectates. Mode 0 or any other value joins the public table
		// named "lvl" plus the level; for example, level 3 gives "lvl3".
		if (mode == 1) MpMatch.createPrivate(code, onDone);
		else if (mode == 2) MpMatch.joinPrivate(code, onDone);
		else if (mode == 3) MpMatch.joinTournament(code, onDone);
		else if (mode == 4) {   // spectate a table
			// The spectate target is read and cleared only on this path, in the same consume-once
			// way as the mode and code.
			String spectateType = World.pendingSpectateType, spectateTable = World.pendingSpectateTable;
			World.pendingSpectateType = "";
			World.pendingSpectateTable = "";
			MpMatch.spectate(spectateType, spectateTable, onDone);
		} else MpMatch.join("lvl" + Settings.level, onDone);
	}

	/**
	 * Turns the player's icon URI into a Bitmap through the graphics object, then wraps it as an
	 * ARGB4444 pixmap.
	 */
	public Pixmap loadAvatar(Player p) {
		Graphics g = game.getGraphics();
		Bitmap bitImage = g.uriToBitmap(p.getIconImageUri());
		return g.newPixmap(bitImage, PixmapFormat.ARGB4444);
	}
	
	/**
	 * Because it is static, this uses the game field inherited from Screen, which therefore must
	 * be static. It can run without a LoadingScreen instance. Every set fills the same 42 slots in
	 * the same order: nine files at 0 to 8, nine at 9 to 17, nine at 18 to 26, four at 27 to 30,
	 * three at 31 to 33, four at 34 to 37 and four at 38 to 41. A tiletype outside 0 to 6 matches
	 * no case, so tileImage keeps whatever it already held, and the scaling loop then reads those
	 * entries.
	 */
	public static void loadTiles(int tiletype) {
		Graphics g = game.getGraphics();
		switch (tiletype) {
		case 0:	   
			   Assets.tileImage[0] = g.newPixmap("c1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("c2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("c3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("c4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("c5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("c6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("c7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("c8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("c9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[9] = g.newPixmap("p1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("p2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("p3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("p4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("p5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("p6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("p7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("p8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("p9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("we.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("ws.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("ww.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("wn.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("dw.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("dg.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("dr.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[34] = g.newPixmap("f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("s4.png", PixmapFormat.ARGB4444);
			break;
		// Set 1 loads its own "-e" files only for slots 0 to 8 and 27 to 33. Slots 9 to 26 and 34
		// to 41 reuse the same files as set 0.
		case 1:
			   Assets.tileImage[0] = g.newPixmap("c1-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("c2-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("c3-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("c4-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("c5-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("c6-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("c7-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("c8-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("c9-e.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[9] = g.newPixmap("p1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("p2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("p3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("p4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("p5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("p6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("p7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("p8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("p9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("we-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("ws-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("ww-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("wn-e.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("dw-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("dg-e.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("dr-e.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[34] = g.newPixmap("f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("s4.png", PixmapFormat.ARGB4444);
			break;
		case 2:
			   Assets.tileImage[0] = g.newPixmap("e-c1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("e-c2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("e-c3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("e-c4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("e-c5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("e-c6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("e-c7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("e-c8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("e-c9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[9] = g.newPixmap("e-p1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("e-p2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("e-p3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("e-p4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("e-p5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("e-p6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("e-p7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("e-p8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("e-p9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("e-b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("e-b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("e-b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("e-b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("e-b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("e-b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("e-b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("e-b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("e-b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("e-we.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("e-ws.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("e-ww.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("e-wn.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("e-dw.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("e-dg.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("e-dr.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[34] = g.newPixmap("e-f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("e-f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("e-f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("e-f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("e-s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("e-s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("e-s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("e-s4.png", PixmapFormat.ARGB4444);
			break;
		case 3:
			   Assets.tileImage[0] = g.newPixmap("b-c1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("b-c2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("b-c3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("b-c4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("b-c5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("b-c6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("b-c7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("b-c8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("b-c9.png", PixmapFormat.ARGB4444);
			   
			   // Slot 9 in this set loads "b-p1a.png", which breaks the naming pattern of its
			   // neighbours. Renaming files here must keep that exception.
			   Assets.tileImage[9] = g.newPixmap("b-p1a.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("b-p2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("b-p3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("b-p4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("b-p5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("b-p6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("b-p7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("b-p8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("b-p9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("b-b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("b-b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("b-b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("b-b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("b-b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("b-b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("b-b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("b-b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("b-b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("b-we.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("b-ws.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("b-ww.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("b-wn.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("b-dw.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("b-dg.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("b-dr.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[34] = g.newPixmap("b-f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("b-f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("b-f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("b-f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("b-s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("b-s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("b-s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("b-s4.png", PixmapFormat.ARGB4444);
			break;
		case 4:
			   Assets.tileImage[0] = g.newPixmap("pv-c1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("pv-c2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("pv-c3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("pv-c4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("pv-c5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("pv-c6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("pv-c7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("pv-c8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("pv-c9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[9] = g.newPixmap("pv-p1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("pv-p2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("pv-p3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("pv-p4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("pv-p5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("pv-p6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("pv-p7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("pv-p8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("pv-p9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("pv-b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("pv-b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("pv-b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("pv-b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("pv-b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("pv-b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("pv-b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("pv-b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("pv-b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("pv-we.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("pv-ws.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("pv-ww.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("pv-wn.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("pv-dw.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("pv-dg.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("pv-dr.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[34] = g.newPixmap("pv-f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("pv-f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("pv-f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("pv-f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("pv-s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("pv-s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("pv-s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("pv-s4.png", PixmapFormat.ARGB4444);
			break;
		case 5:
			   Assets.tileImage[0] = g.newPixmap("s-c1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("s-c2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("s-c3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("s-c4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("s-c5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("s-c6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("s-c7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("s-c8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("s-c9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[9] = g.newPixmap("s-p1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("s-p2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("s-p3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("s-p4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("s-p5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("s-p6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("s-p7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("s-p8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("s-p9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("s-b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("s-b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("s-b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("s-b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("s-b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("s-b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("s-b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("s-b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("s-b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("s-we.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("s-ws.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("s-ww.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("s-wn.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("s-dw.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("s-dg.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("s-dr.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[34] = g.newPixmap("s-f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("s-f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("s-f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("s-f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("s-s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("s-s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("s-s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("s-s4.png", PixmapFormat.ARGB4444);
			break;	
		case 6:
			   Assets.tileImage[0] = g.newPixmap("pv1-c1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[1] = g.newPixmap("pv1-c2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[2] = g.newPixmap("pv1-c3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[3] = g.newPixmap("pv1-c4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[4] = g.newPixmap("pv1-c5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[5] = g.newPixmap("pv1-c6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[6] = g.newPixmap("pv1-c7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[7] = g.newPixmap("pv1-c8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[8] = g.newPixmap("pv1-c9.png", PixmapFormat.ARGB4444);
			   
			   // In set 6, slots 9 to 17 load the pv1-s files, where the other sets load p-named
			   // files.
			   Assets.tileImage[9] = g.newPixmap("pv1-s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[10] = g.newPixmap("pv1-s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[11] = g.newPixmap("pv1-s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[12] = g.newPixmap("pv1-s4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[13] = g.newPixmap("pv1-s5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[14] = g.newPixmap("pv1-s6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[15] = g.newPixmap("pv1-s7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[16] = g.newPixmap("pv1-s8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[17] = g.newPixmap("pv1-s9.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[18] = g.newPixmap("pv1-b1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[19] = g.newPixmap("pv1-b2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[20] = g.newPixmap("pv1-b3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[21] = g.newPixmap("pv1-b4.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[22] = g.newPixmap("pv1-b5.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[23] = g.newPixmap("pv1-b6.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[24] = g.newPixmap("pv1-b7.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[25] = g.newPixmap("pv1-b8.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[26] = g.newPixmap("pv1-b9.png", PixmapFormat.ARGB4444);

			   Assets.tileImage[27] = g.newPixmap("pv1-we.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[28] = g.newPixmap("pv1-ws.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[29] = g.newPixmap("pv1-ww.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[30] = g.newPixmap("pv1-wn.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[31] = g.newPixmap("pv1-dw.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[32] = g.newPixmap("pv1-dg.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[33] = g.newPixmap("pv1-dr.png", PixmapFormat.ARGB4444);

			   // Slots 34 to 41 in set 6 reuse set 4's pv- files rather than pv1- files.
			   Assets.tileImage[34] = g.newPixmap("pv-f1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[35] = g.newPixmap("pv-f2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[36] = g.newPixmap("pv-f3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[37] = g.newPixmap("pv-f4.png", PixmapFormat.ARGB4444);
			   
			   Assets.tileImage[38] = g.newPixmap("pv-s1.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[39] = g.newPixmap("pv-s2.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[40] = g.newPixmap("pv-s3.png", PixmapFormat.ARGB4444);
			   Assets.tileImage[41] = g.newPixmap("pv-s4.png", PixmapFormat.ARGB4444);
			break;	

		}
		
		// Scale every tile for the player's hand (85x100), the discards (55x60)
		// and the other players (64x80).
		
		for (int index = 0; index< 42; index++) {
			   // The bound 42 matches slots 0 to 41 filled above, and every slot must hold a
			   // pixmap or getBitmap fails here. Each scale uses a fixed width and height with
			   // filtering on, so the source's aspect ratio is not kept. The hand copy is 85/100 =
			   // 0.85 wide for its height, while the discard copy is 55/60 ≈ 0.92.
			   Assets.tileImageScaledPlayer[index] = g.newPixmap(Bitmap.createScaledBitmap(Assets.tileImage[index].getBitmap(), 85, 100, true), PixmapFormat.ARGB4444);
			   Assets.tileImageScaledDiscard[index] = g.newPixmap(Bitmap.createScaledBitmap(Assets.tileImage[index].getBitmap(), 55, 60, true), PixmapFormat.ARGB4444);
			   Assets.tileImageScaledOther[index] = g.newPixmap(Bitmap.createScaledBitmap(Assets.tileImage[index].getBitmap(), 64, 80, true), PixmapFormat.ARGB4444);
			   
		}

	}
	
	/**
	 * Draws only the background at the origin every frame. This is all the player sees while
	 * assets load and while the play dialog is open.
	 */
	@Override
	public void present(float deltaTime) {
		   game.getGraphics().drawPixmap(Assets.background, 0, 0);
		}

	/**
	 * Nothing to pause. Everything this screen loads lives in static Assets fields and outlives
	 * the screen.
	 */
	@Override
	public void pause() {
	}

	/**
	 * Nothing to restore. Loading is guarded by runOnce, not tied to this call.
	 */
	@Override
	public void resume() {
	}

	/**
	 * Nothing to free here. The loaded assets stay in Assets for the GameScreen that follows.
	 */
	@Override
	public void dispose() {		
	}
}
