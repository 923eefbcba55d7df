package io.wondrous.sns.bouncers

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.v
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import injection.Injector
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.bouncers.di.BouncersDependencies
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.userslist.AbsUserListItem
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.userslist.AbsUserListFragment
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.DefaultMiniProfileManager
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.util.Users
import navigation.NavigationController
import viewmodel.ViewModelFactory
import java.util.Date

class BouncersFragment : AbsUserListFragment() {

    companion object

    lateinit var navFactory: NavigationController.LiveFeedControllerFactory
    lateinit var miniProfileViewManager: MiniProfileManager
    lateinit var appSpecifics: SnsAppSpecifics

    @field:ViewModel lateinit var viewModel: BouncersViewModel

    override fun provideViewModel() = viewModel

    override val removeMessageOneRes = R.string.sns_remove_bouncer_dialog_message_one
    override val removeMessageManyRes = R.string.sns_remove_bouncer_dialog_message_multiple
    override val removeButtonRes = R.string.sns_manage_bouncers_dialog_remove
    override val removeHintRes = R.string.sns_remove_bouncer_dialog_hint

    override val isSelectionEnabled = true
    private val navigator by lazy { navFactory.create(this) }

    /**
     * A long press only starts selection mode and selects the pressed item; while selection is
     * active it does nothing.
     */
    private val onLongClickListener: (SnsBouncerUserListItem, Int) -> Unit = { item, position ->
        if (viewModel.selectionActive.value != true) {
            viewModel.selectionActive.value = true
            viewModel.toggleSelection(item, position)
        }
    }

    override fun provideLongClickListener(): (SnsBouncerUserListItem, Int) -> Unit {
        return onLongClickListener
    }

    /**
     * A null result becomes an empty string, so every row gets a non-null description.
     */
    private val descriptionFormatter: (SnsBouncerUserListItem, UserRenderConfig, Int) -> String = { item, renderConfig, _ ->
        Users.formatDetails(
            requireContext(),
            item.details,
            renderConfig.showGender,
            renderConfig.showLocation,
            renderConfig.showAge,
            renderConfig.hideIfNotEnoughData
        ) ?: ""
    }

    override fun provideDescriptionFormatter(): (SnsBouncerUserListItem, UserRenderConfig, Int) -> String {
        return descriptionFormatter
    }

    private val dateFormatterForListItem: (Date) -> String = { date ->
        getString(R.string.sns_bouncer_added_on,
            DateUtils.formatDateTime(context, date.time,
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_YEAR))
    }

    override fun provideDateFormatter(): (Date) -> String {
        return dateFormatterForListItem
    }

    /**
     * The list must hold only SnsBouncerUserListItem; any other item type throws
     * ClassCastException here.
     */
    override fun handleItemClick(item: AbsUserListItem, position: Int) {
        viewModel.handleUserClick(item as SnsBouncerUserListItem, position)
    }

    fun showMiniProfile(user: SnsBouncerUserListItem) {
        navigator.openMiniProfile(miniProfileViewManager, this, user.details)
    }

    override fun showRemoveConfirmation(usersEvent: LiveDataEvent<List<SnsBouncerUserListItem>>) {
        // An event whose content was already handled yields null, so the same request never opens
        // the dialog twice.
        usersEvent.contentIfNotHandled?.let { users ->
            val context = requireContext()
            val actionConfirmationText = buildConfirmationText(users)
            val builder = ModalBuilder(context)
            builder.title = context.getString(R.string.sns_manage_bouncers_confirmation_dialog_title)
            builder.message = actionConfirmationText
            builder.positiveText = context.getString(removeButtonRes)
            builder.negativeText = context.getString(R.string.sns_cancel)
            builder.theme = AttrResolver.resolve(R.attr.snsModalDialogUrgentTheme, context).resourceId
            val modal = builder.build()
            // The request code identifies this confirmation when the dialog result comes back.
            modal.showWithTarget(
                R.id.sns_request_confirm_unblock,
                childFragmentManager,
                "usersList:action")
        }
    }

    /**
     * Every injected field, including viewModel, imageLoader and searchHint, is assigned before
     * super.onAttach runs.
     */
    override fun onAttach(context: Context) {
        // Dependency injection
        val componentBuilder = Injector.from(requireContext()).fragmentComponentBuilder()
        componentBuilder.fragment = this
        val component = componentBuilder.build()
        val appComponent = component.appComponent
        val profileRepositoryProvider = appComponent.profileRepositoryProvider
        val bouncerRepositoryProvider = appComponent.bouncerRepositoryProvider
        val dependencies = BouncersDependencies(profileRepositoryProvider, bouncerRepositoryProvider)
        val viewModelProvider = BouncersViewModelFactory(
            bouncerRepositoryProvider,
            appComponent.configRepositoryProvider,
            appComponent.followRepositoryProvider,
            appComponent.snsAnalyticsProvider,
            appComponent.paginationOptionsProvider,
            dependencies
        )

        theme = SnsFeatureTheme(R.attr.snsBouncersTheme, R.style.Sns_MultiStateView_Bouncers)
        val appDependencies = appComponent.appDependencies
        val loader = appDependencies.imageLoader()
        v.e(loader)
        imageLoader = loader
        val fragmentComponent = component.fragmentComponent
        val hint = fragmentComponent.fragment.getString(R.string.sns_bouncers_users_search_hint)
        v.f(hint)
        searchHint = hint
        navFactory = appComponent.navFactoryProvider.get()
        appComponent.miniProfileViewManager()
        // The fixed DefaultMiniProfileManager instance is used, not the value returned by the call
        // above.
        miniProfileViewManager = DefaultMiniProfileManager.INSTANCE
        val specifics = appDependencies.appSpecifics()
        v.e(specifics)
        appSpecifics = specifics
        val factory = ViewModelFactory(viewModelProvider)
        // The ViewModel is scoped to this fragment, so the same instance is returned while the
        // fragment lives.
        val model = ViewModelProvider(fragmentComponent.fragment, factory).get(BouncersViewModel::class.java)
        v.f(model)
        viewModel = model

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bouncerTheme = SnsFeatureTheme(R.attr.snsBouncersTheme, R.style.Sns_MultiStateView_Bouncers)
        val context = bouncerTheme.wrapContextDefault(requireContext())
        // The inflater is cloned with the themed context so inflated views resolve the bouncers
        // theme attributes.
        return super.onCreateView(inflater.cloneInContext(context), container, savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they are removed with the view and do not
        // pile up when it is recreated.
        LiveDataUtils.observeOn(viewModel.profileClickUsers, viewLifecycleOwner) { user: SnsBouncerUserListItem ->
            showMiniProfile(user)
        }

        LiveDataUtils.observeOn(viewModel.streamClickUsers, viewLifecycleOwner) { user: SnsBouncerUserListItem ->
            appSpecifics.notifyUserDetails(requireContext(), user.details)
            // For VPaasAppSpecifics a toast is shown first; the mini profile opens in every case.
            if (appSpecifics is VPaasAppSpecifics) {
                ToastUtils.showToast(requireContext(), "Host profile can not be opened, opening mini profile...")
            }
            showMiniProfile(user)
        }
    }
}
