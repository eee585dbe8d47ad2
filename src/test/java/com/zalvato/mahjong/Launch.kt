package com.zalvato.mahjong

import android.app.Activity
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import com.zalvato.mahjong.framework.impl.AndroidGame
import com.zalvato.mahjong.framework.impl.AndroidGraphics
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric (not part of the plain test run):
 * `mvn -B -q test -Dtest=Launch` starts the manifest's launcher activity as Android would and
 * prints what its screen shows. With `-Dlaunch=game [-Dframes=N]` it starts MahjongGame as the
 * menu's new-game entry does instead, runs N frames of its loop (default 300) and prints the texts
 * the last frame drew. Where native graphics run (x86_64) it also writes target/launch/<name>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    private val nativeGraphics = System.getProperty("os.arch") in setOf("amd64", "x86_64")

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("== $name")
        composeRoot(activity.window.decorView)?.let { root ->
            texts(root.semanticsOwner.unmergedRootSemanticsNode).forEach { println("  $it") }
        }
        val view = activity.window.decorView
        if (nativeGraphics && view.width > 0 && view.height > 0) {
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bmp))
            val file = File("target/launch/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: $file)")
        }
    }

    /** AndroidGraphics that also keeps the texts a frame draws. */
    class Recording(assets: AssetManager, frame: Bitmap) : AndroidGraphics(assets, frame) {
        val texts = mutableListOf<String>()
        override fun drawText(text: String, x: Int, y: Int, color: Int, size: Int) {
            texts += text; super.drawText(text, x, y, color, size)
        }
        override fun drawText(text: String, x: Int, y: Int, color: Int, size: Int, degrees: Int) {
            texts += text; super.drawText(text, x, y, color, size, degrees)
        }
        override fun drawStyledButton(x: Int, y: Int, width: Int, height: Int, text: String) {
            texts += text; super.drawStyledButton(x, y, width, height, text)
        }
    }

    private fun game() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // The menu's "New game", as a player starts it
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(500)
        val root = composeRoot(menu.window.decorView)!!
        val newGame = menu.getString(R.string.menu_new_game)
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        all(root.semanticsOwner.rootSemanticsNode)
            .first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == newGame } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val intent = shadowOf(menu).nextStartedActivity
        val game = Robolectric.buildActivity(MahjongGame::class.java, intent).setup().get()
        AndroidGame.renderView.pause() // the frames below run on this thread, one at a time
        val graphics = Recording(game.assets, AndroidGame.frameBufferRef)
        AndroidGame::class.java.getDeclaredField("graphics").apply { isAccessible = true }.set(game, graphics)
        repeat(Integer.getInteger("frames", 300)) {
            graphics.texts.clear()
            game.currentScreen.update(1 / 30f)
            game.currentScreen.present(1 / 30f)
            idle(33)
            Thread.sleep(33) // the game times its states by the real clock
        }
        println("== ${game.currentScreen.javaClass.simpleName} (${GameScreen.state})")
        graphics.texts.filter { it.isNotBlank() }.forEach { println("  $it") }
        if (nativeGraphics) {
            val file = File("target/launch/MahjongGame.png").apply { parentFile.mkdirs() }
            file.outputStream().use { AndroidGame.frameBufferRef.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: $file)")
        }
    }

    @Test
    fun start() {
        if (System.getProperty("launch") == "game") return game()
        val app = RuntimeEnvironment.getApplication()
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: return println("The manifest names no launcher activity yet.")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle(500)
        show(activity)
    }
}
