package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

data class TmgLocalizedField(
    @b_2("name") val name: String?
) {
    /**
     * The no-argument form leaves name null.
     */
    constructor() : this(null)
}
