package com.misator

import java.io.InputStreamReader
import java.net.URL
import rx.Observable
import rx.observables.StringObservable
import rx.schedulers.Schedulers

class ComicListInteractor private constructor() {
    private object Holder { val instance = ComicListInteractor() }

    companion object {
        /**
         * Holder builds the single instance on first access, so every tab shares one stream and
         * one selection list.
         */
        val instance: ComicListInteractor by lazy { Holder.instance }
    }

   val comicsUrl: URL = URL("https://comics.example/atw.txt")
    var comics: Observable<String> = Observable.empty<String>()
    var selections = arrayListOf<String>()

    init {
        // Each subscriber opens the URL again and reads it on an io thread, and the reader is closed
        // when the read ends or the subscriber leaves; blank lines never reach subscribers.
        comics = Observable.just(comicsUrl)
                    .subscribeOn(Schedulers.io())
                    .map { InputStreamReader(it.openStream()) }
                    .flatMap { reader -> StringObservable.using({ reader }, { StringObservable.byLine(StringObservable.from(it)) }) }
                    .filter(String::isNotBlank)
    }

    // The first line of the list holds the date
    fun getDate(): Observable<String> {
        // Quotes are stripped from the first non-blank line; an empty stream ends in an error
        // here.
        return comics
                .first()
                .map { it.replace("\"", "") }
                .first()
    }

    /**
     * skip(1) drops the date line; lines run up to the case-insensitive marker, which is excluded.
     */
    fun arrivingThisWeek(): Observable<String> {
        return comics
                .skip(1)
                .takeWhile { !it.equals("NEW PRINTINGS", true) }
    }

    /**
     * The second skip(1) drops the marker line itself; output stops before "Reorders".
     */
    fun newPrintings(): Observable<String> {
        return comics
                .skip(1)
                .skipWhile { !it.equals("new printings", true) }
                .skip(1)
                .takeWhile { !it.equals("Reorders", true) }
    }

    /**
     * Without a "Reorders" line this emits nothing.
     */
    fun reorders(): Observable<String> {
        return comics
                .skip(1)
                .skipWhile { !it.equals("Reorders", true) }
                .skip(1)
    }

    fun addSelection(comic: String) {
        selections.add(comic)
    }

    fun removeSelection(comic: String) {
        selections.remove(comic)
    }

    fun getSelection(): List<String> {
        return selections
    }
}
