/*
 * Builds a two-page ViewPager under a TabLayout, with the pages held by ViewPageStateAdapter
 * through the child fragment manager. Selecting the tab at position 1 counts selections in
 * MainActivity.clicks and shows MainActivity's interstitial ad on every even count. Tab titles,
 * icons and a badge are set in a posted block, since they need the tabs that setupWithViewPager
 * creates. That block then makes the tab at position 1 wrap its content.
 */
package com.altanex.bt21.messenger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.altanex.bt21.messenger.ui.ContactListFragment
import com.altanex.bt21.messenger.ui.MessageListFragment
import com.altanex.bt21.messenger.ui.ViewPageStateAdapter
import com.google.android.material.tabs.TabLayout

class TabListFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_tab_list, container, false)

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        val adapter = ViewPageStateAdapter(childFragmentManager)

        adapter.addFragment(MessageListFragment())
        adapter.addFragment(ContactListFragment())

        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter


        //show an ad every 2 time on contacts list
        view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(tab?.position == 1){
                    // The counter is increased before the test, so counts 1, 3 and 5 show nothing,
                    // while counts 2, 4 and 6 show the ad.
                    MainActivity.clicks++
                    if(MainActivity.clicks % 2 == 0){
                        MainActivity.interstitialAd.show()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })


        //set tab name
        view.findViewById<TabLayout>(R.id.tabLayout).post{

            // Tabs exist only after this call, so the getTabAt calls below must follow it. Their
            // !! would throw if the adapter had fewer than two pages.
            view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(
                requireView().findViewById<ViewPager>(
                    R.id.viewPager
                )
            )
            view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.setText("Contacts").setIcon(R.drawable.ic_contacts)
            view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.setText("Messages").setIcon(R.drawable.ic_msg)

            //set notification red circle
            val tabTextView = LayoutInflater.from(requireContext()).inflate(R.layout.tab_item_badge, null)
            tabTextView.findViewById<TextView>(R.id.badgeNb).text = App.randomProfileNb.toString()
            // setCustomView shows the badge layout in place of the tab's default title and icon
            // views.
            view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.setCustomView(tabTextView)

            setTabWidthAsWrapContent(view.findViewById<TabLayout>(R.id.tabLayout), 1)

        }



        return view
    }

    /**
     * Makes the tab at tabPosition wrap its content instead of sharing the width
     */
    private fun setTabWidthAsWrapContent(tabLayout: TabLayout, tabPosition: Int) {
        // Relies on the TabLayout's first child being the LinearLayout that holds one view per
        // tab. A weight of zero plus WRAP_CONTENT stops that tab from taking an equal share of the
        // width, and reassigning layoutParams requests a new layout.
        val layout = tabLayout.getChildAt(0) as LinearLayout
        val layoutParams = layout.getChildAt(tabPosition).layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 0f
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        layout.getChildAt(tabPosition).layoutParams = layoutParams
    }

}
