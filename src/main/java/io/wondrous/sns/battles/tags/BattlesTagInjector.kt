/*
 * Gives the tag dialog a view model built over the battles and config repositories from its
 * context's component.
 */
package io.wondrous.sns.battles.tags

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [BattlesTagDialog] from the live library's component: its view model over the battles
 * and config repositories.
 */
internal class BattlesTagInjector(private val dialog: BattlesTagDialog) : SnsInjector<BattlesTagDialog> {

    override fun inject(target: BattlesTagDialog) {
        // requireContext throws unless the dialog is attached, so inject has to run after attach.
        val component = Injector.get(dialog.requireContext())
        // Scoped to the dialog's ViewModelStore. The factory runs only when none is stored, and it
        // builds BattlesTagViewModel whatever class is asked for.
        target.model = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BattlesTagViewModel(component.get(BattlesRepository::class.java), component.get(ConfigRepository::class.java)) as T
        })[BattlesTagViewModel::class.java]
    }
}
