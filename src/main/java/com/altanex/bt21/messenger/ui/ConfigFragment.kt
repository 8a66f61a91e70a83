/*
 * Shows a language picker with three cards and a banner ad, then moves on to the tab screen. Each
 * card click makes only its own check image visible, hides the other two and stores the choice in
 * App.lang. The Next button swaps TabListFragment into hostFragment.
 */
package com.altanex.bt21.messenger.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.altanex.bt21.messenger.App
import com.altanex.bt21.messenger.R
import com.altanex.bt21.messenger.TabListFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ConfigFragment : Fragment(), View.OnClickListener {


    /**
     * Lang config
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_config, container, false)

        // All three cards share this fragment's onClick, which tells them apart by view id.
        view.findViewById<CardView>(R.id.enOption).setOnClickListener (this)
        view.findViewById<CardView>(R.id.frOption).setOnClickListener (this)
        view.findViewById<CardView>(R.id.arOption).setOnClickListener (this)
        view.findViewById<Button>(R.id.nextToMain).setOnClickListener (object: View.OnClickListener{
            override fun onClick(view: View?) {
                // The replace is not added to the back stack, so Back does not return to this
                // screen. activity!! throws if the fragment is detached.
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.hostFragment, TabListFragment())
                transaction.commit()
            }

        })


        val adRequest = AdRequest.Builder().build()
        // The banner loads a default request once each time the view is created.
        view.findViewById<AdView>(R.id.adView).loadAd(adRequest)

        return view
    }


    override fun onClick(clickedView: View?) {
        // Ids other than the three cards fall through with no effect, and a null view throws at
        // !!.
        when(clickedView!!.id){
            R.id.enOption -> {
                requireView().findViewById<ImageView>(R.id.enCheck).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.frCheck).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.arCheck).visibility = View.GONE
                // Only App.lang keeps the choice. onCreateView does not set the check marks from
                // App.lang, so they are not restored when the view is recreated.
                App.lang = App.Lang.EN
            }
            R.id.frOption -> {
                requireView().findViewById<ImageView>(R.id.enCheck).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.frCheck).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.arCheck).visibility = View.GONE
                App.lang = App.Lang.FR
            }
            R.id.arOption -> {
                requireView().findViewById<ImageView>(R.id.enCheck).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.frCheck).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.arCheck).visibility = View.VISIBLE
                App.lang = App.Lang.AR
            }
        }
    }

}
