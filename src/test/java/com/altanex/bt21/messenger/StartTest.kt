/*
 * Tests of the splash screen. On first launch it stores "N" as the rating in preferences without
 * copying it to MainActivity.rated. After 1000 ms it loads one scenario per profile, starts
 * MainActivity and finishes when paused. A later launch copies the stored rating, and
 * shuffleJsonArray returns distinct entries cut to the profile count.
 */
package com.altanex.bt21.messenger

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstLaunchStoresNLoadsScenariosAndOpensMain() {
        // Clears static state that Robolectric keeps between tests, so this launch's own loading
        // is observed.
        App.scenario = null
        MainActivity.rated = null
        val controller = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals("N", prefs().getString("rated", null))
        assertNull(MainActivity.rated)
        // Nothing starts before the splash delay has passed.
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        idle(1000)
        // The loaded scenario array holds one entry per profile.
        assertEquals(App.profiles.size, App.scenario!!.length())
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        controller.pause()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun laterLaunchCopiesStoredRating() {
        launchApp(rated = "Y")
        assertEquals("Y", MainActivity.rated)
    }

    @Test
    fun scenariosAreShuffledAndCutToProfileCount() {
        // Ten entries with ids 0 to 9.
        val all = JSONArray((0 until 10).map { JSONObject().put("id", it) })
        val cut = Robolectric.buildActivity(SplashScreenActivity::class.java).get().shuffleJsonArray(all)
        val ids = (0 until cut.length()).map { cut.getJSONObject(it).getInt("id") }
        // With, say, 4 profiles, the result holds 4 different ids, all taken from 0 to 9.
        assertEquals(App.profiles.size, ids.toSet().size)
        assertTrue(ids.all { it in 0 until 10 })
    }
}
