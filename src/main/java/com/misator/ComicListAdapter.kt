/*
 * Shows comic titles as rows with a check box, and keeps two records of which rows are checked.
 * Tapping a row flips its box, then records the row's position in selections and hands the title
 * to the shared ComicListInteractor selection list. On each bind, selections decides whether a row
 * is drawn checked.
 */
package com.misator

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

class ComicListAdapter(val comics: MutableList<String>) : RecyclerView.Adapter<ComicListAdapter.ViewHolder>() {

    /**
     * Row positions, not titles. The fragment saves and restores these across recreation, so they
     * point at whatever titles later load at those positions.
     */
    var selections = ArrayList<Int>()

    override fun getItemCount() = comics.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        // A recycled holder keeps its last box state, so every bind must set it from selections.
        val checked = selections.contains(pos)
        holder.bind(comics[pos], checked) {
            // The flip happens before the box is read, so the branch below sees the state after
            // the tap.
            it.toggleCheckBox()
            val title = it.comicTitle.text.toString()
            if (it.checkBox.isChecked) {
                selections.add(pos)
                ComicListInteractor.instance.addSelection(title)
            } else {
                selections.remove(pos)
                ComicListInteractor.instance.removeSelection(title)
            }
        }
    }

    fun addAll(newComics: List<String>) {
        // Each start of the page reloads the whole list, so it replaces what an earlier start added.
        comics.clear()
        comics.addAll(newComics)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val comicTitle = view.findViewById(R.id.txtComicTitle) as TextView
        val checkBox: CheckBox = view.findViewById(R.id.checkBox) as CheckBox

        fun bind(comic: String, isChecked: Boolean, itemClick: (ViewHolder) -> Unit) {
            comicTitle.text = comic
            checkBox.isChecked = isChecked
            // The listener is replaced on each bind, so a holder only ever acts for the row it
            // currently shows.
            itemView.setOnClickListener { itemClick(this) }
        }

        fun toggleCheckBox() {
            checkBox.isChecked = !checkBox.isChecked
        }
    }
}
