/*
 * State holder for the controls' debug options, starting from default options.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView

class OasisUiDebugOptionsHolder :
    StateHolder<OasisControlsView.DebugOptions>(OasisControlsView.DebugOptions())
