/*
 * Shows a dialog that explains challenges. The view inflates a layout and fills a container with
 * one bulleted TextView for each entry of a string-array resource. Tapping the button closes the
 * dialog. Dependencies are injected in onAttach through a lazily built injector that resolves the
 * Injector from the fragment's context.
 */
package io.wondrous.sns.challenges.info

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meetme.util.kt.Delegates
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedDialogFragment

class ChallengesInfoDialogFragment : SnsThemedDialogFragment(), SnsInjectable<ChallengesInfoDialogFragment> {

    val injector: FragmentInjector<ChallengesInfoDialogFragment> by Delegates.unsafeLazy {
        FragmentInjector<ChallengesInfoDialogFragment> { Injector.get(it.requireContext()).inject(it) }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so members are set before the superclass attach
        // code runs.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so that only the inflated layout's own background shows;
        // this is skipped while there is no dialog.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.sns_challenges_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Append the description to the content container
        view.findViewById<ViewGroup>(R.id.challenges_info_description_container).run {
            // Each array entry becomes its own item view, added in array order.
            this@ChallengesInfoDialogFragment.resources.getTextArray(R.array.sns_challenges_info_description)
                .forEach {
                    addView(
                        (layoutInflater
                            .inflate(R.layout.sns_challenges_info_fragment_description_item, this, false) as TextView)
                            .apply {
                                // Create a TextView with bullet
                                text = SpannableString.valueOf(it).apply {
                                    // A zero-length span at the start makes BulletSpan draw a
                                    // bullet, with a 10-pixel gap, before the item's text.
                                    setSpan(BulletSpan(10), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                    )
                }
        }
        view.findViewById<View>(R.id.challenges_info_button).setOnClickListener { dismiss() }
    }

    companion object
}
