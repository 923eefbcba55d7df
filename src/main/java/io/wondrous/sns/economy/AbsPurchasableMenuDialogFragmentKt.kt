/*
 * Base dialog fragment for purchase menus. Once its view exists, it registers an open-URL
 * extension that shows links in a web view dialog. Subclasses share one tooltip helper.
 */
package io.wondrous.sns.economy

import android.os.Bundle
import android.view.View
import com.meetme.util.android.ui.TooltipHelper
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.fragment.SnsWebviewDialogFragment

/**
 * An abstract [Fragment] class of the purchase.
 */
abstract class AbsPurchasableMenuDialogFragmentKt : SnsDialogFragment() {

    /**
     * A tooltip helper.
     */
    val tooltipHelper = TooltipHelper()

    companion object {
        // Tag under which the web view dialog is shown.
        private const val WEBVIEW_FRAGMENT_TAG = "SnsWebviewDialogFragmen"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is passed as the second argument of the registration. Each
        // onViewCreated call registers a new anonymous handler.
        RechargeMenuOpenUrlExtension.register(object : RechargeMenuOpenUrlExtension {
            override fun openUrl(url: String) {
                // this@AbsPurchasableMenuDialogFragmentKt refers to the fragment, because a plain
                // this here would mean the anonymous extension object.
                SnsWebviewDialogFragment.show(this@AbsPurchasableMenuDialogFragmentKt, url, WEBVIEW_FRAGMENT_TAG)
            }
        }, this)
    }
}
