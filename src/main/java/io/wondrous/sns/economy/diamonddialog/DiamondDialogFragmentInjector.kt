/*
 * Builds a DiamondDialogFragment's view model: it reads the broadcaster and buy-more flags from
 * the fragment's arguments, takes the economy manager and config repository from the live
 * component, and gets the view model through a factory scoped to the fragment.
 */
package io.wondrous.sns.economy.diamonddialog

import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.FragmentInjector
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import javax.inject.Provider

/**
 * Builds the dialog's view model from its arguments and the live library's economy and config.
 */
class DiamondDialogFragmentInjector(private val fragment: DiamondDialogFragment) : FragmentInjector<DiamondDialogFragment> {

    override fun inject(target: DiamondDialogFragment) {
        val component = fragment.snsComponent()
        // requireArguments throws when the fragment has no arguments; a missing flag reads as
        // false.
        val args = fragment.requireArguments()
        val provider = Provider {
            DiamondDialogViewModel(
                args.getBoolean(DiamondDialogFragment.ARG_IS_BROADCASTER),
                args.getBoolean(DiamondDialogFragment.ARG_SHOW_BUY_MORE),
                component.get(EconomyManager::class.java),
                component.get(ConfigRepository::class.java)
            )
        }
        target.viewModel = ViewModelProvider(fragment, provider.toViewModelFactory()).get(DiamondDialogViewModel::class.java)
    }
}
