/*
 * Extension that builds a modal dialog fragment after the caller configures a ModalBuilder.
 */
package io.wondrous.sns.fragment

import android.content.Context
import androidx.core.util.Consumer

fun Context.createModalDialog(block: Consumer<ModalBuilder>): SnsModalDialogFragment = ModalBuilder(this).also {
    block.accept(it)
}.build()
