/*
 * Selects each tab in turn and prints the page's view tree as text, after waiting until the page
 * has children. Checkboxes print as [x] or [ ], edit fields as their hint and text, spinners as
 * the chosen store, and other text as is.
 */
package com.misator

import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The app's start, not a test (surefire runs it only when named: mvn test -Dtest=Start): MainActivity
 * under Robolectric against the list stand-in, printing what each tab's page shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val date = activity.findViewById<TextView>(R.id.txtListDate)
        waitFor { date.text.isNotEmpty() }
        println("List of ${date.text}")
        // A dialog appears only when no name is saved yet; if one does, its title is printed.
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("Dialog: ${shadowOf(it).title}") }
        val tabs = activity.findViewById<TabLayout>(R.id.tabTypes)
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            // The page view can still be null or childless right after select. If it stays so past
            // ten seconds, view!! below throws on null.
            waitFor { activity.currentPage().view.let { it is ViewGroup && it.childCount > 0 } }
            println("== ${tabs.getTabAt(i)!!.text}")
            show(activity.currentPage().view!!)
        }
    }

    private fun show(view: View) {
        // Branch order matters: CheckBox and EditText are TextViews and Spinner is a ViewGroup, so
        // each comes before its parent type. A checkbox prints without a newline, so its row's
        // title lands on the same line. Other views print nothing.
        when (view) {
            is CheckBox -> print(if (view.isChecked) "[x] " else "[ ] ")
            is EditText -> println("${view.hint}: ${view.text}")
            is TextView -> println(view.text)
            is Spinner -> println("Store: ${view.selectedItem}")
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
