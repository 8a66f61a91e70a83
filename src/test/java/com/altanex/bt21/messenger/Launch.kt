package com.altanex.bt21.messenger

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Pumps the main looper, so posted and delayed work runs. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("kotlinsharedpreference", Context.MODE_PRIVATE)

/**
 * Starts the app as the launcher does: the splash screen, then the MainActivity it starts.
 * The app's static state is reset first, since Robolectric keeps it between tests.
 */
fun launchApp(rated: String? = null): ActivityController<MainActivity> {
    // Gives MediaPlayer.create a playable track, as a device would.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    App.username = ""; App.lang = App.Lang.EN; App.bgMusicEnabled = true; App.bgMusicPosition = 0
    MainActivity.clicks = 0; MainActivity.showRate = 0; MainActivity.rated = null
    if (rated != null) prefs().edit().putString("rated", rated).commit()
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    idle(1000)
    val intent = shadowOf(splash).nextStartedActivity
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
}
