/*
 * Shows the new-printings list: on each onStart, all emitted comics are gathered into one list on
 * the main thread and passed to addAllComics.
 */
package com.misator

import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

class NewPrintings : ComicListFragment() {

    override fun onStart() {
        super.onStart()

        subscription = ComicListInteractor.instance.newPrintings()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addAllComics(it)
                }, { Timber.e(it) })
    }
}
