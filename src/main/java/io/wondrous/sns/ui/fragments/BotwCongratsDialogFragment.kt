/*
 * Shows a congratulations dialog for a viewer's BotwRank. It reads the rank, avatar URL and
 * streamer name from the arguments, loads the avatar, moves three level-list drawables to the
 * level for that rank, and builds a message in which the rank number takes the rank's color.
 * Injection happens in onAttach, so mImageLoader is set before onViewCreated uses it. When shown,
 * the dialog fills the screen width. After layout, the message can drop one line if it would run
 * past the screen height, and the continue button dismisses the dialog.
 */
package io.wondrous.sns.ui.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.phrase.Phrase
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.di.Injector
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.util.SpanEntry
import io.wondrous.sns.util.Users
import java.util.ArrayDeque
import javax.inject.Inject

class BotwCongratsDialogFragment : SnsDialogFragment() {

    companion object {}

    /**
     * Set by injection in onAttach; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var mImageLoader: ImageLoader

    private lateinit var messageTextView: TextView
    private lateinit var continueButtonView: Button
    private lateinit var profileImageView: ImageView
    private lateinit var crownRingImageView: ImageView
    private lateinit var bannerImageView: ImageView
    private lateinit var decorImageView: ImageView

    /**
     * Starts from the DEFAULT options and adds the default profile icon as the placeholder shown
     * while the avatar loads.
     */
    private val mImageOptions: ImageLoader.ImageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_ic_default_profile_50
        }
    )

    override fun onAttach(context: Context) {
        Injector.get(context)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .also {
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // once shown, the dialog takes the screen's width
                it.setOnShowListener { _ -> it.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_botw_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageTextView = view.findViewById(R.id.sns_botw_message)
        continueButtonView = view.findViewById(R.id.sns_botw_continue)
        profileImageView = view.findViewById(R.id.sns_botw_profile_image)
        crownRingImageView = view.findViewById(R.id.sns_botw_ring)
        bannerImageView = view.findViewById(R.id.sns_botw_congrats_banner)
        decorImageView = view.findViewById(R.id.sns_botw_decor)

        continueButtonView.setOnClickListener {
            dismiss()
        }

        // requireArguments throws if no arguments were set, and the cast fails if the rank key is
        // absent; the URL and name may be null.
        val rank = requireArguments().getSerializable("viewer_botw_rank") as BotwRank
        val avatarUrl = requireArguments().getString("viewer_profile_url")
        val streamerName = requireArguments().getString("streamer_full_name")

        Users.loadImage(avatarUrl, mImageLoader, profileImageView, mImageOptions)

        // Each of these views must hold a LevelListDrawable from the layout, otherwise the cast
        // throws ClassCastException.
        val decorDrawable = decorImageView.drawable as LevelListDrawable
        val bannerDrawable = bannerImageView.drawable as LevelListDrawable
        val crownRingDrawable = crownRingImageView.drawable as LevelListDrawable

        // The level chooses which drawable item each list shows: GOLD 3, SILVER 2, BRONZE 1, and
        // any other rank 0.
        val level = when (rank) {
            BotwRank.GOLD -> 3
            BotwRank.SILVER -> 2
            BotwRank.BRONZE -> 1
            else -> 0
        }

        decorDrawable.level = level
        bannerDrawable.level = level
        crownRingDrawable.level = level

        val rankColor = when (rank) {
            BotwRank.GOLD -> ContextCompat.getColor(requireContext(), R.color.sns_gold)
            BotwRank.SILVER -> ContextCompat.getColor(requireContext(), R.color.sns_silver)
            BotwRank.BRONZE -> ContextCompat.getColor(requireContext(), R.color.sns_bronze)
            else -> ContextCompat.getColor(requireContext(), R.color.white)
        }

        // This is the position shown to the user, in the reverse order of the level: GOLD is #1
        // and BRONZE is #3. Any other rank is also shown as #3, in white.
        val rank1 = when (rank) {
            BotwRank.GOLD -> 1
            BotwRank.SILVER -> 2
            BotwRank.BRONZE -> 3
            else -> 3
        }

        if (rank1 in 1..3) {

            val rankValue = "#" + rank1.toString()

            // Rank text colored with the rank's color
            val rankText = SpannableStringBuilder()
            // Each entry records where a span starts; it is pushed before the text is appended and
            // closed afterwards at the current end, so the color covers the whole "#2" for SILVER.
            val spans = ArrayDeque<SpanEntry>()
            spans.addLast(SpanEntry(rankText.length, ForegroundColorSpan(rankColor)))
            rankText.append(rankValue)
            val entry = spans.removeLast()
            rankText.setSpan(entry.span, entry.start, rankText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Closes any further pushed entries, each from its recorded start to the current end
            // of the text.
            while (!spans.isEmpty()) {
                val remaining = spans.removeLast()
                rankText.setSpan(remaining.span, remaining.start, rankText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // A null or empty name picks the string that takes only {rank}; otherwise {name} is
            // filled in as well. In both cases the styled rankText is passed in.
            val message = if (streamerName.isNullOrEmpty()) {
                val formatter = Phrase.from(messageTextView.context, R.string.sns_botw_modal_body_no_name)
                formatter.put("rank", rankText)
                formatter.format()
            } else {
                val formatter = Phrase.from(messageTextView.context, R.string.sns_botw_modal_body)
                formatter.put("rank", rankText)
                formatter.put("name", streamerName)
                formatter.format()
            }

            messageTextView.text = message
            messageTextView.visibility = View.VISIBLE

            // Read now but measured later, inside the posted block.
            val decorView = dialog?.window?.decorView
            // The decor height is only known once the dialog window has been laid out.
            view.post {
                val innerHeight = decorView?.height?.toFloat()
                // This estimates the text height as textSize times the current maxLines, e.g. 40
                // px × 3 = 120.
                val textHeight = messageTextView.textSize * messageTextView.maxLines

                val screenHeight = messageTextView.resources.displayMetrics.heightPixels

                // The !! throws if the dialog or its window was null. Example: 120 + a decor
                // height of 1800 = 1920, which is at least a screen height of 1900, so maxLines
                // drops from 3 to 2.
                messageTextView.maxLines = if ((textHeight + innerHeight!!) >= screenHeight) {
                    messageTextView.maxLines - 1
                } else {
                    messageTextView.maxLines
                }
            }

        } else {
            dismiss()
        }
    }
}
