/*
 * Builder makes a fresh copy of an immutable Config at each setter and stores the result in the
 * arguments at build time. onCreateDialog and onClick each read it back through the config getter
 * rather than keeping it in a field.
 */
package com.meetme.util.android

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import kotlinx.parcelize.Parcelize

/**
 * An alert dialog described by a [Config] kept in its arguments ("config"), so it survives
 * recreation. A button click is handed, with the config and its [Config.data], to the [Callback]
 * of the target or a parent fragment, or of the activity.
 */
open class ConfigDialogFragment : AppCompatDialogFragment(), DialogInterface.OnClickListener {

    /**
     * It is Parcelable so it fits in the arguments bundle, and data must be Parcelable for the
     * same reason.
     */
    @Parcelize
    data class Config(
        val title: CharSequence? = null,
        val message: CharSequence? = null,
        val positiveText: CharSequence? = null,
        val negativeText: CharSequence? = null,
        val cancelable: Boolean = true,
        val data: Parcelable? = null
    ) : Parcelable

    interface Callback {
        /** [which] is [DialogInterface.BUTTON_POSITIVE] or [DialogInterface.BUTTON_NEGATIVE]. */
        fun onConfigDialogClick(dialog: ConfigDialogFragment, config: Config, which: Int)
    }

    /**
     * The class is open and config's setter is protected, so a subclass can prefill config or
     * override build.
     */
    open class Builder {
        var config = Config()
            protected set

        fun setTitle(title: CharSequence?) = apply { config = config.copy(title = title) }
        fun setMessage(message: CharSequence?) = apply { config = config.copy(message = message) }
        fun setPositiveButton(text: CharSequence?) = apply { config = config.copy(positiveText = text) }
        fun setNegativeButton(text: CharSequence?) = apply { config = config.copy(negativeText = text) }
        fun setCancelable(cancelable: Boolean) = apply { config = config.copy(cancelable = cancelable) }
        fun setData(data: Parcelable?) = apply { config = config.copy(data = data) }

        /**
         * Only the config as it stands at this call is saved; later setter calls on this builder
         * replace its own copy and don't reach an already built fragment.
         */
        open fun build(): ConfigDialogFragment = ConfigDialogFragment().also {
            it.arguments = Bundle().apply { putParcelable("config", config) }
        }
    }

    /**
     * Falls back to a default Config (no title, message or buttons; cancelable) when the arguments
     * hold no "config" entry.
     */
    val config: Config
        get() = requireArguments().getParcelable("config") ?: Config()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val config = config
        // Set on the fragment, not the dialog, because DialogFragment applies its own cancelable
        // flag to the dialog it shows.
        isCancelable = config.cancelable
        return AlertDialog.Builder(requireContext())
            .setTitle(config.title)
            .setMessage(config.message)
            .apply {
                // A null text leaves that button out, so a config with neither button can only be
                // closed by cancelling.
                config.positiveText?.let { setPositiveButton(it, this@ConfigDialogFragment) }
                config.negativeText?.let { setNegativeButton(it, this@ConfigDialogFragment) }
            }
            .create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        val callback = FragmentUtils.findCallback(this, Callback::class.java)
            ?: activity as? Callback
        // With no callback found, the click is dropped, but the dialog still closes because
        // AlertDialog buttons dismiss it.
        callback?.onConfigDialogClick(this, config, which)
    }
}
