/*
 * Plays a scripted chat with one profile, driven by a JSON tree of nodes. Each node's ask lines
 * are shown one by one as incoming messages. The user then picks one of two child answers, which
 * is added as an outgoing message. The scenario then moves to that child's first child, whose ask
 * lines play in turn. The fields scenario, discussionList and mediaPlayer are shared between
 * onCreateView, the click handlers and getAsk. The send and back buttons stay disabled while lines
 * are being played, and getAsk turns them back on after the last line.
 */
package com.altanex.bt21.messenger.ui

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.altanex.bt21.messenger.App
import com.altanex.bt21.messenger.MainActivity
import com.altanex.bt21.messenger.R
import com.altanex.bt21.messenger.model.DiscussionMessage
import com.altanex.bt21.messenger.model.Profile

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class DiscussionFragment : Fragment() {
    var mediaPlayer: MediaPlayer? = null
    var scenario: JSONObject? = null
    val askTag: String
    val answerTag: String
    /**
     * Newest message sits at index 0. With the reversed layout below, index 0 is drawn at the
     * bottom.
     */
    var discussionList = ArrayList<DiscussionMessage>()

    /**
     * Picks the JSON keys by language. Any language other than EN or FR falls through to the _ar
     * keys.
     */
    init {
        askTag = if (App.lang == App.Lang.EN) "ask" else if (App.lang == App.Lang.FR) "ask_fr" else "ask_ar"
        answerTag = if (App.lang == App.Lang.EN) "answer" else if (App.lang == App.Lang.FR) "answer_fr" else "answer_ar"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.discussion_fragment, container, false)

        val discussionSendButton = view.findViewById<ImageButton>(R.id.discussionSend)
        discussionSendButton.isEnabled = false
        val goBack = view.findViewById<ImageButton>(R.id.goBack)
        goBack.isEnabled = false
        val profileId = arguments?.getInt("profileId")
        // A true newMsg flag selects App.profiles, and false selects App.newMsgProfiles.
        val profiles: List<Profile> = (if (arguments?.getBoolean("newMsg")!!) App.profiles else App.newMsgProfiles)
        // profileId is a position in the chosen profile list. It is also used as a position in the
        // App.scenario array below.
        view.findViewById<TextView>(R.id.profileName).text = profiles[profileId!!].name
        view.findViewById<TextView>(R.id.profileFunction).text = profiles[profileId].function
        view.findViewById<ImageView>(R.id.discussionThumb).setImageResource(profiles[profileId].thumb)
        view.findViewById<ImageButton>(R.id.goBack).setOnClickListener {
            MainActivity.interstitialAd.show()
            activity?.onBackPressed()
        }

        val discussionListAdapter = DiscussionListAdapter(requireActivity(), discussionList)
        val llm = LinearLayoutManager(requireContext())
        // Inserting at 0 and then scrolling to 0 keeps the latest message visible at the bottom.
        llm.reverseLayout = true
        view.findViewById<RecyclerView>(R.id.discussionListView).layoutManager = llm
        view.findViewById<RecyclerView>(R.id.discussionListView).adapter = discussionListAdapter


        // The node for this profile holds an ask array in each language and, optionally, a
        // children array.
        scenario = App.scenario?.getJSONObject(profileId)
        // ask the first question
        if (scenario!!.has(askTag))
            // getAsk only schedules the lines and returns at once. The messages appear from 1.5
            // seconds later.
            getAsk(profiles, profileId, discussionListAdapter, llm, view)

        discussionListAdapter.notifyItemInserted(0)
        llm.scrollToPosition(0)

        view.findViewById<ImageButton>(R.id.discussionSend).setOnClickListener {
            // The dialog reads children at positions 0 and 1, so it shows exactly two choices.
            if (scenario!!.has("children")) {
                val dialogView = this.layoutInflater.inflate(R.layout.answer_choice, null)
                val dialogBuilder = AlertDialog.Builder(activity).setView(dialogView)
                val alertDialog: AlertDialog = dialogBuilder.create()

                // choice 1 (first child)
                val fChild: JSONObject = scenario!!.getJSONArray("children").getJSONObject(0)
                // Only the first string of a child's answer array is shown here. The same string
                // is sent when that choice is picked.
                if (fChild.has(answerTag))
                    dialogView.findViewById<TextView>(R.id.fchoiceText).text = fChild.getJSONArray(answerTag).getString(0)

                // choice 2 (second child)
                val sChild: JSONObject = scenario!!.getJSONArray("children").getJSONObject(1)
                if (sChild.has(answerTag))
                    dialogView.findViewById<TextView>(R.id.schoiceText).text = sChild.getJSONArray(answerTag).getString(0)

                dialogView.findViewById<LinearLayout>(R.id.fchoice).setOnClickListener {
                    view.findViewById<ImageButton>(R.id.discussionSend).isEnabled = false
                    // The escaped dollar stops Kotlin string templating, so the literal
                    // ${username} placeholder in the JSON is replaced with the user's name.
                    discussionList.add(0, DiscussionMessage(Calendar.getInstance().time, fChild.getJSONArray(answerTag).getString(0).replace("\${username}", App.username), App.MsgType.OUTGOING_MSG))
                    discussionListAdapter.notifyItemInserted(0)
                    llm.scrollToPosition(0)
                    // The chosen child supplies only the user's answer. The next bot lines come
                    // from that child's own first child.
                    scenario = fChild.getJSONArray("children").getJSONObject(0)
                    getAsk(profiles, profileId, discussionListAdapter, llm, view)
                    alertDialog.dismiss()

                }
                dialogView.findViewById<LinearLayout>(R.id.schoice).setOnClickListener {
                    view.findViewById<ImageButton>(R.id.discussionSend).isEnabled = false
                    discussionList.add(0, DiscussionMessage(Calendar.getInstance().time, sChild.getJSONArray(answerTag).getString(0).replace("\${username}", App.username), App.MsgType.OUTGOING_MSG))
                    discussionListAdapter.notifyItemInserted(0)
                    llm.scrollToPosition(0)
                    scenario = sChild.getJSONArray("children").getJSONObject(0)
                    getAsk(profiles, profileId, discussionListAdapter, llm, view)
                    alertDialog.dismiss()
                }
                alertDialog.show()
            } else {
                Toast.makeText(activity, "Your discussion has ended!", Toast.LENGTH_SHORT).show()
                view.findViewById<TextView>(R.id.leaveDiscussion).text = "Leave discussion"
                view.findViewById<TextView>(R.id.leaveDiscussion).setTextColor(Color.parseColor("#f8ad00"))
                view.findViewById<TextView>(R.id.leaveDiscussion).setOnClickListener {
                    MainActivity.interstitialAd.show()
                    activity?.onBackPressed()
                }
            }
        }

        // One bip player per view. It is released in onDestroyView.
        mediaPlayer = MediaPlayer.create(activity, R.raw.bip)!!
        mediaPlayer!!.setVolume(50F, 50F)

        // start animation
        val writingImg: ImageView = view.findViewById(R.id.writingImg)
        // Stopping first makes start play from the first frame even if the indicator was already
        // animating.
        val animationDrawable = writingImg.drawable as AnimationDrawable
        if (animationDrawable.isRunning) animationDrawable.stop()
        animationDrawable.start()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lines still pending in getAsk find no player and play no bip.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Plays the current scenario node's ask lines through one Runnable that reposts itself, using
     * the counter i. The first line appears after 1500 ms and each next one 1000 ms later. For
     * example, three lines appear at 1.5 s, 2.5 s and 3.5 s; after the third, the typing indicator
     * is hidden and send and back are enabled again. The ask array is read when getAsk is called,
     * so changing scenario later does not alter a run already in progress.
     */
    fun getAsk(profiles: List<Profile>, profileId: Int?, discussionListAdapter: DiscussionListAdapter, llm: LinearLayoutManager, view: View){
        val ask: JSONArray = scenario!!.getJSONArray(askTag)
        // The Handler binds to the calling thread's looper. That is the main thread here, so the
        // UI updates in run are allowed.
        val handler = Handler()
        var i = 0
        val r: Runnable = object : Runnable {
            override fun run() {
                view.findViewById<ImageView>(R.id.writingImg).visibility = View.VISIBLE
                view.findViewById<ImageButton>(R.id.discussionSend).isEnabled = false
                view.findViewById<ImageButton>(R.id.goBack).isEnabled = false
                discussionList.add(0, DiscussionMessage(Calendar.getInstance().time, ask.getString(i).replace("\${username}", App.username), App.MsgType.INCOMING_MSG, profiles[profileId!!].thumb))
                discussionListAdapter.notifyItemInserted(0)
                llm.scrollToPosition(0)
                // The bip sounds only while the switch is checked.
                if (view.findViewById<Switch>(R.id.bipMediaEnabled).isChecked) mediaPlayer?.start()
                // Incrementing before the comparison means i already points at the next line when
                // the Runnable is reposted.
                if (++i < ask.length()) {
                    handler.postDelayed(this, 1000)
                } else {
                    view.findViewById<ImageView>(R.id.writingImg).visibility = View.GONE
                    view.findViewById<ImageButton>(R.id.discussionSend).isEnabled = true
                    view.findViewById<ImageButton>(R.id.goBack).isEnabled = true
                }
            }
        }
        handler.postDelayed(r, 1500)
    }
}
