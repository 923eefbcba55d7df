/*
 * Shows a single-line auto-complete field backed by GeocoderAdapter. When a suggestion is tapped,
 * its address is converted to SnsLocation and posted as a fragment result under the key from the
 * arguments. The host must supply ARG_REQUEST_KEY; without it taps post nothing.
 */
package sns.places.geocoder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import de.renmezo.calrivex.R
import io.wondrous.sns.androidx.core.view.focusAndShowKeyboard

internal class GeocoderSearchFragment : Fragment() {

    private lateinit var adapter: GeocoderAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_location_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val editText = view.findViewById<AutoCompleteTextView>(android.R.id.input)

        // Lookups start from the first typed character.
        editText.threshold = 1

        adapter = GeocoderAdapter(requireContext())
        editText.setSingleLine()
        editText.setAdapter(adapter)
        editText.focusAndShowKeyboard()
        editText.setOnItemClickListener { _, _, position, _ ->
            val selected = editText.adapter.getItem(position) as GeoResultItem
            setFragmentResult(arguments?.getString(ARG_REQUEST_KEY) ?: return@setOnItemClickListener, bundleOf(
                    EXTRA_RESULT_LOCATION to selected.address.toSnsLocation()
            ))
        }
    }

    companion object {
        /**
         * Bundle key for the chosen SnsLocation; GeocoderPlacesUiNavigator reads the same key from
         * the returned Intent.
         */
        const val EXTRA_RESULT_LOCATION: String = "sns.location"
        const val ARG_REQUEST_KEY: String = "requestKey"
        const val REQUEST_KEY: String = "sns.location.geocoder"
    }
}
