/*
 * Base class for each tab's list page. It builds the RecyclerView around one adapter that lives as
 * long as the fragment. Subclasses set subscription in onStart and feed the results to
 * addAllComics. onStop unsubscribes it, so each start/stop pair owns one load. Checked row
 * positions go into the saved-state bundle under SELECTIONS and come back in onCreateView.
 */
package com.misator

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import rx.Subscription

abstract class ComicListFragment : Fragment() {

    var comicsList: RecyclerView? = null
    val comicAdapter = ComicListAdapter(ArrayList<String>())
    val SELECTIONS = "SELECTIONS"
    /**
     * The list's subscription: each onStart makes it and onStop ends it.
     */
    var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_comic_list, container, false)

        comicsList = view.findViewById(R.id.listComics) as RecyclerView
        comicsList?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        comicsList?.layoutManager = LinearLayoutManager(context)
        comicsList?.adapter = comicAdapter

        // Null on a first creation, so the adapter keeps its empty or current selections.
        val list = savedInstanceState?.getIntArray(SELECTIONS)
        if (list != null) {
            // Restored before the titles reload, so checks show once matching positions are
            // filled.
            comicAdapter.selections = list.toCollection(ArrayList<Int>())
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            // An empty selection is still saved, as an empty array, which restores as no checks.
            outState.putIntArray(SELECTIONS, comicAdapter.selections.toIntArray())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // Ends the load if it is still running, so a late result does not reach a stopped
        // fragment.
        subscription?.unsubscribe()
        super.onStop()
    }

    fun addAllComics(comics: List<String>) {
        comicAdapter.addAll(comics)
        comicAdapter.notifyDataSetChanged()
    }
}
