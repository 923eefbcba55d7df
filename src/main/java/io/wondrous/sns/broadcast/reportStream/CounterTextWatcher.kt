/*
 * Recolors the character counter of the fragment's details input layout after each edit, using the
 * error color once the text length equals the maximum this watcher was built with and the normal
 * counter color otherwise.
 */
package io.wondrous.sns.broadcast.reportStream

import android.text.Editable
import android.text.TextWatcher

import de.renmezo.calrivex.R
import androidx.core.content.ContextCompat

class CounterTextWatcher(
    private val fragment: ReportStreamDetailsFragment,
    private val maxLength: Int
) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.addDetailsInputLayout.run {
            setCounterTextColor(
                ContextCompat.getColorStateList(
                    fragment.requireContext(),
                    when {
                        // Only an exact match turns the counter red: with maxLength 300, 300
                        // characters gives the error color and 299 the normal one, and a null
                        // Editable never matches.
                        s?.length == maxLength -> R.color.sns_report_stream_add_details_error_color
                        else -> R.color.sns_report_stream_add_details_counter_color
                    })
            )
        }
    }
}
