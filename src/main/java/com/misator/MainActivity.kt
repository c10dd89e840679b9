/*
 * Hosts a view pager of comic lists with a tab strip kept in sync with it, a date line fed by an
 * Rx stream, and a send action that emails the current selection. If no pullbox name is stored, a
 * first-run dialog asks for one, saves it and moves the pager to page 3. Every tab change calls
 * invalidateOptionsMenu, so onCreateOptionsMenu shows the save-profile item only while page 3 is
 * current. The date subscription is kept so that onDestroy can release it.
 */
package com.misator

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.AlertDialogBuilder

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import timber.log.Timber

class MainActivity : AppCompatActivity() {

    /**
     * This is an array because Intent.EXTRA_EMAIL expects a String array.
     */
    val RECIPIENT = arrayOf("orders@shop.example")
    val pagerAdapter = ComicPagerAdapter(supportFragmentManager)
    val listInteractor: ComicListInteractor = ComicListInteractor.instance
    /**
     * This stays null until setListDate runs; the safe call in onDestroy covers that case.
     */
    var dateSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Timber.plant(Timber.DebugTree())

        setSupportActionBar(toolbar)
        // The pager is given its adapter before the profile check runs, because the dialog's Done
        // button sets pagerComicType.currentItem.
        setupTabPager()

        setListDate()

        checkProfileData()
    }

    override fun onDestroy() {
        dateSubscription?.unsubscribe()
        super.onDestroy()
    }

    fun checkProfileData() {
        val prefs = PreferencesInteractor(this)

        // PreferencesInteractor returns an empty string for a name that was never saved, so the
        // dialog appears only until a profile is stored.
        if (prefs.getPullBoxName().isEmpty()) {

            val dialog = layoutInflater.inflate(R.layout.dialog_profile, null)
            val pullboxName = dialog.findViewById<EditText>(R.id.editPullBoxName)

            AlertDialogBuilder(this).builder
                    .setTitle("Profile Setup")
                    .setView(dialog)
                    .setPositiveButton("Done") { dialogInterface, i ->
                        prefs.saveProfile(pullboxName.text.toString(), "Downtown")
                        pagerComicType.currentItem = 3
                    }
                    .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)

        val saveItem = menu?.findItem(R.id.action_save_profile)
        // This runs again on each invalidateOptionsMenu call from onTabSelected, so the save item
        // follows the current page.
        saveItem?.isVisible = pagerComicType.currentItem == 3

        return true
    }

    /**
     * Only action_send is handled here; other items go to the super call, which passes them on to
     * fragments such as Profile for action_save_profile.
     */
    override fun onOptionsItemSelected(item: MenuItem?) = when (item?.itemId) {
        R.id.action_send -> {
            sendSelection()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun setListDate() {
        // The result is moved to the main thread before it touches txtListDate. An error is only
        // logged, and the date text is left as it was.
        dateSubscription = ComicListInteractor.instance.getDate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
            txtListDate.text = it
        }, { Timber.e(it) })
    }

    private fun setupTabPager() {
        pagerComicType.adapter = pagerAdapter

        // Swiping the pager updates the tab strip, and the listener below turns tab clicks back
        // into page changes.
        pagerComicType.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabTypes))
        tabTypes.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are matched by title, ignoring case. A null tab gives the string "null",
                // and any title not matched, such as the profile tab, selects page 3. For example,
                // "re-orders" selects page 2.
                val title = tab?.text.toString()

                when {
                    title.equals("Arriving This Week", true) -> pagerComicType.currentItem = 0
                    title.equals("New Printings", true) -> pagerComicType.currentItem = 1
                    title.equals("Re-orders", true) -> pagerComicType.currentItem = 2
                    else -> pagerComicType.currentItem = 3
                }

                invalidateOptionsMenu()
            }
        })
    }

    fun sendSelection() {

        val prefs = PreferencesInteractor(this)

        // A saved name X gives "X's Pullbox", which is used both as the subject and in the body.
        val pullbox = String.format("%s's Pullbox", prefs.getPullBoxName())

        val email = Intent(Intent.ACTION_SEND)
        email.putExtra(Intent.EXTRA_EMAIL, RECIPIENT)
        email.putExtra(Intent.EXTRA_SUBJECT, pullbox)

        email.type = "plain/text"

        val text = StringBuilder()
        // The body starts with a request line that names the pullbox and the stored store,
        // followed by a blank line.
        text.append(String.format("Please add the following to %s at the %s location.\n\n", pullbox, prefs.getPullBoxStore()))

        // Each selected entry is added on its own line; an empty selection sends only the request
        // line.
        listInteractor.getSelection().forEach {
            text.append(it)
            text.append('\n')
        }

        email.putExtra(Intent.EXTRA_TEXT, text.toString())
        // A chooser lets the user pick which app sends the message.
        startActivity(Intent.createChooser(email, "Send your email with:"))
    }
}
