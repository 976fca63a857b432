/*
 * Starts MainActivity on an emptied store and checks that the activation screen's welcome text and
 * start button exist. It then draws the window's decor view into a bitmap and saves it as a PNG
 * under target.
 */
package com.example.rutasonrisafsb

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J1: the Activity starts the app; on a fresh store it shows activation. Also the README's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * Order 0 clears the store before the Activity rule launches the Activity.
     */
    @get:Rule(order = 0) val store = ClearStore()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshStoreShowsActivationAndSavesTheWindow() {
        rule.onNodeWithText("Bienvenidos a La Ruta de la Sonrisa").assertExists()
        rule.onNodeWithText("Comenzar aventura").assertExists()
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the draw
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/main-activity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
