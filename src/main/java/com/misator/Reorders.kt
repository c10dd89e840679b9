/*
 * Shows the re-orders list: on each onStart, the emitted comics are gathered into one list on the
 * main thread and passed to addAllComics.
 */
package com.misator

import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

class Reorders : ComicListFragment() {

    override fun onStart() {
        super.onStart()

        subscription = ComicListInteractor.instance.reorders()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addAllComics(it)
                }, { Timber.e(it) })
    }
}
