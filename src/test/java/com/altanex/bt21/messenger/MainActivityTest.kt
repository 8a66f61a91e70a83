/*
 * Robolectric tests of MainActivity's shell around the discussions: the background-music service
 * and its toggle, the drawer's links, the rating dialog that follows closed interstitials, Back
 * handling and keyboard hiding. Each test starts from launchApp, which resets the app's static
 * state. Effects are read through shadows: started and stopped services, started intents, toasts
 * and dialogs.
 */
package com.altanex.bt21.messenger

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.altanex.bt21.messenger.service.MediaService
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Store link that both the rate item and the end of the share text must carry.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.example.chatapp"

    /**
     * Each call takes the next started activity off the shadow's queue, so the calls must follow
     * the menu actions in the same order.
     */
    private fun MainActivity.openedUrl() = shadowOf(this).nextStartedActivity.dataString

    @Test
    fun musicToggleAndPauseStopAndRestartTheService() {
        val controller = launchApp()
        val main = controller.get()
        val service = MediaService::class.java.name
        // Launching the activity starts MediaService.
        assertEquals(service, shadowOf(main).nextStartedService.component!!.className)
        val toggle = main.findViewById<Switch>(R.id.bgMusicToggle)
        toggle.isChecked = false
        assertFalse(App.bgMusicEnabled)
        assertEquals(service, shadowOf(main).nextStoppedService.component!!.className)
        // Empties the started-services queue, so the next read is the start caused by turning the
        // toggle back on.
        shadowOf(main).clearStartedServices()
        toggle.isChecked = true
        assertTrue(App.bgMusicEnabled)
        assertEquals(service, shadowOf(main).nextStartedService.component!!.className)

        // Pausing the activity stops the service and shows a toast.
        controller.pause()
        assertEquals("Background music is paused", ShadowToast.getTextOfLatestToast())
        assertEquals(service, shadowOf(main).nextStoppedService.component!!.className)
    }

    @Test
    fun serviceLoopsFromSavedPositionStaysStickyAndStoresItOnDestroy() {
        launchApp()
        // Set after launch and before create, so the new service resumes from 120.
        App.bgMusicPosition = 120
        // create followed by a first startCommand, as when the system starts the service.
        val controller = Robolectric.buildService(MediaService::class.java, Intent()).create().startCommand(0, 1)
        // A sticky restart after the process was killed hands in no intent.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 2))
        val player = controller.get().mediaPlayer!!
        assertTrue(player.isLooping && player.isPlaying)
        // Playback resumes at the saved 120 ms and loops.
        assertEquals(120, player.currentPosition)
        // Advances the clock 30 ms, so the playing position is 120 + 30 = 150, which destroy
        // writes back to App.bgMusicPosition.
        SystemClock.sleep(30)
        controller.destroy()
        assertEquals(150, App.bgMusicPosition)
    }

    @Test
    fun toolbarOpensDrawerAndItsItemsOpenTheirPages() {
        val main = launchApp().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toolbar's toggle item opens the drawer.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.toggleNavigationDrawer, 0)
        // 40 steps of 16 ms (640 ms), each followed by computeScroll, let the drawer's slide
        // finish before isDrawerOpen is checked.
        repeat(40) { idle(16); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(Gravity.START))

        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Each link item starts an activity whose data is the page's address.
        menu.performIdentifierAction(R.id.appsMenuItem, 0)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", main.openedUrl())
        menu.performIdentifierAction(R.id.rateMenuItem, 0)
        assertEquals(store, main.openedUrl())
        menu.performIdentifierAction(R.id.policyMenuItem, 0)
        assertEquals("https://privacy-policy.example/", main.openedUrl())
        menu.performIdentifierAction(R.id.shareMenuItem, 0)
        // Share starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(store))
    }

    /** Shows and so closes the interstitial count times; returns the latest dialog. */
    private fun closeAds(count: Int): Dialog? {
        // show() on a loaded interstitial calls onAdClosed at once, so each repeat stands for one
        // closed ad. The result is null when no dialog was shown.
        repeat(count) { MainActivity.interstitialAd.show() }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun fourthClosedAdAsksForRatingAndRateOpensStore() {
        val main = launchApp(rated = "N").get()
        // With rated "N", the first three closed ads bring no dialog and the fourth brings the
        // rating dialog.
        assertNull(closeAds(3))
        val dialog = closeAds(1)!!
        dialog.findViewById<View>(R.id.rateBtn).performClick()
        // Rate stores "Y", opens the store page and dismisses the dialog.
        assertEquals("Y", prefs().getString("rated", null))
        assertEquals(store, main.openedUrl())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun notNowOnlyClosesAndUnsetRatingNeverAsks() {
        val main = launchApp(rated = "N").get()
        val dialog = closeAds(4)!!
        // Not now dismisses the dialog, keeps "N" and starts no activity.
        dialog.findViewById<View>(R.id.notNowBtn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("N", prefs().getString("rated", null))
        assertNull(shadowOf(main).nextStartedActivity)

        // ShadowDialog.reset drops the earlier dialog, so the null result shows that four closed
        // ads bring no dialog while rated is null.
        MainActivity.rated = null
        ShadowDialog.reset()
        assertNull(closeAds(4))
    }

    @Test
    fun backLeavesDiscussionThenKeepsTabList() {
        val main = launchApp().get()
        main.openDiscussion(0, 0)
        // The first Back leaves the discussion for the tab list; a second Back moves the task to
        // the back instead of finishing the activity.
        main.onBackPressed(); idle()
        assertTrue(main.shown() is TabListFragment)
        assertFalse(shadowOf(main).isTaskMovedToBack)
        main.onBackPressed(); idle()
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)
    }

    @Test
    fun touchHidesKeyboard() {
        val main = launchApp().get()
        val input = main.findViewById<EditText>(R.id.nameInput)
        input.requestFocus()
        shadowOf(main).setCurrentFocus(input) // Robolectric does not track the activity's focus
        val keyboard = main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(input, 0)
        // An ACTION_DOWN anywhere on the activity hides the soft keyboard.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
    }
}
