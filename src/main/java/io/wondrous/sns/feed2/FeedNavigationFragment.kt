package io.wondrous.sns.feed2

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.fragment.getSharedViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.StartBroadcastViewModel
import io.wondrous.sns.contentguidelines.ContentGuidelinesFragment
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.live.filters.LiveFiltersActivity
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsDaggerFragment
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.nav.NavigationController
import javax.inject.Inject
import javax.inject.Provider

/**
 * A view-less fragment under [sns.live.LiveNavigationFragment] that carries out the LIVE section's
 * navigation requests ([SharedFeedViewModel]) through the host app's [NavigationController]; an
 * empty tab's request to change its filters opens the filters screen, whose filters it saves. A
 * request to go live passes the start checks ([StartBroadcastViewModel]: camera, connection alert,
 * streaming permissions, cooldown, guidelines) before the navigator opens the broadcaster's screen.
 */
class FeedNavigationFragment : SnsDaggerFragment<FeedNavigationFragment>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** The host registers its factory with the live library; it is looked up at the first request. */
    @Inject
    lateinit var navFactory: Provider<NavigationController.LiveFeedControllerFactory>

    @Inject
    lateinit var searchRepository: Provider<SearchRepository>

    @Inject
    lateinit var appSpecifics: Provider<SnsAppSpecifics>

    private val navigator by lazy { navFactory.get().createLiveFeedController(this) }

    /** Made, and its outcomes observed, at the first request to go live. */
    private val startChecks by lazy {
        ViewModelProvider(this, viewModelFactory)[StartBroadcastViewModel::class.java].also(::observeStartChecks)
    }

    override fun createInjector(): FragmentInjector<FeedNavigationFragment> =
        FragmentInjector { fragment -> getSnsComponent().inject(fragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = getSharedViewModel(SharedFeedViewModel::class.java, viewModelFactory)
        viewModel.startBroadcastEvents.observeWithOwner(this) { startChecks.startBroadcastRequests.onNext(Unit) }
        viewModel.changeFiltersClicks.observe(this) { filters ->
            filters ?: return@observe
            viewModel.changeFiltersClicks.value = null
            startActivityForResult(Intent(requireContext(), LiveFiltersActivity::class.java).putExtra(LiveFiltersActivity.EXTRA_FILTERS, filters), REQUEST_FILTERS)
        }
    }

    /** The start checks' outcomes: their alerts and dialogs, and the broadcaster's screen for a start they allow. */
    private fun observeStartChecks(startChecks: StartBroadcastViewModel) {
        startChecks.noCamera.observeWithOwner(this) { ToastUtils.show(R.string.sns_broadcast_no_camera, requireContext()) }
        // the alert answers through onActivityResult; continuing asks to start again
        startChecks.broadcasterConnectionAlert.observeWithOwner(this) {
            if (childFragmentManager.findFragmentByTag(CONNECTION_ALERT) == null) {
                SimpleDialogFragment.Builder().apply {
                    setMessage(R.string.sns_broadcast_connection_msg)
                    params.negativeButton = R.string.sns_cancel
                    params.positiveButton = R.string.sns_btn_continue
                }.show(R.id.sns_request_connectionAlert_broadcaster, childFragmentManager, CONNECTION_ALERT)
            }
        }
        startChecks.connectionAlertNeeded.observeWithOwner(this) { startChecks.checkStreamingPermissionRequests.onNext(Unit) }
        // a refused start: the time left until the streamer may go live again, and the way to the guidelines
        startChecks.startCooldown.observeWithOwner(this) { cooldown ->
            ModalBuilder(requireContext()).apply {
                title = getString(R.string.sns_guidelines_cooldown_dialog_title)
                message = getString(R.string.sns_guidelines_cooldown_dialog_message, appSpecifics.get().appInfo.appDisplayName,
                    ContentGuidelinesFragment.formatDuration(resources, cooldown))
                positiveText = getString(R.string.sns_guidelines_cooldown_dialog_guidlines_btn)
                negativeText = getString(R.string.sns_btn_close)
                requestKey = KEY_COOLDOWN_DIALOG
            }.build().show(childFragmentManager, KEY_COOLDOWN_DIALOG)
        }
        childFragmentManager.setFragmentResultListener(KEY_COOLDOWN_DIALOG, this) { _, result ->
            if (result.get(SnsModalDialogFragment.KEY_MODAL_DIALOG_BUTTON) == DialogInterface.BUTTON_POSITIVE) {
                startChecks.showGuidelineRequests.onNext(Unit)
            }
        }
        startChecks.guidelinesUrl.observeWithOwner(this) { url -> if (url.isNotBlank()) navigator.openUri(Uri.parse(url)) }
        startChecks.contentGuideline.observeWithOwner(this) {
            startActivity(appSpecifics.get().createContentGuidelinesIntent(requireContext(), it.guidelinesUrl, it.termsOfServicesUrl))
        }
        startChecks.contentGuidelineSuccess.observeWithOwner(this) { navigator.openStartBroadcast() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_FILTERS && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<SnsSearchFilters>(LiveFiltersActivity.EXTRA_FILTERS)?.let(searchRepository.get()::setFilters)
        } else if (requestCode == R.id.sns_request_connectionAlert_broadcaster) {
            if (resultCode == Activity.RESULT_OK) startChecks.connectionAlertRequests.onNext(Unit)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private companion object {
        const val REQUEST_FILTERS = 0x2F1
        const val CONNECTION_ALERT = "connectionAlert"
        const val KEY_COOLDOWN_DIALOG = "key_cooldown_dialog"
    }
}
