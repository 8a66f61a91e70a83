package com.altanex.bt21.messenger.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.altanex.bt21.messenger.App
import com.altanex.bt21.messenger.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ContactListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_contact_list, container, false)

        //ad
        val adRequest = AdRequest.Builder().build()
        view.findViewById<AdView>(R.id.adView).loadAd(adRequest)

        //list
        view.findViewById<ListView>(R.id.contactListView).adapter = ProfileListAdapter(requireActivity(), ArrayList(App.newMsgProfiles))

        view.findViewById<ListView>(R.id.contactListView).onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // newMsg is false for this entry point.
                openDiscussion(position, false)
            }
        }
        return  view
    }


}

/**
 * Opens the discussion with the profile at row position of App.profiles (newMsg true) or of
 * App.newMsgProfiles (newMsg false).
 */
fun Fragment.openDiscussion(position: Int, newMsg: Boolean) {
    val bundle = Bundle()
    // The row position is passed as profileId.
    bundle.putInt("profileId", position)
    bundle.putBoolean("newMsg", newMsg)

    val discussion = DiscussionFragment()
    discussion.arguments = bundle
    val transaction = activity!!.supportFragmentManager.beginTransaction()
    // Enter, exit, pop-enter and pop-exit animations, so going back reverses the
    // slide.
    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
    // Added to the back stack so Back returns to the tab list.
    transaction.addToBackStack(null)
    transaction.replace(R.id.hostFragment, discussion)
    transaction.commit()
}
