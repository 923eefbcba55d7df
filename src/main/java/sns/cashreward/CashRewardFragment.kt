package sns.cashreward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RestrictTo
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import sns.webui.WebUiFragment

/**
 * A wrapper fragment that shows URL from a live config.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CashRewardFragment constructor(
    viewModelFactory: ViewModelProvider.Factory
) : Fragment() {

    /**
     * The factory comes through the constructor, so the fragment manager must recreate this
     * fragment through a factory, not a no-arg constructor.
     */
    private val viewModel: CashRewardViewModel by viewModels {
        viewModelFactory
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.sns_fragment_cashreward, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skip when state is restored, because the fragment manager re-adds the web UI child
        // itself and adding it again would stack a duplicate. For the same reason only the first
        // URL is taken, not those of a later config.
        if (childFragmentManager.findFragmentByTag(TAG_WEBUI_FRAGMENT) == null) {
            LiveDataUtils.observeObservable(viewModel.url.take(1), viewLifecycleOwner) { url ->
                childFragmentManager.commit {
                    setReorderingAllowed(true)
                    add(
                        R.id.sns_webui,
                        WebUiFragment().apply {
                            // Passes the URL to the web UI fragment under the "arguments:url" key.
                            arguments = bundleOf("arguments:url" to url)
                        },
                        TAG_WEBUI_FRAGMENT
                    )
                }
            }
        }

        // Every config failure shows the same short generic toast, and the cause value is ignored.
        LiveDataUtils.observeObservable(viewModel.error, viewLifecycleOwner) {
            Toast.makeText(
                requireContext(),
                R.string.sns_cash_reward_url_error_unknown,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {

        private const val TAG_WEBUI_FRAGMENT = "fragments:webui"
    }
}
