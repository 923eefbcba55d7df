/*
 * Gives the duration dialog a view model built over the config repository from its context's
 * component.
 */
package io.wondrous.sns.battles.duration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [BattlesDurationDialog] from the live library's component: its view model over the
 * config repository.
 */
internal class BattlesDurationInjector(private val dialog: BattlesDurationDialog) : SnsInjector<BattlesDurationDialog> {

    override fun inject(target: BattlesDurationDialog) {
        // requireContext throws unless the dialog is attached, so inject has to run after attach.
        val component = Injector.get(dialog.requireContext())
        // Scoped to the dialog's ViewModelStore. The factory runs only when none is stored, and it
        // builds BattlesDurationViewModel whatever class is asked for.
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BattlesDurationViewModel(component.get(ConfigRepository::class.java)) as T
        })[BattlesDurationViewModel::class.java]
    }
}
