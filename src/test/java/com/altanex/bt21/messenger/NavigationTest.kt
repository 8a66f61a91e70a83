/*
 * Helpers that drive the first screens as a user would, also used by the other test classes, plus
 * tests of those screens. openTabList types a name, picks a language and reaches the tab list.
 * tapRow selects a tab and clicks a row, and openDiscussion chains the two. The tests cover the
 * name check, the language checks, the tab labels and badge, the ad on every second selection of
 * Messages, and rows on both pages opening the matching discussion.
 */
package com.altanex.bt21.messenger

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.altanex.bt21.messenger.ui.ConfigFragment
import com.altanex.bt21.messenger.ui.DiscussionFragment
import com.altanex.bt21.messenger.ui.NameFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Opens the tab list as a user does: a name, then the language screen's Next. */
fun MainActivity.openTabList(name: String = "Ann", language: Int = R.id.enOption): View {
    findViewById<EditText>(R.id.nameInput).setText(name)
    // idle() after each transition lets the fragment commit run before the next findViewById.
    findViewById<View>(R.id.nameNext).performClick(); idle()
    findViewById<View>(language).performClick()
    findViewById<View>(R.id.nextToMain).performClick(); idle()
    return findViewById(R.id.tabLayout)
}

/**
 * The fragment now shown in hostFragment, or null when there is none.
 */
fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.hostFragment)

/** Taps a row of the list on the given page of the tab list, as a user opens a discussion. */
fun MainActivity.tapRow(page: Int, row: Int) {
    findViewById<TabLayout>(R.id.tabLayout).getTabAt(page)!!.select(); idle()
    // Page 0 holds messageListView and every other page holds contactListView; the search starts
    // at the ViewPager, which holds the pages.
    val list = findViewById<ViewPager>(R.id.viewPager).findViewById<ListView>(if (page == 0) R.id.messageListView else R.id.contactListView)
    // performItemClick with the row's view, position and id runs the list's OnItemClickListener.
    list.performItemClick(list.getChildAt(row), row, row.toLong()); idle()
}

fun MainActivity.openDiscussion(page: Int, row: Int, language: Int = R.id.enOption) {
    openTabList(language = language); tapRow(page, row)
}

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun emptyNameIsRefusedAndATypedOneIsStored() {
        val main = launchApp().get()
        val input = main.findViewById<EditText>(R.id.nameInput)
        for (name in listOf("  ", "Ann")) {
            input.setText(name)
            main.findViewById<View>(R.id.nameNext).performClick(); idle()
            // For "  " the screen stays NameFragment and isBlank is true; for "Ann" both are
            // false, so the equality holds both times.
            assertTrue(main.shown() is NameFragment == name.isBlank())
        }
        // The blank try's toast is still the latest one.
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast())
        assertEquals("Ann", App.username)
        assertTrue(main.shown() is ConfigFragment)
    }

    @Test
    fun languageCardShowsOnlyItsCheckAndNextOpensTabs() {
        val main = launchApp().get()
        main.findViewById<EditText>(R.id.nameInput).setText("Ann")
        main.findViewById<View>(R.id.nameNext).performClick(); idle()
        main.findViewById<View>(R.id.frOption).performClick()
        assertEquals(App.Lang.FR, App.lang)
        // Only frCheck is visible after choosing French.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
                listOf(R.id.enCheck, R.id.frCheck, R.id.arCheck).map { main.findViewById<View>(it).visibility })
        main.findViewById<View>(R.id.nextToMain).performClick(); idle()
        assertTrue(main.shown() is TabListFragment)
    }

    @Test
    fun tabsHaveLabelsBadgeAndEverySecondMessagesSelectionShowsAd() {
        val main = launchApp().get()
        MainActivity.rated = "N" // counts closed interstitials in showRate
        val tabs = main.openTabList() as TabLayout
        assertEquals(listOf("Contacts", "Messages"), (0..1).map { tabs.getTabAt(it)!!.text })
        // The badge shows randomProfileNb as text.
        assertEquals(App.randomProfileNb.toString(), main.findViewById<TextView>(R.id.badgeNb).text)
        // Messages is selected once and the tabs return to Contacts; no ad has shown yet.
        tabs.getTabAt(1)!!.select(); tabs.getTabAt(0)!!.select()
        assertEquals(0, MainActivity.showRate)
        // The second selection of Messages brings the ad, counted as 1.
        tabs.getTabAt(1)!!.select()
        assertEquals(1, MainActivity.showRate)
    }

    @Test
    fun contactsPageListsEveryProfileAndOpensItsDiscussion() {
        val main = launchApp().get()
        main.openTabList()
        // The Contacts page's messageListView has one row per profile.
        assertEquals(App.profiles.size, main.findViewById<ListView>(R.id.messageListView).adapter.count)
        main.tapRow(0, 2)
        assertTrue(main.shown() is DiscussionFragment)
        // Row 2 opens the discussion headed with profile 2's name.
        assertEquals(App.profiles[2].name, main.findViewById<TextView>(R.id.profileName).text)
    }

    @Test
    fun messagesPageListsNewMessagesAndOpensItsDiscussion() {
        val main = launchApp().get()
        main.openTabList()
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select(); idle()
        // The Messages page shows randomProfileNb rows, and its last row opens the last of
        // newMsgProfiles.
        assertEquals(App.randomProfileNb, main.findViewById<ListView>(R.id.contactListView).childCount)
        main.tapRow(1, App.randomProfileNb - 1)
        assertEquals(App.newMsgProfiles.last().name, main.findViewById<TextView>(R.id.profileName).text)
    }
}
