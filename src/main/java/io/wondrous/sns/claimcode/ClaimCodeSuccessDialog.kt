package io.wondrous.sns.claimcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import injection.FragmentInjector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.fragment.SnsDialogDaggerFragment
import io.wondrous.sns.fragment.SnsDialogFragment
import navigation.NavigationController

class ClaimCodeSuccessDialog : SnsDialogDaggerFragment<ClaimCodeSuccessDialog>() {

    companion object

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireDialog throws when this fragment is not backed by a dialog. The transparent
        // window lets only the layout's own background show.
        requireDialog().window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.sns_claim_code_success_dialog, container, false)
    }

    /**
     * viewModel must be injected before onViewCreated, or its first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ClaimCodeSuccessViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.sns_claim_code_dialog_recycle_view).let { recyclerView ->
            ClaimCodeAwardAdapter(snsImageLoader).let {
                recyclerView.adapter = it
                SnsDialogFragment.observeWithOwner(this, viewModel.awards) { items ->
                    it.setItems(items)
                }
            }
        }

        view.findViewById<TextView>(R.id.sns_claim_code_dialog_title).let {
            SnsDialogFragment.observeWithOwner(this, viewModel.alreadyRedeemed) { alreadyRedeemed ->
                it.setText(
                        if (alreadyRedeemed) R.string.sns_you_already_unlocked
                        else R.string.sns_you_unlocked
                )
            }
        }

        view.findViewById<TextView>(R.id.sns_claim_code_dialog_button).let {
            // A click only feeds the subject. Navigation and dismissal happen in the openLive
            // observer below.
            it.setOnClickListener { viewModel.onOkCLickedSubject.onNext(Unit) }
            SnsDialogFragment.observeWithOwner(this, viewModel.shouldOpenLive) { shouldOpenLive ->
                it.setText(if (shouldOpenLive) R.string.sns_followers_empty_button else R.string.sns_nice)
            }
        }

        // dismiss runs whether or not live is opened, so each openLive emission closes the dialog.
        SnsDialogFragment.observeWithOwner(this, viewModel.openLive) {
            if (it) {
                navigationController.navigateToLive()
            }

            dismiss()
        }
    }

    /**
     * snsImageLoader and navigationController, like viewModel, must be set before onViewCreated
     * reads them.
     */
    lateinit var snsImageLoader: ImageLoader

    lateinit var navigationController: NavigationController

    override fun createInjector(): FragmentInjector<ClaimCodeSuccessDialog> {
        return ClaimCodeSuccessDialogInjector(this, 0)
    }
}
