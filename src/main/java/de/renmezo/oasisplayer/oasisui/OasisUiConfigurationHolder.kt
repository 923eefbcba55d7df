/*
 * State holder for the controls configuration, with a default configuration when none is given.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView

class OasisUiConfigurationHolder(configuration: OasisControlsView.Configuration = OasisControlsView.Configuration()) :
    StateHolder<OasisControlsView.Configuration>(configuration)
