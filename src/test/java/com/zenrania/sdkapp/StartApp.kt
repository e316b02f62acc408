package com.zenrania.sdkapp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.Host
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start, as a user would see it: `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Robolectric creates the Application; the launcher opens as the launcher intent opens it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        /** The host's part: the device key store, before the Application starts. */
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @Test fun start() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // setup() runs create, start and resume, as a launch does.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        val screen = launcher.window.decorView
        printTexts(screen)

        // Two seconds reach the launcher's timed start of the web screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("opened: " + shadowOf(launcher).nextStartedActivity?.component?.className)

        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        // The decor view is measured and laid out at the bitmap's size first, so draw has a size
        // to render at.
        screen.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        screen.layout(0, 0, 480, 800)
        screen.draw(Canvas(bitmap))
        // Relative to the working directory; the target folder must already exist.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png")
    }

    private fun printTexts(view: View) {
        // Walks the view tree depth first, printing only texts that are shown.
        if (view is TextView && view.isShown) println("text: " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
