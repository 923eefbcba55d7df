/*
 * Walks a view tree to collect its EditText fields, and inflates layouts using a ViewGroup as the
 * parent.
 */
package io.wondrous.sns.util.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes

fun ViewGroup.findEditTexts(): List<EditText?> {
    val data = mutableListOf<EditText?>()
    for (index in 0 until childCount) {

        val child = getChildAt(index)
        // This recurses depth first, so EditTexts nested in a child group are listed before later
        // siblings at this level.
        if (child is ViewGroup) {
            data.addAll(child.findEditTexts())
        }

        if (child is EditText) {
            data.add(child)
        }
    }
    return data.filterNotNull()
}

/**
 * The group supplies the layout params for the new view. With attachToRoot true, the returned View
 * is this group, not the new child.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
