package com.meetme.util.android.ui

import android.view.View

/**
 * A view that wraps the view holding its content, such as a scrolling list; SnsSwipeRefreshLayout
 * asks that content whether it can scroll.
 */
interface ContentContainerView {
    val contentView: View?
}
