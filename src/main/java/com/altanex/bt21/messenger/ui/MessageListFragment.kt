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

class MessageListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_message_list, container, false)

        //list of every profile
        view.findViewById<ListView>(R.id.messageListView).adapter = ProfileListAdapter(requireActivity(), App.profiles)

        view.findViewById<ListView>(R.id.messageListView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            // newMsg is true for this entry point, so the discussion reads App.profiles.
            openDiscussion(position, true)
        }
        return view
    }
}
