package io.wondrous.sns.api.tmg.common

import ge.b_2

open class TmgListResponse<T>(
    @b_2("items") private val items: List<T>,
    // next cursor is optional
    @b_2("nextCursor") private val nextCursor: String? = null,
    @b_2("limit") private val limit: Int? = null
)
