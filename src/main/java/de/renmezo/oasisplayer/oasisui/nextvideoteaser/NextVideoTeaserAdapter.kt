/*
 * Carries the provider that builds teaser cards, plus a controls view model that must be assigned
 * before any read.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel

class NextVideoTeaserAdapter(val nextVideoTeaserItemProvider: OasisNextVideoTeaserItemProvider) {
    lateinit var viewModel: ControlsViewModel
}
