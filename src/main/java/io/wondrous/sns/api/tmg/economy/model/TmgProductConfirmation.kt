package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

data class TmgProductConfirmation(
    @b_2("screenTitle") val title: TmgLocalizedField?,
    @b_2("screenText") val text: TmgLocalizedField?,
    @b_2("screenButton") val buttonText: TmgLocalizedField?
) {
    /**
     * The no-argument form leaves all three fields null.
     */
    constructor() : this(null, null, null)
}
