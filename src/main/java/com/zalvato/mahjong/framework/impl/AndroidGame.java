/*
 * Base activity that builds the game's subsystems around one fixed 1920×1080 offscreen bitmap,
 * shows them through a render view, and forwards Android lifecycle events to the current Screen.
 * onCreate creates graphics, file IO, audio and input, picks the start screen, loads Settings and
 * applies the chosen language before showing the view, then starts ads only when the remove-ads
 * entitlement allows. Static fields share the context, render view, frame buffer and scaling
 * factors with other code, so static helpers such as shareInvite, captureFrame and
 * showInterstitial depend on onCreate having run. Interstitial ads are kept in a static slot that
 * is refilled after each show or failure.
 */
package com.zalvato.mahjong.framework.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvato.mahjong.GameScreen;
import com.zalvato.mahjong.R;
import com.zalvato.mahjong.RemoveAdsEntitlement;
import com.zalvato.mahjong.Settings;
import com.zalvato.mahjong.framework.Audio;
import com.zalvato.mahjong.framework.FileIO;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

public abstract class AndroidGame extends AppCompatActivity implements Game {
    Graphics graphics;
    Audio audio;
    Input input;
    FileIO fileIO;
    /**
     * The active screen; onResume, onPause and setScreen drive its resume, pause and dispose
     * calls, and onPause disposes it only when the activity is finishing.
     */
    Screen screen;
    public Activity activity;
    public Activity parent;
    /**
     * Created in onCreate as a partial wake lock; this class only creates it and never acquires or
     * releases it.
     */
    PowerManager.WakeLock wakeLock;

    private static final int RESULT_SETTINGS = 1;

    /**
     * Set from getContext() in onCreate; shareInvite, showToast, exitGameDialog and
     * showInterstitial cast it to Activity, so they rely on onCreate having stored it.
     */
    public static Context appContext;
    public static AndroidFastRenderView renderView;
    /**
     * Virtual drawing size that onCreate resets to 960×720 before computing the scale factors
     * against the physical screen.
     */
    public static int virtualW = 960;   // VIRTUAL RESOLUTION
    public static int virtualH = 720;   // VIRTUAL RESOLUTION
    /**
     * Letterbox offsets, volatile so that writes are visible across threads; onCreate sets them to
     * zero because it uses stretch mode with no black bars.
     */
    public static volatile int lbLeft = 0, lbTop = 0;
    /**
     * Ratio of virtual to physical pixels per axis; on a 1920×1080 display onCreate sets them to
     * 0.5 and about 0.667.
     */
    public static volatile float lbScaleX = 1f, lbScaleY = 1f;
    /**
     * The same bitmap that AndroidGraphics draws into and the render view displays; captureFrame
     * copies from it.
     */
    public static Bitmap frameBufferRef;
    public static String nickName;
    public static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Holds at most one loaded interstitial and is null when none is ready; loadAd fills it, and
     * dismissal or a failed show clears it again.
     */
    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    public static FirebaseAnalytics mFirebaseAnalytics;

    // Tournament setting keys.
    private static final String TOURNAMENT_ENABLED = "tournament_enabled";
    private static final String TOURNAMENT_ID = "tournament_id";
    private static final String TOURNAMENT_NAME = "tournament_name";
    private static final String TOURNAMENT_LEADERBOARD_ID = "tournament_leaderboard_id";
    private static final String TOURNAMENT_MAXIMUM_LEVEL = "tournament_maximum_level";
    private static final String TOURNAMENT_STARTING_BANK = "tournament_starting_bank";
    private static final String TOURNAMENT_SPECIAL_HANDS_ENABLED = "tournament_special_hands_enabled";
    private static final String TOURNAMENT_FLOWERS_ENABLED = "tournament_flowers_enabled";

    // Base URL for shareable invite links. The code is appended to the URL path.
    public static final String INVITE_BASE_URL = "https://mahjong.example/j/";

    // Opens the system share sheet with the invite link for the given code pre-filled.
    public static void shareInvite(String accessToken) {
        // Before onCreate has stored appContext there is no way to start the chooser, so the call
        // does nothing.
        if (appContext == null) return;
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override public void run() {
                // The access token is appended directly after INVITE_BASE_URL, so token AB12
                // yields that base followed by AB12.
                String url = INVITE_BASE_URL + accessToken;
                String body = "Join my Hong Kong Mahjong game! Tap to play with me: " + url;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Hong Kong Mahjong invite");
                share.putExtra(Intent.EXTRA_TEXT, body);
                Intent chooser = Intent.createChooser(share, "Invite a friend");
                // NEW_TASK is set because the chooser is started through the stored static context
                // rather than through an activity reference held by the caller.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(chooser);
            }
        });
    }

    public static Bitmap captureFrame() {
        try {
            // Returns an immutable ARGB copy, so the caller gets a snapshot that later drawing
            // into the live buffer does not change; a missing buffer or any exception during the
            // copy gives null.
            return frameBufferRef == null ? null
                    : frameBufferRef.copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getContext();
        activity = (Activity) this.getContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Requesting the no-title feature has to happen before setContentView, which runs further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideNavigation();

        // Create an offscreen frame buffer at a fixed 1920×1080.
        int bufferW = 1920;
        int bufferH = 1080;
        // The buffer size does not depend on the device; graphics always draw at this size and the
        // render view scales the result to the screen.
        final Bitmap frameBuffer = Bitmap.createBitmap(bufferW, bufferH, Bitmap.Config.ARGB_8888);
        frameBufferRef = frameBuffer;

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the area under the system bars, which matches the immersive
        // full-screen mode that hideNavigation sets.
        display.getRealMetrics(metrics);

        // SCREEN (actual physical display size)
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;

        // CALCULATE SCALE RATIO BETWEEN REAL (PHYSICAL) SCREEN SIZE
        // AND THE EXPECTED VIRTUAL SIZE:
        float scaleX = (float) 960 / screenW;
        // For a 2400×1080 screen, scaleX is 960/2400 = 0.4 and scaleY is 720/1080 ≈ 0.667; the
        // axes are scaled independently, so the aspect ratio is not preserved.
        float scaleY = (float) 720 / screenH;
        // SET DEFAULT (NO BLACK SPACE, STRETCHING):
        virtualW = 960;
        virtualH = 720;
        lbLeft = 0; lbTop = 0;
        lbScaleX = scaleX;
        lbScaleY = scaleY;
        // The render view must exist before AndroidInput is built, because the input is attached
        // to it.
        renderView = new AndroidFastRenderView(this, frameBuffer);
        // GRAPHICS
        graphics = new AndroidGraphics(getAssets(), frameBuffer);
        fileIO = new AndroidFileIO(getAssets());
        audio = new AndroidAudio(this);

        // INPUT MANAGER
        input = new AndroidInput(this, renderView, scaleX, scaleY);
        // GET START SCREEN
        screen = getStartScreen();

        Settings.getSettings(this);
        Log.i("AndroidGame:", "getSettings-Flowers="+Settings.flowersEnabled);

        Resources res = appContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // SET LANGUAGE HERE:
        if(Settings.language==0) {
        } else if(Settings.language==1) {
            conf.locale = new Locale("en".toLowerCase());
            res.updateConfiguration(conf, dm);
        } else if(Settings.language==2) {
            conf.locale = Locale.TRADITIONAL_CHINESE;
            res.updateConfiguration(conf, dm);
        } else if(Settings.language==3) {
            conf.locale = new Locale("zh".toLowerCase());
            res.updateConfiguration(conf, dm);
        } else if(Settings.language==4) {
            conf.locale = new Locale("es".toLowerCase());
            res.updateConfiguration(conf, dm);
        }
        setContentView(renderView);

        // Ads are initialized only when the entitlement allows them, and loading the interstitial
        // and rewarded ads waits for the initialization callback.
        if (RemoveAdsEntitlement.adsEnabled(this)) {
            MobileAds.initialize(this, initializationStatus -> {
                // SHOW & LOAD ADS:
                loadAd();
                GameScreen.loadRewarded();
            });
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mahjong:AndroidGame");
    }

    // Preload an InterstitialAd if one isn't already loaded, so that
    // showInterstitial() has an ad ready to display.
    public void loadAd() {
        // The entitlement is checked on every call because the ad callbacks below call loadAd
        // again.
        if (!RemoveAdsEntitlement.adsEnabled(this)) return;
        if (interstitialAd != null) {
            return;
        } else {
            InterstitialAd.load(this, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd newinterstitialAd) {
                    interstitialAd = newinterstitialAd;

                    // Clearing the slot and reloading after either a dismissal or a failed show
                    // keeps one ad ready for the next showInterstitial call.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                            loadAd();   //Go get an Interstitial Ad ready for the next time we ask for one
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                            loadAd();  //Go get an Interstitial Ad ready for the next time we ask for one.
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failed load is not retried here; the next showInterstitial call finds the
                    // slot empty and starts another load.
                    interstitialAd = null;
                }
            });
        }
    }

    @Override
    public Context getContext() {
        // Returns the window's context, which onCreate stores in appContext and activity.
        return getWindow().getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is resumed before the render view, and onPause pauses them in the reverse
        // order, so the view stops drawing before the screen is paused.
        screen.resume();
        renderView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        renderView.pause();
        screen.pause();
        // Disposal happens only when the activity is really finishing, for example after Yes in
        // the exit dialog, and not on an ordinary pause.
        if (isFinishing())
            screen.dispose();
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void setScreen(Screen screen) {
        // A null screen is rejected before the old screen is touched, so the current screen stays
        // valid.
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");

        // The old screen is paused and disposed, then the new one is resumed and updated once with
        // a zero delta before it becomes current, so it has run an update before its first frame.
        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        screen.update(0);
        this.screen = screen;
    }

    @Override
    public void showToast(String message) {
        // The toast is posted to the UI thread so that game-loop code can call this method from
        // another thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText((Activity) appContext, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        });
    }

    public String getString() {
        return getString();
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back opens a confirmation dialog instead of finishing the activity at once.
            exitGameDialog();
        } catch (Exception e) {
            System.out.println("Error!");
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    public void exitGameDialog() {
        final String dialogTitle = this.getString(R.string.exit_game);
        final String dialogText = this.getString(R.string.are_you_sure);
        final String dialogNo = this.getString(R.string.no_string);
        final String dialogYes = this.getString(R.string.yes_string);
        // The dialog is built on the stored context with the AppCompat light alert theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        builder.setIcon(R.drawable.logo);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogText);
        builder.setNegativeButton(dialogNo, new DialogInterface.OnClickListener() {

            // No does nothing extra, because the dialog closes itself when a button is pressed.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(dialogYes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity leads to onPause with isFinishing() true, which disposes
                // the current screen.
                try {
                    ((Activity) appContext).finish();
                } catch (Exception e) {
                    System.out.println("Error!");
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }
        });
        builder.create().show();
    }

    void hideNavigation() {
        View decorView = this.getWindow().getDecorView();
        // Sticky immersive flags hide the status and navigation bars, and a swipe shows them only
        // briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again whenever focus comes back, for example after a dialog
        // closes, because the bars can reappear in the meantime.
        if (hasFocus)
            hideNavigation();
    }

    /**
     * Decodes in two passes, opening the asset twice because the first stream is used up: first
     * bounds only, then the real decode with a power-of-two sample size. For a 2000×1500 asset and
     * a 400×300 target the halves are 1000×750; the loop doubles to 2 (1000>400 and 750>300), then
     * to 4 (500>400 and 375>300), and stops at 250, so the result is about 500×375. An IOException
     * gives null.
     */
    Bitmap bitmapFromAssets(String file, int width, int height) {
        InputStream stream;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            options.inJustDecodeBounds = true;
            stream = getAssets().open(file);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            // Calculate inSampleSize
            options.inSampleSize = 1;
            if (options.outHeight > height || options.outWidth > width) {
                final int halfHeight = options.outHeight / 2;
                final int halfWidth = options.outWidth / 2;
                while ((halfHeight / options.inSampleSize) > height && (halfWidth / options.inSampleSize) > width) {
                    options.inSampleSize *= 2;
                }

            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            stream = getAssets().open(file);
            Bitmap b = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return b;
        } catch (IOException e) {
        }
        return null;
    }

    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // image path on external storage
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

            // create bitmap screen capture
            View rootView = this.getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only long enough to copy it into a new bitmap, which is
            // then saved as a JPEG at quality 100; any failure is only printed.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showInterstitial() {
        // Nothing happens when ads are disabled; otherwise the ad is shown on the UI thread.
        if (!RemoveAdsEntitlement.adsEnabled(this)) return;
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null){
                    interstitialAd.show((Activity) appContext);
                    Log.d("ADMOB", "The ad tried to show.");
                }
                else{
                    // When no ad is ready, a load is started so that a later call can show one.
                    loadAd();
                    Log.d("ADMOB", "The ad failed to show.");
                }
            }
        });
    }
}
