/*
 * Hosts GeocoderSearchFragment and relays its pick back to the caller. The fragment posts a result
 * under REQUEST_KEY, and the listener copies that bundle into this activity's result and finishes,
 * so the caller receives the extras unchanged.
 */
package sns.places.geocoder

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import com.meetme.util.androidx.fragment.findOrAddFragment

internal class GeocoderSearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Registered before the fragment is added, with this activity as lifecycle owner, so the
        // listener exists whenever the fragment posts.
        supportFragmentManager.setFragmentResultListener(
                GeocoderSearchFragment.REQUEST_KEY,
                this,
                FragmentResultListener { requestKey, result ->
                    if (requestKey == GeocoderSearchFragment.REQUEST_KEY) {
                        setResult(RESULT_OK, Intent().apply {
                            putExtras(result)
                        })
                        finish()
                    }
                })

        findOrAddFragment(TAG, android.R.id.content) {
            GeocoderSearchFragment().apply {
                // Passing REQUEST_KEY makes the fragment post under the exact key the listener
                // above waits for.
                arguments = bundleOf(GeocoderSearchFragment.ARG_REQUEST_KEY to GeocoderSearchFragment.REQUEST_KEY)
            }
        }
    }

    companion object {
        private const val TAG: String = "sns.geocoder"
    }
}
