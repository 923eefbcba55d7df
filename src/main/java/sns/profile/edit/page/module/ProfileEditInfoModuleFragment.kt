/*
 * An edit-flow page that explains why the profile edit was triggered. It picks an icon, title and
 * description from the trigger name in its parcelable arguments. On resume it labels the shared
 * next button "continue" and reveals it. Close events from the page callback are routed to its
 * back handling. It relies on the base fragment's attach-time callback lookup and on the base view
 * being a ProfileEditPageView.
 */
package sns.profile.edit.page.module

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible

import com.meetme.util.android.os.getParcelableDataArg

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.SnsTheme

import sns.profile.edit.page.ProfileEditPageArgs

internal class ProfileEditInfoModuleFragment(
    private val snsTheme: SnsTheme,
) : ProfileModuleFragment() {

    /**
     * Read from the fragment arguments on first use, so it must not be touched before the
     * arguments are set.
     */
    private val argsLazy by lazy { requireArguments().getParcelableDataArg<ProfileEditPageArgs>() }
    override val pageType: String? get() = argsLazy.triggerName

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the label and visibility are set again whenever this page comes
        // back to the front.
        val pageCallback = requirePageCallback()
        pageCallback.navView.nextButton.setText(getButtonLabelRes(pageType))
        // Posted to the view's message queue, so the button is shown after onResume has returned
        // rather than during it.
        requireView().post { pageCallback.navView.nextButton.isVisible = true }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only three exact trigger names get their own text. Any other value, including an
        // unrecognised name, gets the generic stream icon and text.
        when (argsLazy.triggerName) {
            "nearbyTab" -> {
                bindView {
                    setIconResId(R.drawable.sns_ic_location_80dp)
                    setTitleResId(R.string.sns_profile_edit_page_info_nearby_title)
                    setDescriptionResId(R.string.sns_profile_edit_page_info_nearby_desc)
                }
            }
            "filteredNextDate" -> {
                bindView {
                    setIconResId(R.drawable.sns_ic_heart_sparkle_80dp)
                    setTitleResId(R.string.sns_profile_edit_page_info_nd_title)
                    setDescriptionResId(R.string.sns_profile_edit_page_info_nd_desc)
                }
            }
            "streamInteraction" -> {
                bindView {
                    setIconResId(R.drawable.sns_ic_profile_generic_80dp)
                    setTitleResId(R.string.sns_profile_edit_page_info_stream_title)
                    setDescriptionResId(R.string.sns_profile_edit_page_info_stream_desc)
                }
            }
            else -> {
                bindView {
                    setIconResId(R.drawable.sns_ic_stream_80dp)
                    setTitleResId(R.string.sns_profile_edit_page_info_title)
                    setDescriptionResId(R.string.sns_profile_edit_page_info_desc)
                }
            }
        }

        // Subscribed through the base class's skippable lifecycle owner, so a close event invokes
        // the callback's back handling.
        requirePageCallback().let { pageCallback ->
            pageCallback.closeEvents.observeWithLifecycle { pageCallback.onBackPressed() }
        }
    }

    override fun getSnsTheme(): SnsTheme = snsTheme

    /**
     * Ignores pageType, so this page never shows the base class's save or confirm label.
     */
    override fun getButtonLabelRes(pageType: String?): Int = R.string.sns_btn_continue

    companion object
}
