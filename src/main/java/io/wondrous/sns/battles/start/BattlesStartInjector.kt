package io.wondrous.sns.battles.start

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [BattlesStartDialog] from the live library's component: the app specifics, the image
 * loader and its view model over the battles and config repositories.
 */
internal class BattlesStartInjector(private val dialog: BattlesStartDialog) : SnsInjector<BattlesStartDialog> {

    override fun inject(target: BattlesStartDialog) {
        val component = Injector.get(dialog.requireContext())
        target.appSpecifics = component.get(SnsAppSpecifics::class.java)
        target.appConfig = component.get(ImageLoader::class.java)
        target.model = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BattlesStartViewModel(component.get(BattlesRepository::class.java), component.get(ConfigRepository::class.java)) as T
        })[BattlesStartViewModel::class.java]
    }
}
