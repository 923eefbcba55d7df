/*
 * Shows the coffee reward places to visit in the date night send card dialog. After the base view
 * setup, it observes the view model's places list for the view's lifecycle. It handles only the
 * first non-null list, then detaches the observer so later emissions leave the text unchanged. It
 * makes the places view visible via applyFlag and joins the places into bulleted lines.
 */
package io.wondrous.sns.nextdate.datenight.sendcard

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.applyFlag

class DateNightCoffeeRewardCardDialog : DateNightSendCardDialog() {

    companion object

    private val viewModel by viewModels<DateNightCoffeeRewardViewModel> { viewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val placesToVisitView = view.findViewById<TextView>(R.id.sns_dn_send_card_places_to_visit)

        val bullet = getString(R.string.sns_date_night_coffee_reward_gift_card_list_bullet)

        viewModel.nextDateLiveData.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(result: Any?) {
                // Reads the current value once and stops observing after the first non-null one
                viewModel.nextDateLiveData.value?.let {
                    viewModel.nextDateLiveData.removeObserver(this)

                    val placesList = it

                    placesToVisitView.applyFlag(true)
                    // For places A and B with bullet b, the prefix and separator give the text bA,
                    // a newline, then bB.
                    placesToVisitView.text = placesList.joinToString(
                        separator = "\n$bullet",
                        prefix = bullet
                    )
                }
            }
        })
    }
}
