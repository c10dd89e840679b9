/*
 * Drives MainActivity under Robolectric and checks the screen end to end: the date, the tab names
 * and each list page's titles, ticking rows into the interactor's selection, the first-start name
 * dialog, the profile page and its save, and the order mail. Some tests swap the interactor's
 * stream for a counting subject or an error. Because the singleton outlives each test, its stream
 * is put back after each test and its selections are cleared before each one. Pages load their
 * list on an io thread, so assertions wait through waitFor or rows first.
 */
package com.misator

import android.app.AlertDialog
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import rx.Observable
import rx.subjects.PublishSubject
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit builds a fresh test instance per test, so each test gets its own controller and
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * This is a getter, not a stored value, because controller.recreate puts a new activity behind
     * the controller.
     */
    private val activity get() = controller.get()

    /**
     * This is read while the test instance is built, before any test body replaces the stream.
     */
    private val served = ComicListInteractor.instance.comics

    @Before
    fun noSelections() = ComicListInteractor.instance.selections.clear()

    @After
    fun serveTheListAgain() {
        ComicListInteractor.instance.comics = served
    }

    /**
     * A profile given here is saved before setup, so onCreate already finds a name; with none,
     * nothing is saved and the first-start state stays.
     */
    private fun start(profile: String? = null, store: String = "Downtown") {
        // The activity does not exist yet, so the preferences are reached through the application.
        profile?.let { PreferencesInteractor(RuntimeEnvironment.getApplication()).saveProfile(it, store) }
        controller.setup()
    }

    private fun selectTab(position: Int) {
        activity.findViewById<TabLayout>(R.id.tabTypes).getTabAt(position)!!.select()
        waitFor { true }
    }

    /**
     * Reads the saved name and store back through a fresh PreferencesInteractor, as one list for a
     * single assertEquals.
     */
    private fun saved() = PreferencesInteractor(activity).let { listOf(it.getPullBoxName(), it.getPullBoxStore()) }

    @Test
    fun startShowsTheListDateAndFourTabs() {
        start()
        val date = activity.findViewById<TextView>(R.id.txtListDate)
        waitFor { date.text.isNotEmpty() }
        assertEquals("12/16/2026", date.text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tabTypes)
        assertEquals(listOf("Arriving This Week", "New Printings", "Re-Orders", "Profile"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun arrivingThisWeekShowsTheTitlesBeforeNewPrintings() {
        start()
        assertEquals(listOf("Night Harbor #12", "Iron Lantern #3", "Starfall Saga Vol. 2"), activity.rows().map { it.title })
        // Nothing starts ticked, since noSelections emptied the shared selection.
        assertFalse(activity.rows()[0].box.isChecked)
    }

    @Test
    fun backFromAnotherAppTheListShowsEachTitleOnce() {
        start("Alex")
        activity.rows()
        // This takes the activity through a full trip away and back, which reads the list again.
        // Three rows afterwards means the second read replaced the first rows rather than adding
        // to them.
        controller.pause().stop().restart().start().resume()
        Thread.sleep(2000) // the list, read again on an io thread
        waitFor { true }
        assertEquals(3, activity.rows().size)
    }

    @Test
    fun aStoppedPageLetsGoOfItsListAndAClosedScreenOfTheDate() {
        var reading = 0
        // reading counts live subscriptions: it goes up on subscribe and down on unsubscribe. The
        // subject never emits or completes, so a subscription ends only when the screen drops it.
        ComicListInteractor.instance.comics = PublishSubject.create<String>().doOnSubscribe { reading++ }.doOnUnsubscribe { reading-- }
        start("Alex")
        selectTab(2)
        assertEquals(4, reading) // the date and the three list pages
        controller.pause().stop()
        // After stop, only the date's subscription is left, and destroy ends that one.
        assertEquals(1, reading)
        controller.destroy()
        assertEquals(0, reading)
    }

    @Test
    fun aListThatCannotBeReadLeavesTheAppRunning() {
        // Every read fails at once with an IOException.
        ComicListInteractor.instance.comics = Observable.error(IOException("no network"))
        val thread = Thread.currentThread()
        val before = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Collects any error that reaches the main thread's uncaught handler; the test passes only
        // if none arrives.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            start("Alex")
            selectTab(2)
        } finally {
            // The earlier handler comes back even if setup throws, so later tests keep their
            // normal crash reporting.
            thread.uncaughtExceptionHandler = before
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun newPrintingsShowsTheTitlesBeforeReorders() {
        start()
        selectTab(1)
        assertEquals(listOf("Night Harbor #11 2nd Printing", "Paper Moths #1 3rd Printing"), activity.rows().map { it.title })
    }

    @Test
    fun reOrdersShowsTheTitlesAfterReorders() {
        start()
        selectTab(2)
        assertEquals(listOf("Iron Lantern #1", "Quiet Town Omnibus"), activity.rows().map { it.title })
    }

    @Test
    fun tabsAndSwipesMoveThePagerAndOnlyProfileShowsSave() {
        start()
        val pager = activity.findViewById<ViewPager>(R.id.pagerComicType)
        val tabs = activity.findViewById<TabLayout>(R.id.tabTypes)
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // The save action stays hidden while a list page is on screen.
        assertFalse(menu.findItem(R.id.action_save_profile).isVisible)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        waitFor { true }
        assertEquals(3, pager.currentItem)
        assertTrue(menu.findItem(R.id.action_save_profile).isVisible)
        // Setting the pager directly acts as a swipe: the tab follows, and the save action hides
        // again.
        pager.currentItem = 1
        waitFor { true }
        assertEquals(1, tabs.selectedTabPosition)
        assertFalse(menu.findItem(R.id.action_save_profile).isVisible)
    }

    @Test
    fun aTapTogglesTheRowsTitleAndARecreatedListKeepsItTicked() {
        start("Alex")
        // Tapping anywhere on the row toggles it and records its title in the interactor's
        // selection.
        activity.rows()[1].performClick()
        assertTrue(activity.rows()[1].box.isChecked)
        assertEquals(listOf("Iron Lantern #3"), ComicListInteractor.instance.getSelection())
        // After recreate, the row is still ticked, because the interactor that holds the
        // selections outlives the activity.
        controller.recreate()
        assertTrue(activity.rows()[1].box.isChecked)
        activity.rows()[1].performClick()
        assertFalse(activity.rows()[1].box.isChecked)
        assertEquals(emptyList<String>(), ComicListInteractor.instance.getSelection())
    }

    @Test
    fun firstStartAsksForTheNameAndDoneSavesItAndShowsTheProfile() {
        start()
        // No profile was saved, so setup shows this dialog; Robolectric resets shadow state
        // between tests, so it is this test's dialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Profile Setup", shadowOf(dialog).title)
        dialog.findViewById<EditText>(R.id.editPullBoxName).setText("Alex")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        // The store comes from the app, since start saved nothing in this test.
        assertEquals(listOf("Alex", "Downtown"), saved())
        // After Done, the pager moves to the profile page at index 3.
        assertEquals(3, activity.findViewById<ViewPager>(R.id.pagerComicType).currentItem)
    }

    @Test
    fun aSavedNameMeansNoDialog() {
        start("Alex")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun theProfilePageShowsTheSavedProfileAndSaveStoresTheEdits() {
        start("Alex", "West Side")
        selectTab(3)
        val name = activity.findViewById<EditText>(R.id.pullboxName)
        val store = activity.findViewById<Spinner>(R.id.spinnerStore)
        assertEquals("Alex", name.text.toString())
        assertEquals("West Side", store.selectedItem)
        name.setText("Sam")
        // Index 2 of the store array is North Side, as the check below shows.
        store.setSelection(2)
        shadowOf(activity).clickMenuItem(R.id.action_save_profile)
        assertEquals(listOf("Sam", "North Side"), saved())
    }

    @Test
    fun aStoreOutsideTheArrayLeavesTheFirstStoreShown() {
        // Uptown matches no entry in the store array, so the spinner stays at position 0.
        start("Alex", "Uptown")
        selectTab(3)
        assertEquals(0, activity.findViewById<Spinner>(R.id.spinnerStore).selectedItemPosition)
    }

    @Test
    fun sendMailsTheSelectedTitlesToTheShopThroughAChooser() {
        start("Alex", "West Side")
        activity.rows()[0].performClick()
        activity.rows()[2].performClick()
        shadowOf(activity).clickMenuItem(R.id.action_send)
        // The app starts a chooser, and the email intent it offers rides in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("orders@shop.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Alex's Pullbox", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is a line naming the pullbox and store, a blank line, and then rows 0 and 2,
        // each title followed by a newline.
        assertEquals("Please add the following to Alex's Pullbox at the West Side location.\n\n" +
                "Night Harbor #12\nStarfall Saga Vol. 2\n", email.getStringExtra(Intent.EXTRA_TEXT))
    }
}
