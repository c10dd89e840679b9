package com.misator

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until done holds (the list is read on an io thread), for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    do {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    } while (!done() && System.currentTimeMillis() < end)
}

/** The pager's page on screen: FragmentStatePagerAdapter marks only it user-visible. */
fun AppCompatActivity.currentPage(): Fragment = supportFragmentManager.fragments.first { it.userVisibleHint }
