/*
 * Feeds the shared interactor hand-made streams of lines and checks how it splits them. The first
 * line becomes the date, with its quotes stripped. Lines up to a new-printings marker arrive this
 * week, lines up to a reorders marker are new printings, and the rest are reorders. The markers
 * match in any case.
 */
package com.misator

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable

/** Under Robolectric, as RxJava looks for Android; the shared interactor gets its stream back after each test. */
@RunWith(RobolectricTestRunner::class)
class ComicListInteractorTest {

    /**
     * The interactor is one shared instance, so whatever stream it held before any test changed it
     * is kept in served.
     */
    private val interactor = ComicListInteractor.instance
    private val served = interactor.comics

    @After
    fun serveTheListAgain() {
        // Without this, the next test would read this test's hand-made list.
        interactor.comics = served
    }

    /**
     * Blocks until the stream completes and gathers every line; a stream that never completes
     * would hang here.
     */
    private fun Observable<String>.all() = toList().toBlocking().single()

    @Test
    fun theDateLineIsUnquotedAndTheMarkersMatchIgnoringCase() {
        interactor.comics = Observable.from(listOf("\"1/6/2027\"", "A", "A2", "New Printings", "B", "REORDERS", "C"))
        assertEquals("1/6/2027", interactor.getDate().toBlocking().single())
        assertEquals(listOf("A", "A2"), interactor.arrivingThisWeek().all())
        assertEquals(listOf("B"), interactor.newPrintings().all())
        assertEquals(listOf("C"), interactor.reorders().all())
    }

    @Test
    fun withoutReordersNewPrintingsRunToTheEndAndReordersIsEmpty() {
        // With no reorders marker, new printings take B and B2 to the end, and reorders completes
        // without emitting, which gives an empty list.
        interactor.comics = Observable.from(listOf("1/6/2027", "A", "NEW PRINTINGS", "B", "B2"))
        assertEquals(listOf("B", "B2"), interactor.newPrintings().all())
        assertEquals(emptyList<String>(), interactor.reorders().all())
    }
}
