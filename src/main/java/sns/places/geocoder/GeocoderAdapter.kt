/*
 * Supplies address suggestions to an auto-complete view. The filter, built on first use, runs a
 * geocoder name lookup off the main thread, keeps matches that have a locality, wraps them as
 * GeoResultItem and publishes them into the adapter's list. publishResults refills the list only
 * when performFiltering returned GeoFilterResults; any other result leaves it empty and
 * invalidates the data set.
 */
package sns.places.geocoder

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.widget.ArrayAdapter
import android.widget.Filter
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

internal class GeocoderAdapter(context: Context)
    : ArrayAdapter<GeoResultItem>(context, android.R.layout.simple_list_item_1, android.R.id.text1) {

    private val items = BehaviorSubject.createDefault(false)
    /**
     * Deferred until the first getFilter call, so the geocoder is created only once suggestions
     * are requested and is reused for every later query.
     */
    private val filterLazy: Lazy<GeoFilter> = lazy {
        val geocoder = Geocoder(context, Locale.getDefault())
        GeoFilter(geocoder)
    }

    override fun getFilter(): Filter {
        return filterLazy.value
    }

    private inner class GeoFilter(private val geocoder: Geocoder) : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence {
            return if (resultValue is Address) {
                resultValue.getAddressLine(0)
            } else {
                super.convertResultToString(resultValue)
            }
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint yields plain FilterResults, so publishResults clears the list.
            if (constraint == null) {
                return FilterResults()
            }
            // At most five matches are requested; a null reply counts as no matches.
            val results = geocoder.getFromLocationName(constraint.toString(), 5)
                    ?: emptyList()

            val resultItems = results
                    .filter { it.locality != null }
                    .map { GeoResultItem(it) }
            return GeoFilterResults(resultItems)
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            clear()
            if (results is GeoFilterResults) {
                addAll(results.items)
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }

        private inner class GeoFilterResults(val items: List<GeoResultItem>) : FilterResults() {
            init {
                this.values = items
                this.count = items.size
            }
        }
    }
}
