package com.misator

import rx.android.schedulers.AndroidSchedulers

class Reorders : ComicListFragment() {

    override fun onStart() {
        super.onStart()

        // toList() gathers every reorder before one addAllComics call, and that call runs on the
        // main thread.
        ComicListInteractor.instance.reorders()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addAllComics(it)
                })
    }
}
