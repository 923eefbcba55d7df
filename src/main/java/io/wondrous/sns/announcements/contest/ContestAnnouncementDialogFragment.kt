/*
 * Shows one contest announcement as a full-screen dialog that holds a web page and a leaderboard
 * button. onAttach builds ContestAnnouncementViewModel from the announcement id argument and from
 * repositories taken from Injector, all before super.onAttach runs. onViewCreated then sends
 * clicks into the view model's subjects and observes its output streams, tied to the view
 * lifecycle. The close button reaches dismiss through dismissEvents, while a tap on the root view
 * dismisses directly. Leaderboard clicks only pass arguments to the bottom-sheet holder made in
 * onCreate.
 */
package io.wondrous.sns.announcements.contest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.announcements.GetAnnouncementUseCase
import io.wondrous.sns.data.AnnouncementRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.main.LeaderboardBottomSheetHolder
import io.wondrous.sns.leaderboard.main.LeaderboardMainFragmentArgs
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsThemedDialogFragment
import io.wondrous.sns.views.RoundedButton

class ContestAnnouncementDialogFragment : SnsThemedDialogFragment() {

    companion object {
        /** The argument naming the announcement to show. */
        const val ARG_ANNOUNCEMENT_ID = "announcement_id"
    }

    @ViewModel lateinit var viewModel: ContestAnnouncementViewModel
    lateinit var leaderboard: LeaderboardBottomSheetHolder

    override fun onAttach(context: Context) {
        // Builds the dialog's dependencies and resolves its view model from the fragment scope
        val component = Injector.get(context)
        // The double-bang throws if the dialog was created without ARG_ANNOUNCEMENT_ID.
        val announcementId = requireArguments().getString(ARG_ANNOUNCEMENT_ID)!!

        theme = SnsFeatureTheme(R.attr.snsAnnouncementDialogTheme, R.style.Sns_Announcement_Dialog)
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = ContestAnnouncementViewModel(
                announcementId,
                GetAnnouncementUseCase(component.get(AnnouncementRepository::class.java)),
                component.get(ContestsRepository::class.java)
            ) as T
        }
        // The factory runs only when this fragment's ViewModelStore has no instance yet, so after
        // a configuration change the existing view model, and the id it was built with, is reused.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(ContestAnnouncementViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to be called before the dialog is created, so it belongs in onCreate and
        // not later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sns_Dialog_Panel)
        leaderboard = LeaderboardBottomSheetHolder(childFragmentManager, "contest-leaderboard")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_announcement_contest, container, false)
    }

    override fun onStart() {
        super.onStart()

        // This runs after super.onStart, when the dialog and its window exist, and stretches the
        // window to fill the screen.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This bypasses the view model, so a tap on the root view closes the dialog without
        // passing through closeClick.
        view.setOnClickListener { dismiss() }
        view.findViewById<ImageButton>(R.id.sns_close).setOnClickListener { viewModel.closeClick.onNext(Unit) }

        LiveDataUtils.observe(viewModel.dismissEvents, viewLifecycleOwner) { dismiss() }

        val webView = view.findViewById<WebView>(R.id.sns_web_view_page)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Each URL the view model emits reloads the page.
        LiveDataUtils.observe(viewModel.webPageUrl, viewLifecycleOwner) { url -> webView.loadUrl(url) }

        val leaderboardButton = view.findViewById<RoundedButton>(R.id.sns_open_leaderboard)
        leaderboardButton.setOnClickListener { viewModel.viewLeaderboardClick.onNext(Unit) }
        // Each leaderboard click passes the current contest's id to the holder as the default
        // leaderboard.
        LiveDataUtils.observe(viewModel.leaderboardClicks, viewLifecycleOwner) { contestId ->
            leaderboard.setArgs(LeaderboardMainFragmentArgs(defaultLeaderboard = LeaderboardType.Contest(contestId)))
        }
        // The button is shown only while the latest fetched leaderboard page has items.
        LiveDataUtils.observe(viewModel.leaderboardVisible, viewLifecycleOwner) { isVisible ->
            leaderboardButton.isVisible = isVisible
        }
    }
}
