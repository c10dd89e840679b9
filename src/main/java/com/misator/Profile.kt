/*
 * The profile page: on each onStart it fills the store spinner from the stores array, then loads
 * the saved name and store into the views. The toolbar's save action writes the current field and
 * spinner values back. setHasOptionsMenu lets the activity's save item reach this fragment's
 * onOptionsItemSelected.
 */
package com.misator

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import kotlinx.android.synthetic.main.fragment_profile.*

import timber.log.Timber

class Profile : Fragment(), AdapterView.OnItemSelectedListener {

    var prefsInteractor : PreferencesInteractor? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val layout: View = inflater.inflate(R.layout.fragment_profile, container, false)
        // Created here, so prefsInteractor is null before onCreateView; each use goes through a
        // safe call.
        prefsInteractor = PreferencesInteractor(context)

        setHasOptionsMenu(true)
        return layout
    }

    override fun onStart() {
        super.onStart()

        // The adapter is set before loadProfile so that setSelection has items to select.
        spinnerStore.adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line,
                resources.getStringArray(R.array.stores))

        spinnerStore.onItemSelectedListener = this

        loadProfile()
    }

    override fun onOptionsItemSelected(item: MenuItem?) = when (item?.itemId) {
        R.id.action_save_profile -> {
            saveProfile()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    fun loadProfile() {
        Timber.e("Name : %s", prefsInteractor?.getPullBoxName())
        pullboxName.setText(prefsInteractor?.getPullBoxName())

        val store = prefsInteractor?.getPullBoxStore()
        // Indexes 0 to 2 are taken to match the order of the stores array. A store that matches no
        // case, such as the empty string for an unsaved profile, leaves the spinner where it was.
        when {
            store.equals("Downtown", true) -> spinnerStore.setSelection(0)
            store.equals("West Side") -> spinnerStore.setSelection(1)
            store.equals("North Side") -> spinnerStore.setSelection(2)
        }
    }

    fun saveProfile() {
        // The store is saved as the selected entry's text, which is the text loadProfile matches
        // against.
        prefsInteractor?.saveProfile(pullboxName.text.toString(), spinnerStore.selectedItem.toString())
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Nothing is done on a change; the spinner's value is read only when the profile is saved.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
