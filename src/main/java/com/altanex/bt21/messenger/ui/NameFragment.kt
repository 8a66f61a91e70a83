/*
 * First setup screen: the user types a name and moves on to the language screen. Next trims the
 * input. A blank result shows a toast and keeps this screen; otherwise the name is stored in
 * App.username and ConfigFragment replaces this fragment in hostFragment.
 */
package com.altanex.bt21.messenger.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.altanex.bt21.messenger.App
import com.altanex.bt21.messenger.R

class NameFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_name, container, false)

        view.findViewById<Button>(R.id.nameNext).setOnClickListener {
            // trim() makes a name of only spaces count as empty.
            val name = view.findViewById<EditText>(R.id.nameInput).text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(activity, "Please enter your name", Toast.LENGTH_SHORT).show()
            } else {
                // Replaces "${username}" in the discussions.
                App.username = name
                // The transaction is not added to the back stack, so Back does not return to this
                // screen.
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.hostFragment, ConfigFragment())
                transaction.commit()
            }
        }
        return view
    }
}
