package com.misator

import android.support.design.widget.TabLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheListDateAndFourTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val date = activity.findViewById<TextView>(R.id.txtListDate)
        waitFor { date.text.isNotEmpty() }
        assertEquals("12/16/2026", date.text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tabTypes)
        assertEquals(listOf("Arriving This Week", "New Printings", "Re-Orders", "Profile"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
