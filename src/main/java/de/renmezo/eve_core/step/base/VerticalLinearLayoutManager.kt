/*
 * Fixes a LinearLayoutManager to vertical, non-reversed item order.
 */
package de.renmezo.eve_core.step.base

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class VerticalLinearLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
