/*
 * Shows a full-screen dialog about a streamer's first gift, with a description that names the
 * credits currency. Dagger fills the app specifics through the injector from createInjector. The
 * close and got-it buttons both just call dismiss, so the only outcome a caller sees is the
 * fragment result posted from onDismiss.
 */
package io.wondrous.sns.liveonboarding.streamer

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.fragment.SnsDialogDaggerFragment

import de.renmezo.calrivex.R

import javax.inject.Inject

class StreamerFirstGiftDialog: SnsDialogDaggerFragment<StreamerFirstGiftDialog>() {

    companion object

    /**
     * Set by injection through createInjector; because it is lateinit, reading it before injection
     * throws.
     */
    @Inject lateinit var appSpecifics: SnsAppSpecifics

    override fun createInjector(): FragmentInjector<StreamerFirstGiftDialog> =
        FragmentInjector { snsComponent().inject(it) }

    override fun getTheme(): Int = R.style.SnsFullscreenDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_streamer_first_gift_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The bundle is empty, so the key alone tells a listener the dialog closed; it is posted
        // before super.onDismiss on every dismissal path.
        setFragmentResult("RESULT_FIRST_GIFT_DIALOG", bundleOf())
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvDescription = view.findViewById<TextView>(R.id.sns_streamer_first_gift_dialog_description)
        appSpecifics.chatState
        // The description string has a placeholder that is filled with the credits string.
        tvDescription.text = getString(R.string.sns_streamer_first_gift_dialog_description, getString(R.string.sns_credits))

        // Both buttons route through dismiss, so each one ends up posting the same result from
        // onDismiss.
        view.findViewById<View>(R.id.sns_streamer_first_gift_dialog_close_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.sns_streamer_first_gift_dialog_got_it_btn).setOnClickListener { dismiss() }
    }
}
