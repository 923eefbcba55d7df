/*
 * Callback receiving a clicked view; PromptViewHolder passes its close button.
 */
package io.wondrous.sns.nextdate.streamer

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View)
}
