/*
 * Supplies the report stream sheets with their dependencies. Both injectors get their
 * ReportStreamViewModel from one shared private function. The details injector also pulls the
 * image loader and app specifics from the sheet's component. The view model lives in the target
 * sheet's own store and is built from the sheet's arguments on first request.
 */
package io.wondrous.sns.broadcast.reportStream

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.ReportBroadcasterUseCase
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_BROADCAST_ID
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_BROADCAST_SOURCE
import io.wondrous.sns.broadcast.reportStream.ReportStreamContract.Companion.ARG_USER_PARSE_ID
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MediaRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment

/**
 * The report sheets' view model, for the broadcast and user of the sheet's arguments, kept in the
 * sheet's own view model store.
 */
private fun reportStreamViewModel(fragment: SnsBottomSheetDialogFragment): ReportStreamViewModel {
    val component = fragment.snsComponent()
    // The arguments are read here, but they are only checked inside create, which runs only when
    // the store has no model yet.
    val args = fragment.requireArguments()
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // One ConfigRepository instance serves both the view model and the report use case it
            // is given.
            val configRepository = component.get(ConfigRepository::class.java)
            // A missing broadcast id or user id throws IllegalArgumentException when the model is
            // created, while the broadcast source may be null.
            return ReportStreamViewModel(
                configRepository,
                component.get(ProfileRepository::class.java),
                ReportBroadcasterUseCase(configRepository, component.get(VideoRepository::class.java)),
                component.get(MediaRepository::class.java),
                requireNotNull(args.getString(ARG_BROADCAST_ID)),
                requireNotNull(args.getString(ARG_USER_PARSE_ID)),
                args.getString(ARG_BROADCAST_SOURCE)
            ) as T
        }
    }
    // The model is keyed to the fragment passed in, so the reasons sheet and the details sheet,
    // being separate fragments, each get their own model.
    return ViewModelProvider(fragment, factory).get(ReportStreamViewModel::class.java)
}

internal class ReportStreamReasonsInjector(private val fragment: ReportStreamReasonsFragment) :
    FragmentInjector<ReportStreamReasonsFragment> {

    override fun inject(target: ReportStreamReasonsFragment) {
        target.viewModel = reportStreamViewModel(target)
    }
}

internal class ReportStreamDetailsInjector(private val fragment: ReportStreamDetailsFragment) :
    FragmentInjector<ReportStreamDetailsFragment> {

    override fun inject(target: ReportStreamDetailsFragment) {
        // The component comes from the sheet being injected, the same one reportStreamViewModel
        // uses.
        val component = target.snsComponent()
        target.imageLoader = component.get(ImageLoader::class.java)
        target.appSpecifics = component.get(SnsAppSpecifics::class.java)
        target.viewModel = reportStreamViewModel(target)
    }
}
