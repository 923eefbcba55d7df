/*
 * Holds a Dagger module that provides the viewer level-up view model under the ViewModel
 * annotation. It is fetched from a ViewModelProvider scoped to the given fragment, so repeated
 * requests for one fragment share one instance.
 */
package io.wondrous.sns.levels.info.viewer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.selvetor.di.viewmodel.ViewModel
import dagger.Module
import dagger.Provides

interface ViewerLevelUpInfo {

    interface Component

    @Module
    object ViewerLevelUpInfoModule {

        @Provides
        @ViewModel
        fun provideViewModel(
            fragment: Fragment,
            factory: ViewModelProvider.Factory
        ): LevelsViewerLevelUpInfoViewModel =
            ViewModelProvider(fragment, factory).get(LevelsViewerLevelUpInfoViewModel::class.java)
    }
}
