/*
 * Shows a show announcement as a full-screen dialog with an embedded web page, the streamer's
 * avatar and name, a follow chip and a live chip. onAttach must run first: it reads the show id
 * argument, builds the view model and fills every lateinit field that the later callbacks use.
 * onViewCreated then sends clicks into the view model's subjects (profileClick, favoriteClick,
 * liveClick). It also observes the view model's outputs, for the lifetime of the view, to update
 * views, open a mini profile or broadcast, show a toast, or dismiss. A TOGGLE_FOLLOW fragment
 * result feeds the new follow state back into the view model.
 */
package io.wondrous.sns.announcements.show

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.Chip
import com.meetme.util.androidx.lifecycle.observe
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.announcements.GetAnnouncementUseCase
import io.wondrous.sns.data.AnnouncementRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.profile.ProfileIntentResult
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsThemedDialogFragment
import io.wondrous.sns.util.MiniProfileManager

class ShowAnnouncementDialogFragment : SnsThemedDialogFragment() {

    @ViewModel
    lateinit var viewModel: ShowAnnouncementViewModel

    /**
     * Set in onAttach. Reading any of these fields before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageLoader: ImageLoader

    lateinit var navigationController: NavigationController

    lateinit var streamerProfileViewManager: MiniProfileManager

    override fun onAttach(context: Context) {
        // Builds the view model from the live library's repositories and the dialog's dependencies
        val component = Injector.get(context)
        // The non-null assertion throws if the dialog was created without ARG_SHOW_ID in its
        // arguments.
        val showId = requireArguments().getString(ARG_SHOW_ID)!!
        // The factory ignores modelClass and always builds a ShowAnnouncementViewModel. The
        // unchecked cast only holds because that class is the only one requested from it.
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ShowAnnouncementViewModel(
                showId,
                GetAnnouncementUseCase(component.get(AnnouncementRepository::class.java)),
                component.get(SnsProfileRepository::class.java),
                component.get(MetadataRepository::class.java),
                component.get(FollowRepository::class.java)
            ) as T
        }
        theme = SnsFeatureTheme(R.attr.snsAnnouncementDialogTheme, R.style.Sns_Announcement_Dialog)
        // The view model is scoped to this fragment, so it is reused for as long as its
        // ViewModelStore lives, including across configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ShowAnnouncementViewModel::class.java)
        imageLoader = component.get(ImageLoader::class.java)
        // The controller is created with this fragment, and it later opens broadcasts.
        navigationController = component.get(NavigationController.LiveFeedControllerFactory::class.java).create(this)
        streamerProfileViewManager = component.get(MiniProfileManager::class.java)

        // Called only after the theme and all dependencies are assigned.
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style must be set here, before the dialog is created, to take effect. It removes the
        // title bar and applies the panel style.
        setStyle(STYLE_NO_TITLE, R.style.Sns_Dialog_Panel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_announcement_show, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only after super.onStart. Stretching it to match the parent in
        // both dimensions makes the dialog full screen.
        requireDialog().window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only clicks that reach the root view dismiss the dialog. Child views with their own
        // click handling consume their clicks first.
        view.setOnClickListener {
            dismiss()
        }

        view.findViewById<ImageButton>(R.id.sns_close).setOnClickListener {
            dismiss()
        }

        // Lets the view model close the dialog on its own, for example after an event it decides
        // ends the announcement.
        viewModel.dismiss
                .observe(viewLifecycleOwner) {
                    dismiss()
                }

        view.findViewById<WebView>(R.id.sns_show_page).also { webView ->
            webView.webViewClient = WebViewClient()
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // Third-party cookies are enabled per WebView. JavaScript and DOM storage are enabled
            // above for the same page.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

            viewModel.webPageUrl
                    .observe(viewLifecycleOwner) {
                        // Each new URL emitted replaces the page currently shown.
                        webView.loadUrl(it)
                    }
        }

        view.findViewById<ImageView>(R.id.sns_profile_avatar).also { avatar ->
            avatar.setOnClickListener { viewModel.profileClick.onNext(Unit) }

            viewModel.profilePicSquare
                    .observe(viewLifecycleOwner) {
                        // An undefined value or a failed load both end with the round empty-avatar
                        // drawable, which is also the placeholder shown while a defined URL loads.
                        if (it.isDefined()) {
                            val url = it.get()
                            val options = ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT)
                            options.placeholderResId = R.drawable.sns_empty_avatar_round
                            imageLoader.loadImage(
                                    url,
                                    avatar,
                                    ImageLoader.ImageOptions(options)
                            )
                        } else {
                            avatar.setImageResource(R.drawable.sns_empty_avatar_round)
                        }
                    }
        }

        view.findViewById<TextView>(R.id.sns_profile_name).also { name ->
            name.setOnClickListener { viewModel.profileClick.onNext(Unit) }

            viewModel.fullName
                    .observe(viewLifecycleOwner) {
                        name.text = it
                    }
        }

        view.findViewById<Chip>(R.id.sns_profile_favorite).also { favorite ->
            favorite.setOnClickListener { viewModel.favoriteClick.onNext(Unit) }

            viewModel.canFavorite
                    .observe(viewLifecycleOwner) {
                        // canFavorite only toggles visibility. The text and checked state come
                        // from isFavorite below.
                        favorite.isVisible = it
                    }

            viewModel.isFavorite
                    .observe(viewLifecycleOwner) {
                        // For example, true shows the "following" string and checks the chip,
                        // while false shows "follow" and unchecks it.
                        favorite.setText(if (it) R.string.sns_broadcast_following else R.string.sns_broadcast_follow)
                        favorite.isChecked = it
                    }
        }

        view.findViewById<Chip>(R.id.sns_live_indicator).also { liveIndicator ->
            liveIndicator.setOnClickListener { viewModel.liveClick.onNext(Unit) }

            viewModel.isLive
                    .observe(viewLifecycleOwner) {
                        liveIndicator.isVisible = it
                    }
        }

        viewModel.profileOpen
                .observe(viewLifecycleOwner) {
                    // Opens the mini profile with source "event_ribbon". The follow button is
                    // hidden when the profile belongs to the viewer.
                    streamerProfileViewManager.createMiniProfile(it.details.userId, "event_ribbon", showFollow = !it.isSelf)
                            .show(childFragmentManager, null)
                }

        viewModel.broadcastId
                .observe(viewLifecycleOwner) {
                    // Each broadcast id emitted opens that broadcast with source
                    // "event_ribbon_modal".
                    navigationController.openBroadcast(
                            it,
                            "event_ribbon_modal"
                    )
                }

        viewModel.events
                .observe(viewLifecycleOwner) {
                    // Any emission shows the favorites-added toast, whatever value it carries.
                    com.meetme.util.android.ToastUtils.show(context, R.string.sns_favorites_added, Toast.LENGTH_SHORT)
                }

        // Results under this key carry a ProfileIntentResult. If the extra is missing, the result
        // is ignored. Otherwise the negation of its isFollowing flag is passed to
        // favoriteStateChange.
        setFragmentResultListener("com.meetme.intent.action.TOGGLE_FOLLOW") { _, bundle ->
            bundle.getParcelable<ProfileIntentResult>("com.meetme.intent.extra.profileIntentResult")?.also {
                viewModel.favoriteStateChange.onNext(!it.isFollowing)
            }
        }
    }

    companion object {
        /** The argument naming the show announcement to show. */
        const val ARG_SHOW_ID = "show_id"
    }
}
