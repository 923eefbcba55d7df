/*
 * Shows the user's bouncers as a searchable list with multi-select removal, built on
 * AbsUserListFragment. onAttach wires dependencies and builds BouncersViewModel through a custom
 * factory. The view model then drives the UI: item clicks go to it, and its profileClickUsers and
 * streamClickUsers LiveData, observed in onViewCreated, open mini profiles. Removal goes through
 * showUnblockConfirmation, which shows a confirm dialog at most once per event. Both onAttach and
 * onCreateView apply the same bouncers feature theme.
 */
package io.wondrous.sns.bouncers

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.BouncerRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.di.Injector
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.userslist.AbsUserListFragment
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.DefaultMiniProfileManager
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.util.Users
import java.util.Date

class BouncersFragment : AbsUserListFragment<BouncersFragment, SnsBouncerUserListItem>() {

    lateinit var miniProfileViewManager: MiniProfileManager
    lateinit var appSpecifics: SnsAppSpecifics

    override val viewModel: BouncersViewModel
        get() = model

    private lateinit var model: BouncersViewModel

    override val singleUserMessageRes = R.string.sns_remove_bouncer_dialog_message_one
    override val multipleUsersMessageRes = R.string.sns_remove_bouncer_dialog_message_multiple
    override val positiveButtonText = R.string.sns_manage_bouncers_dialog_remove

    override val isSearchAllowed = true

    /**
     * A change only switches selection mode on and selects that item when selection is not already
     * active; once it is active, later changes do nothing here.
     */
    override val itemChangeListener: ((SnsBouncerUserListItem, Int) -> Unit)? = { item, position ->
        if (viewModel.selectionActive.value != true) {
            viewModel.selectionActive.value = true
            viewModel.toggleSelection(item, position)
        }
    }

    /**
     * formatDetails can return null, and an empty subtitle is used in that case.
     */
    override val subtitleFormatter: ((SnsBouncerUserListItem, UserRenderConfig, Int) -> String)? = { item, renderConfig, _ ->
        Users.formatDetails(
            requireContext(),
            item.details,
            renderConfig.showGender,
            renderConfig.showLocation,
            renderConfig.showAge,
            renderConfig.hideIfNotEnoughData,
            ", "
        ) ?: ""
    }

    /**
     * Uses an abbreviated month with the year shown, placed into the "added on" string.
     */
    override val dateFormatter: ((Date) -> String)? = { date ->
        getString(R.string.sns_bouncer_added_on,
            DateUtils.formatDateTime(context, date.time,
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_YEAR))
    }

    override fun onItemClick(user: SnsBouncerUserListItem, position: Int) {
        viewModel.handleUserClick(user, position)
    }

    fun showMiniProfile(user: SnsBouncerUserListItem) {
        // "bouncers" is passed to the mini profile as its source, along with the user's network id
        // and name.
        miniProfileViewManager.createMiniProfile(user.details.networkUserId, "bouncers", userName = user.name).show(this)
    }

    override fun showUnblockConfirmation(usersEvent: LiveDataEvent<List<SnsBouncerUserListItem>>) {
        // getContentIfNotHandled returns the list only once, so re-observing the same event does
        // not show the dialog a second time.
        usersEvent.getContentIfNotHandled()?.let { users ->
            val context = requireContext()
            // For 3 users the plural text is filled with the count 3; for one user the singular
            // text gets that user's name.
            val actionConfirmationText = if (users.size > 1) getString(multipleUsersMessageRes, users.size)
                else getString(singleUserMessageRes, users.first().name)
            val builder = ModalBuilder(context)
            builder.title = context.getString(R.string.sns_manage_bouncers_confirmation_dialog_title)
            builder.message = actionConfirmationText
            builder.positiveText = context.getString(positiveButtonText)
            builder.negativeText = context.getString(R.string.sns_cancel)
            // The urgent modal theme is resolved from the current theme, so the destructive
            // confirmation is styled differently from a plain notice.
            builder.themeRes = AttrResolver.resolve(R.attr.snsModalDialogUrgentTheme, context).resourceId
            val modal = builder.build()
            // The request id sns_request_confirm_unblock lets the dismissal result of this dialog
            // be told apart from other dialogs.
            modal.showWithTarget(
                R.id.sns_request_confirm_unblock,
                childFragmentManager,
                "usersList:action")
        }
    }

    /**
     * All fields and the model are assigned before super.onAttach, so they are already set for
     * anything the base class does from that point on.
     */
    override fun onAttach(context: Context) {
        // Dependency injection
        val appComponent = Injector.from(context)
        val bouncerRepository = appComponent.get(BouncerRepository::class.java)
        val dataSourceFactory = BouncersDataSource.Factory(appComponent.get(ProfileRepository::class.java), bouncerRepository)
        // The factory ignores modelClass and always builds BouncersViewModel; a request for any
        // other class fails at the cast.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(BouncersViewModel(
                bouncerRepository,
                appComponent.get(SnsTracker::class.java),
                appComponent.get(RxTransformer::class.java),
                appComponent.get(ConfigRepository::class.java),
                appComponent.get(SnsAppSpecifics::class.java),
                dataSourceFactory
            ))!!
        }

        // The same theme pair is used again in onCreateView to wrap the inflation context.
        theme = SnsFeatureTheme(R.attr.snsBouncersTheme, R.style.Sns_MultiStateView_Bouncers)
        imageLoader = appComponent.get(ImageLoader::class.java)
        searchHintString = getString(R.string.sns_bouncers_users_search_hint)
        // The fixed DefaultMiniProfileManager instance is used.
        miniProfileViewManager = DefaultMiniProfileManager
        appSpecifics = appComponent.get(SnsAppSpecifics::class.java)
        // The provider is scoped to this fragment, so the factory runs only when no
        // BouncersViewModel exists yet; otherwise the retained instance is returned.
        model = ViewModelProvider(this, factory).get(BouncersViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is cloned on a themed context so the list views pick up the bouncers style
        // instead of the host's theme.
        val bouncerTheme = SnsFeatureTheme(R.attr.snsBouncersTheme, R.style.Sns_MultiStateView_Bouncers)
        val context = bouncerTheme.wrapContextDefault(requireContext())
        return super.onCreateView(inflater.cloneInContext(context), container, savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again with each new view.
        LiveDataUtils.observeOn(viewModel.profileClickUsers, viewLifecycleOwner) { user: SnsBouncerUserListItem ->
            showMiniProfile(user)
        }

        // A stream click always notifies the app specifics and then opens the mini profile as
        // well; with VPaasAppSpecifics a toast explains this first.
        LiveDataUtils.observeOn(viewModel.streamClickUsers, viewLifecycleOwner) { user: SnsBouncerUserListItem ->
            appSpecifics.notifyUserDetails(requireContext(), user.details)
            if (appSpecifics is VPaasAppSpecifics) {
                ToastUtils.showToast(requireContext(), "Host profile can not be opened, opening mini profile...")
            }
            showMiniProfile(user)
        }
    }

    companion object
}
