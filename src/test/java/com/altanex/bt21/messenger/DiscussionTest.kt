/*
 * Robolectric tests of the discussion screen, timed by advancing the main looper's clock with
 * idle. The first test walks one French scenario branch. The asks arrive with the bip playing, and
 * Send stays disabled until all of them are in. Then the chosen answer posts, the next ask
 * follows, and Send at the branch's end closes the discussion. The second test turns the bip off
 * and checks that the back arrow shows an ad and returns to the tabs.
 */
package com.altanex.bt21.messenger

import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altanex.bt21.messenger.ui.DiscussionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiscussionTest {

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.discussionListView)

    /** The newest row, once a frame has laid it out. */
    private fun MainActivity.newest(): View {
        // The 50 ms let the pending layout pass run, so the view holder at position 0 exists.
        idle(50)
        return list().findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** The bip player's state: PREPARED until a line has started it. */
    private fun DiscussionFragment.bip() = shadowOf(mediaPlayer).state

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun asksArriveInChosenLanguageAnswerPostsAndBranchEnds() {
        val main = launchApp().get()
        // Row 1 of page 0 in French, so the test reads scenario entry 1 and its "_fr" arrays.
        main.openDiscussion(0, 1, language = R.id.frOption)
        val node = App.scenario!!.getJSONObject(1)
        val ask = node.getJSONArray("ask_fr")
        val send = main.findViewById<View>(R.id.discussionSend)

        // After 1500 ms the first ask is on screen and the bip player has left PREPARED.
        idle(1500)
        assertNotEquals(PREPARED, (main.shown() as DiscussionFragment).bip())
        // The scenario's "${username}" becomes "Ann", the name openTabList typed.
        assertEquals(ask.getString(0).replace("\${username}", "Ann"), main.newest().text(R.id.msgText))
        assertFalse(send.isEnabled)
        // The remaining asks come 1000 ms apart; with 3 asks, this waits 2000 ms more.
        idle(1000 * (ask.length() - 1L))
        // Only the asks are in the list so far, so the item count equals the number of asks.
        assertEquals(ask.length(), main.list().adapter!!.itemCount)
        assertTrue(send.isEnabled)
        assertEquals(View.GONE, main.findViewById<View>(R.id.writingImg).visibility)
        assertEquals(App.profiles[1].thumb, shadowOf(main.newest().findViewById<ImageView>(R.id.msgThumb).drawable).createdFromResId)

        // Send opens a choice dialog whose first schoice row carries the first answer of
        // children[1].
        send.performClick()
        val choice = ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.schoice)
        val answer = node.getJSONArray("children").getJSONObject(1)
        assertEquals(answer.getJSONArray("answer_fr").getString(0), choice.text(R.id.schoiceText))
        // Tapping the choice posts that answer as the newest row.
        choice.performClick(); idle()
        assertEquals(answer.getJSONArray("answer_fr").getString(0), main.newest().text(R.id.msgText))
        // 1500 ms later the first ask of that answer's first child has arrived.
        idle(1500)
        val next = answer.getJSONArray("children").getJSONObject(0).getJSONArray("ask_fr").getString(0)
        assertEquals(next, main.newest().text(R.id.msgText))

        // At the end of the branch, Send only shows the end toast, and the leave label appears.
        send.performClick()
        assertEquals("Your discussion has ended!", ShadowToast.getTextOfLatestToast())
        val leave = main.findViewById<TextView>(R.id.leaveDiscussion)
        assertEquals("Leave discussion", leave.text)
        leave.performClick(); idle()
        assertTrue(main.shown() is TabListFragment)
    }

    @Test
    fun withBipOffBackArrowShowsAdAndReturnsToTabs() {
        val main = launchApp().get()
        // With rated "N", each closed interstitial is counted in showRate.
        MainActivity.rated = "N"
        main.openDiscussion(0, 0)
        main.findViewById<Switch>(R.id.bipMediaEnabled).isChecked = false
        idle(1500)
        // With the switch off, the player is never started and stays PREPARED.
        assertEquals(PREPARED, (main.shown() as DiscussionFragment).bip())
        idle(5000)
        main.findViewById<View>(R.id.goBack).performClick(); idle()
        // A count of 1 shows that one ad was shown and closed on the way back.
        assertEquals(1, MainActivity.showRate)
        assertTrue(main.shown() is TabListFragment)
    }
}
