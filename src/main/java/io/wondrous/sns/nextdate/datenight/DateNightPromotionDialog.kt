/*
 * Full-screen date night promotion dialog that reports the user's choice to its target through
 * FragmentUtils.deliverResult before dismissing. Play sends RESULT_OK. Learn more sends
 * RESULT_FIRST_USER with the config's URL as intent data. A tap on the backdrop dismisses without
 * delivering a result.
 */
package io.wondrous.sns.nextdate.datenight

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDialogDaggerFragment
import javax.inject.Inject

class DateNightPromotionDialog : SnsDialogDaggerFragment<DateNightPromotionDialog>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Sns_ModalDialogTheme_DateNight)
    }

    override fun getTheme() = R.style.Sns_ModalDialogTheme_DateNight

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_date_night_promotion_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { dismiss() }
        // Marking the background clickable makes it consume taps, so only taps outside it reach
        // the root's dismiss listener.
        view.findViewById<View>(R.id.sns_date_night_dialog_bg).isClickable = true
        view.findViewById<View>(R.id.sns_dn_promotion_view_play_btn).setOnClickListener {
            FragmentUtils.deliverResult(this, Activity.RESULT_OK, null)
            dismiss()
        }
        view.findViewById<View>(R.id.sns_dn_promotion_view_learn_more)
            .also { learnMoreView ->
                viewModel.moreDetailsLiveData.observe(viewLifecycleOwner) { url ->
                    learnMoreView.setOnClickListener {
                        FragmentUtils.deliverResult(
                            this,
                            Activity.RESULT_FIRST_USER,
                            Intent().setData(url?.let(Uri::parse))
                        )
                        dismiss()
                    }
                }
            }
    }

    override fun createInjector(): FragmentInjector<DateNightPromotionDialog> = FragmentInjector { snsComponent().inject(it) }

    companion object

    /**
     * Lazy, so viewModelFactory is read only on first access, which must come after injection has
     * filled it.
     */
    private val viewModel: DateNightLearnMoreViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
}
