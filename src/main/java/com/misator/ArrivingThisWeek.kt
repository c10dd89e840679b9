package com.misator

import rx.android.schedulers.AndroidSchedulers

class ArrivingThisWeek : ComicListFragment() {

    override fun onStart() {
        super.onStart()
        // toList delivers every line in one batch, and observeOn moves delivery to the main
        // thread, since the lines are read on an io thread.
        ComicListInteractor.instance.arrivingThisWeek()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { addAllComics(it) }
    }
}
