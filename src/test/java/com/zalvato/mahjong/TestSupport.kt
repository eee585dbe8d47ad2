package com.zalvato.mahjong

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zalvato.mahjong.framework.Input.TouchEvent
import com.zalvato.mahjong.framework.impl.AndroidGame
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** Runs the main looper's due work, `ms` of its clock on. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The app's default preferences, as the settings screen writes them. */
fun prefs() = RuntimeEnvironment.getApplication()
    .getSharedPreferences(Settings.defaultPrefFileName, Context.MODE_PRIVATE)

fun composeRoot(v: View): ViewRootForTest? {
    if (v is ViewRootForTest) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
    return null
}

private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

/** The texts of an activity's composed screen. */
fun texts(activity: Activity): List<String> =
    all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

/** Clicks the composed control that shows `text`. */
fun click(activity: Activity, text: String) {
    val node = all(composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)
        .first { n -> n.config.contains(SemanticsActions.OnClick) &&
            all(n).any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** Types `text` into the composed text field labelled `label`. */
fun enter(activity: Activity, label: String, text: String) {
    val node = all(composeRoot(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)
        .first { n -> n.config.contains(SemanticsActions.SetText) &&
            all(n).any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true } }
    node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    idle()
}

/** Starts the menu, as the launcher does. */
fun startMenu(): MainActivity = menu().get()

/** Starts the menu with `intent` (e.g. an invite link), as Android does; its controller. */
fun menu(intent: Intent? = null): ActivityController<MainActivity> {
    // AndroidViewModelFactory keeps the first Application it is given, and each test has a new one.
    AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle(500) }
}

/** Gives the device a network with internet access. */
fun online() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/**
 * Starts the activity the menu started last, as Android would. For MahjongGame the render thread
 * is stopped once it is up, so that [frames] runs the loop on the test's thread, frame by frame.
 */
fun startNext(from: Activity): Activity {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    val intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    val controller = Robolectric.buildActivity(cls, intent).setup()
    val activity = controller.get()
    lastStarted = controller
    if (activity is AndroidGame) AndroidGame.renderView.pause()
    idle()
    return activity
}

private var lastStarted: ActivityController<*>? = null

/** What Android does once the activity [startNext] started last has finished: pause, stop, destroy. */
fun closeFinished(activity: Activity) {
    val controller = lastStarted!!
    check(controller.get() === activity && activity.isFinishing)
    lastStarted = null
    controller.pause().stop().destroy()
    idle()
}

/** Runs `n` frames of the game loop: the current screen's update and present, then the UI thread. */
fun frames(game: AndroidGame, n: Int = 1, delta: Float = 1 / 30f) = repeat(n) {
    game.currentScreen.update(delta)
    game.currentScreen.present(delta)
    idle(33)
}

/** A touch on the game's view at virtual (x, y), as a finger sends it. */
fun touch(game: AndroidGame, x: Int, y: Int, type: Int = TouchEvent.TOUCH_UP) {
    val view = AndroidGame.renderView
    val action = when (type) {
        TouchEvent.TOUCH_DOWN -> MotionEvent.ACTION_DOWN
        TouchEvent.TOUCH_DRAGGED -> MotionEvent.ACTION_MOVE
        else -> MotionEvent.ACTION_UP
    }
    val t = SystemClock.uptimeMillis()
    val ev = MotionEvent.obtain(t, t, action, x / AndroidGame.lbScaleX, y / AndroidGame.lbScaleY, 0)
    view.dispatchTouchEvent(ev)
    ev.recycle()
}

/** The value at `path` in the realtime database stand-in, read as the app reads it. */
fun dbGet(path: String): Any? {
    var v: Any? = null
    FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(s: DataSnapshot) { v = s.value }
        override fun onCancelled(e: DatabaseError) {}
    })
    idle(1)
    return v
}

/** Writes `value` at `path` in the database stand-in, as another player's app would. */
fun dbSet(path: String, value: Any?) { FirebaseDatabase.getInstance().reference.child(path).setValue(value) }
