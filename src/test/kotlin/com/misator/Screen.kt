/*
 * Helpers the screen tests share to wait for a page's io-thread load and to reach the page on
 * screen and its rows.
 */
package com.misator

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until done holds (the list is read on an io thread), for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    // do-while makes one pass even when done already holds, so waitFor { true } still runs pending
    // main-looper work.
    do {
        Thread.sleep(10)
        // Sleeping lets the io thread run; idling then runs main-looper work due within the next
        // 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    } while (!done() && System.currentTimeMillis() < end)
}

/** The pager's page on screen: FragmentStatePagerAdapter marks only it user-visible. */
fun AppCompatActivity.currentPage(): Fragment = supportFragmentManager.fragments.first { it.userVisibleHint }

/** The rows that the list page on screen shows, once its list has loaded. */
fun AppCompatActivity.rows(): List<View> {
    // This throws when the page on screen is not a list page or its list view is not built yet.
    val list = (currentPage() as ComicListFragment).comicsList!!
    waitFor { list.childCount > 0 }
    return (0 until list.childCount).map { list.getChildAt(it) }
}

val View.title get() = findViewById<TextView>(R.id.txtComicTitle).text.toString()
val View.box: CheckBox get() = findViewById(R.id.checkBox)
