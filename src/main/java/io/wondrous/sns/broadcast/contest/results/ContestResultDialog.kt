/*
 * Shows one contest result in a dialog: the place, the diamond reward and a banner that opens the
 * contest site. Every value comes from the ContestResultsArgs in the fragment's data argument,
 * which onViewCreated and onDismiss each read again. On dismissal the contest id goes back with
 * RESULT_OK through FragmentUtils.deliverResult under the "extras:contestId" key.
 * ContestResultsFragment sets itself as this dialog's target and reads that key to store the id as
 * viewed. The image loader is injected through createInjector.
 */
package io.wondrous.sns.broadcast.contest.results

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.os.getDataArg
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import javax.inject.Inject
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.contest.view.ContestBannerView
import io.wondrous.sns.fragment.SnsDialogDaggerFragment

internal class ContestResultDialog : SnsDialogDaggerFragment<ContestResultDialog>() {

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.SnsSimpleFragmentDialogStyle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sns_contest_results_dialog, container, false)

    /**
     * Runs on any dismissal, not only the OK button, so the contest id is reported however the
     * dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val data = Intent()
        val args = requireArguments().getDataArg<ContestResultsArgs>()
        FragmentUtils.deliverResult(this, Activity.RESULT_OK, data.putExtra("extras:contestId", args.contestId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments().getDataArg<ContestResultsArgs>()
        view.findViewById<TextView>(R.id.contest_result_place).text = args.position.toString()
        val diamonds = view.findViewById<TextView>(R.id.contest_result_diamonds)
        // "%,d" groups digits for the default locale, so 12345 shows as 12,345 in English locales.
        diamonds.text = String.format("%,d", args.diamondAmountReward)
        val contestBannerView = view.findViewById<ContestBannerView>(R.id.contest_banner_view)
        // With a banner URL, the loader shows a placeholder. Without a URL, the default banner is
        // set as the background directly.
        args.banner?.let {
            val imageOptions = ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder().apply {
                placeholderResId = R.drawable.sns_contest_result_banner_placeholder
            })
            imageLoader.loadImage(
                it,
                contestBannerView.imageView,
                imageOptions
            )
        } ?: contestBannerView.imageView.setBackgroundResource(R.drawable.sns_contest_banner)

        // Tapping the banner passes siteUrl to whichever app handles ACTION_VIEW for that Uri.
        contestBannerView.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(args.siteUrl))) }
        view.findViewById<Button>(R.id.button_ok).setOnClickListener { dismiss() }
    }

    /**
     * This injector fills imageLoader, which must be set before onViewCreated reaches the banner
     * branch.
     */
    override fun createInjector(): FragmentInjector<ContestResultDialog> = FragmentInjector {
        Injector.get(requireContext()).inject(it)
    }

    companion object
}
