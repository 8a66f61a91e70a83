/*
 * Shows each profile as a list row with its thumbnail, name and function from the item_profile
 * layout. getView reuses convertView when the list recycles a row. It sets all three fields on
 * every call, so nothing from the row's previous profile stays visible.
 */
package com.altanex.bt21.messenger.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.altanex.bt21.messenger.R
import com.altanex.bt21.messenger.model.Profile

class ProfileListAdapter(private val context: Activity, private val profiles: ArrayList<Profile>) :
        ArrayAdapter<Profile>(context, R.layout.item_profile, profiles) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: context.layoutInflater.inflate(R.layout.item_profile, parent, false)
        row.findViewById<ImageView>(R.id.profileThumb).setImageResource(profiles[position].thumb)
        row.findViewById<TextView>(R.id.profileName).text = profiles[position].name
        row.findViewById<TextView>(R.id.profileFunction).text = profiles[position].function
        return row
    }
}
