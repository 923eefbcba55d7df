package com.meetme.broadcast.service

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.renmezo.calrivex.R

/**
 * A failed request of the next date filter sheet: a short notice. [index] tells which observer
 * of its owner this is.
 */
class BroadcastServiceObserver(private val fragment: Fragment, private val index: Int) : Observer<Throwable> {

    override fun onChanged(value: Throwable) {
        Toast.makeText(fragment.requireContext(), R.string.sns_error_unknown, Toast.LENGTH_SHORT).show()
    }
}
