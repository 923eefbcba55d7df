/*
 * Dialog listing the rewards a claim code unlocked, with a button that either opens live or only
 * closes. Its injector builds the image loader, the navigation controller and
 * ClaimCodeSuccessViewModel from the "arg_reward" and "arg_already_redeemed" arguments, so those
 * arguments must be set before the dialog is shown. The lateinit fields it assigns must be in
 * place before onViewCreated reads them. onViewCreated binds the awards to the list and
 * alreadyRedeemed to the title. It also binds shouldOpenLive to the button label, and openLive to
 * navigating and dismissing.
 */
package io.wondrous.sns.claimcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.fragment.SnsDialogDaggerFragment
import io.wondrous.sns.nav.NavigationController
import javax.inject.Provider

class ClaimCodeSuccessDialog : SnsDialogDaggerFragment<ClaimCodeSuccessDialog>() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window background leaves only the layout's own background visible around
        // the content.
        requireDialog().window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.sns_claim_code_success_dialog, container, false)
    }

    lateinit var viewModel: ClaimCodeSuccessViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.sns_claim_code_dialog_recycle_view).let { recyclerView ->
            ClaimCodeAwardAdapter(snsImageLoader).let {
                recyclerView.adapter = it
                observeWith(viewModel.awards) { items ->
                    it.setItems(items)
                }
            }
        }

        view.findViewById<TextView>(R.id.sns_claim_code_dialog_title).let {
            observeWith(viewModel.alreadyRedeemed) { alreadyRedeemed ->
                it.setText(
                        if (alreadyRedeemed) R.string.sns_you_already_unlocked
                        else R.string.sns_you_unlocked
                )
            }
        }

        view.findViewById<TextView>(R.id.sns_claim_code_dialog_button).let {
            // A click only pushes to the subject; the navigation happens in the openLive observer
            // below.
            it.setOnClickListener { viewModel.onOkCLickedSubject.onNext(Unit) }
            observeWith(viewModel.shouldOpenLive) { shouldOpenLive ->
                it.setText(if (shouldOpenLive) R.string.sns_followers_empty_button else R.string.sns_nice)
            }
        }

        // When the emitted value is true, the dialog opens live and then dismisses; when false, it
        // only dismisses.
        observeWith(viewModel.openLive) {
            if (it) {
                navigationController.navigateToLive()
            }

            dismiss()
        }
    }

    lateinit var snsImageLoader: ImageLoader

    lateinit var navigationController: NavigationController

    override fun createInjector(): FragmentInjector<ClaimCodeSuccessDialog> {
        return FragmentInjector { dialog ->
            val component = dialog.snsComponent()
            dialog.snsImageLoader = component.get(ImageLoader::class.java)
            // The navigation controller is built by the live feed factory with this dialog passed
            // in.
            dialog.navigationController = component.get(NavigationController.LiveFeedControllerFactory::class.java).create(dialog)
            val args = dialog.requireArguments()
            // ViewModelProvider invokes this provider only when the dialog has no view model yet,
            // so the arguments are read at most once per instance.
            val viewModelProvider = Provider {
                // The !! makes a missing "arg_reward" throw. A missing "arg_already_redeemed"
                // reads as false, which shows the plain unlocked title.
                ClaimCodeSuccessViewModel(args.getParcelableArrayList("arg_reward")!!, args.getBoolean("arg_already_redeemed"),
                    component.get(ConfigRepository::class.java))
            }
            dialog.viewModel = ViewModelProvider(dialog, viewModelProvider.toViewModelFactory()).get(ClaimCodeSuccessViewModel::class.java)
        }
    }
}
