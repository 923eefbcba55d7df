package io.wondrous.sns.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * Fills the named placeholders of a string resource: `{amount} credits per vote` with
 * `put("amount", "5")` formats to `5 credits per vote`.
 */
class StringFormatter private constructor(private val template: CharSequence) {

    private val values = LinkedHashMap<String, CharSequence>()

    fun put(key: String, value: CharSequence): StringFormatter = apply { values[key] = value }

    fun format(): CharSequence = values.entries.fold(template.toString()) { text, (key, value) ->
        text.replace("{$key}", value.toString())
    }

    companion object {
        @JvmStatic
        fun from(@StringRes res: Int, context: Context): StringFormatter = StringFormatter(context.getText(res))
    }
}
