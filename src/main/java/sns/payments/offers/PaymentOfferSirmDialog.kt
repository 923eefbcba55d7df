/*
 * Bottom sheet that hosts the single-item recharge offer content for one product id. newInstance
 * stores the id in the arguments. onViewCreated reads the id back and commits a
 * SirmContentFragment child carrying the same id into the container at once. Before that, onCreate
 * registers a lifecycle callback built with this dialog on the child fragment manager.
 */
package sns.payments.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meetme.util.androidx.fragment.addChildFragmentCommitNow
import de.renmezo.calrivex.R
import sns.payments.offers.sirm.SirmContentFragment

class PaymentOfferSirmDialog : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is registered before super.onCreate so it is already in place when restored child
        // fragments are recreated. The false means only direct children are watched, not nested
        // ones.
        childFragmentManager.registerFragmentLifecycleCallbacks(OnCreateLifecycleCallbacks(this), false)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_payment_offer_fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (super.onViewCreated(view, savedInstanceState))

        addChildFragmentCommitNow(R.id.sns_fragment_container) {
            // The !! throws if the dialog was built without newInstance, because the product id
            // argument is required.
            val productId = requireArguments().getString(ARG_PRODUCT_ID)!!
            SirmContentFragment().apply {
                arguments = bundleOf(ARG_PRODUCT_ID to productId)
            }
        }

        // Let the content draw outside the bottom sheet's container and its parent
        view.parent
            .takeIf { it is ViewGroup }
            ?.let { parent ->
                parent as ViewGroup
                parent.clipChildren = false
                parent.clipToPadding = false

                parent.parent
                    .takeIf { it is ViewGroup }
                    ?.let { ancestor ->
                        ancestor as ViewGroup
                        // The sheet's outer container sits one level further up, so clipping is
                        // turned off there as well.
                        ancestor.clipChildren = false
                        ancestor.clipToPadding = false
                    }
            }
    }

    interface Callback

    companion object {
        /**
         * The trigger fragment also reads this key, to compare the product already shown with a
         * new one.
         */
        internal const val ARG_PRODUCT_ID = "args:product_id"

        fun newInstance(productId: String) = PaymentOfferSirmDialog().apply {
            arguments = bundleOf(ARG_PRODUCT_ID to productId)
        }
    }

}
