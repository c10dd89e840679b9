/*
 * Shows the titles arriving this week: on each start it loads them off the main thread and fills
 * the list in one batch.
 */
package com.misator

import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

class ArrivingThisWeek : ComicListFragment() {

    override fun onStart() {
        super.onStart()
        subscription = ComicListInteractor.instance.arrivingThisWeek()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ addAllComics(it) }, { Timber.e(it) })
    }
}
