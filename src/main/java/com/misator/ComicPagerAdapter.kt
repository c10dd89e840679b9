/*
 * Supplies the pager's four pages. tabs gives both the page count and each tab's title. getItem
 * creates a new list or profile fragment for each position.
 */
package com.misator

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class ComicPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    val tabs = listOf("Arriving This Week", "New Printings", "Re-Orders", "Profile")

    /**
     * Positions must follow the order of tabs; anything past 2 becomes Profile.
     */
    override fun getItem(position: Int): Fragment {
        if (position == 0)
            return ArrivingThisWeek()
        else if (position == 1)
            return NewPrintings()
        else if (position == 2)
            return Reorders()
        else
            return Profile()
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position]
    }

}
