/*
 * Base class for page-style bottom sheets that fixes both the dialog and the layout.
 * onCreateDialog supplies the self-sizing dialog, onCreateView inflates a page with header,
 * content and footer slots, and onViewCreated binds those slots. Subclasses fill the slots
 * afterwards, so the lateinit fields are usable only once that binding has run.
 */
package sns.profile.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentContainerView
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.material.SnsMaterialBottomSheetDialogFragment

abstract class SnsPageBottomSheetFragment : SnsMaterialBottomSheetDialogFragment() {

    lateinit var headerContainer: FragmentContainerView

    lateinit var contentView: CardView

    lateinit var footerContainer: FragmentContainerView

    /**
     * Final, so every subclass gets the dialog whose peek height is taken from the content card
     * found by the id bound below.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SnsPageBottomSheetDialog(requireContext(), theme)
    }

    final override fun onCreateView(inflater: LayoutInflater,
                                    container: ViewGroup?,
                                    savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container; the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.sns_bottom_sheet_page_fragment, container, false)
    }

    /**
     * Overrides must call super before touching the slot fields, because those fields are assigned
     * here.
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerContainer = view.findViewById(R.id.sns_bs_page_header_container)
        contentView = view.findViewById(R.id.sns_bs_page_content_container)
        footerContainer = view.findViewById(R.id.sns_bs_page_footer_container)
    }
}
