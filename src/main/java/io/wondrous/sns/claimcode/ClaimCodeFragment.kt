/*
 * Screen where the user types and submits a claim code. Text edits and submit clicks are pushed
 * into subjects on ClaimCodeViewModel, and the view model's streams drive the view: the submit
 * button's state, the error text and its display, and the progress bar. Each emission of claimCode
 * opens a ClaimCodeSuccessDialog, passing the awards and an already-redeemed flag as arguments
 * that the dialog reads when it is injected. The view model is assigned in onCreate, so it is
 * ready by the time onViewCreated subscribes.
 */
package io.wondrous.sns.claimcode

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import com.meetme.util.okhttp.NotFoundException
import io.wondrous.sns.data.exception.claimcode.ClaimCodeNoLongerAvailableException
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.util.extensions.applyFlag
import java.util.ArrayList

class ClaimCodeFragment : SnsFragment() {

    companion object

    @ViewModel
    lateinit var viewModel: ClaimCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Resolves the view model through the fragment's injection component
        val component = buildFragmentComponent()
        val fragment = component.fragment
        val factory = component.viewModelFactory()
        // The provider is keyed to the component's fragment, so that owner gets the same view
        // model back after it is recreated.
        ViewModelProvider(fragment, factory).get(ClaimCodeViewModel::class.java).let {
            viewModel = it
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_claim_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.sns_claim_code_edit_text).let { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each edit sends the whole current text, not just the change, so the view
                    // model always sees the full code.
                    viewModel.onCodeTextChangedSubject.onNext(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        view.findViewById<View>(R.id.sns_claim_code_submit).let {
            it.setOnClickListener {
                // A click only emits Unit; the view model decides whether and how to submit.
                viewModel.onCodeSubmitSubject.onNext(Unit)
            }

            // Two streams drive the button: isNotLoading goes through applyFlag, and
            // isCodeLengthValid sets whether it can be pressed.
            viewModel.isNotLoading.observeViewLifecycle { isNotLoading: Boolean ->
                it.applyFlag(isNotLoading)
            }

            viewModel.isCodeLengthValid.observeViewLifecycle { isCodeLengthValid: Boolean ->
                it.isEnabled = isCodeLengthValid
            }
        }

        view.findViewById<TextView>(R.id.sns_claim_code_error).let {
            // The message is picked by exception type. ClaimCodeNoLongerAvailableException gives
            // the no-longer-available text, NotFoundException gives the not-found text, and any
            // other error gives the generic text.
            viewModel.claimCodeError.observeViewLifecycle { e: Throwable ->
                when (e) {
                    is ClaimCodeNoLongerAvailableException -> R.string.sns_claim_code_no_longer_available_error
                    is NotFoundException -> R.string.sns_claim_code_not_found_error
                    else -> R.string.sns_something_went_wrong_error
                }.let { err ->
                    it.setText(err)
                }
            }

            // Whether the error view is shown comes from its own stream, apart from the text set
            // above.
            viewModel.showCodeError.observeViewLifecycle { showError: Boolean ->
                it.applyFlag(showError)
            }
        }

        view.findViewById<View>(R.id.sns_claim_code_progress_bar).let {
            viewModel.isLoading.observeViewLifecycle { isLoading: Boolean ->
                it.applyFlag(isLoading)
            }
        }

        // A new dialog is created and shown on every emission, with the fragment manager as its
        // host.
        viewModel.claimCode.observeViewLifecycle { claimCodeInfo: ClaimCodeInfo ->
            ClaimCodeSuccessDialog().apply {
                arguments = Bundle().apply {
                    // The awards are copied into an ArrayList because putParcelableArrayList only
                    // accepts that type.
                    putParcelableArrayList("arg_reward", ArrayList(claimCodeInfo.awards))
                    // A null balances value marks the code as already redeemed; the dialog then
                    // shows the already-unlocked title.
                    putBoolean("arg_already_redeemed", claimCodeInfo.balances == null)
                }
            }.show(requireFragmentManager(), null)
        }
    }
}
