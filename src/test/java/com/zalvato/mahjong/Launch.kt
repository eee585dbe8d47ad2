package com.zalvato.mahjong

import android.app.Activity
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import com.zalvato.mahjong.framework.impl.AndroidGame
import com.zalvato.mahjong.framework.impl.AndroidGraphics
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The app's start under Robolectric (not part of the plain test run):
 * `mvn -B -q test -Dtest=Launch` starts the manifest's launcher activity as Android would and
 * prints what its screen shows. With `-Dlaunch=game [-Dframes=N]` it starts MahjongGame from the
 * menu's "New game" instead, runs N frames of its loop (default 300, in real time) and prints the
 * texts the last frame drew. Where native graphics run (x86_64) it also writes
 * target/launch/<name>.png.
 */
@RunWith(Launch.Runner::class)
class Launch {
    /** Native graphics (real pixels) where Robolectric has them: x86_64 only. */
    class Runner(k: Class<*>) : RobolectricTestRunner(k.also {
        if (nativeGraphics) System.setProperty("robolectric.graphicsMode", "NATIVE")
    })

    companion object {
        val nativeGraphics = System.getProperty("os.arch") in setOf("amd64", "x86_64")
    }

    private fun picture(name: String, draw: (Canvas) -> Unit, width: Int, height: Int) {
        if (!nativeGraphics || width <= 0 || height <= 0) return
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp))
        val file = File("target/launch/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: $file)")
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
        val menu = startMenu()
        click(menu, menu.getString(R.string.menu_new_game))
        val game = startNext(menu) as AndroidGame
        val graphics = Recording(game.assets, AndroidGame.frameBufferRef)
        AndroidGame::class.java.getDeclaredField("graphics").apply { isAccessible = true }.set(game, graphics)
        var drawn = listOf<String>()
        repeat(Integer.getInteger("frames", 300)) {
            graphics.texts.clear()
            frames(game)
            if (graphics.texts.isNotEmpty()) drawn = graphics.texts.toList() // the last frame that drew
            Thread.sleep(33) // the game times its states by the real clock
        }
        println("== ${game.currentScreen.javaClass.simpleName} (${GameScreen.state})")
        drawn.filter { it.isNotBlank() }.forEach { println("  $it") }
        val frame = AndroidGame.frameBufferRef
        picture("MahjongGame", { it.drawBitmap(frame, 0f, 0f, null) }, frame.width, frame.height)
    }

    @Test
    fun start() {
        if (System.getProperty("launch") == "game") return game()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: return println("The manifest names no launcher activity yet.")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle(500)
        println("== ${cls.simpleName}")
        texts(activity).forEach { println("  $it") }
        val view = activity.window.decorView
        picture(cls.simpleName, { view.draw(it) }, view.width, view.height)
    }
}
