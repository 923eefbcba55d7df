/*
 * Describes one payment option: its fragment, its payment type, and its title, summary and icon
 * resources, plus a factory that builds screens by type.
 */
package io.wondrous.sns.payments

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.model.payments.PaymentTypeScreenImplType

interface PaymentScreen {

    interface Factory {
        fun createScreen(type: PaymentTypeScreenImplType): PaymentScreen?
    }

    val fragment: Fragment

    fun type(): PaymentType

    @get:StringRes
    val titleRes: Int

    @get:StringRes
    val summaryRes: Int

    @get:DrawableRes
    val iconRes: Int

    val name: String
        get() {
            // By default the name is the simple name of the concrete class, unless an
            // implementation overrides it.
            return this.javaClass.simpleName
        }
}
