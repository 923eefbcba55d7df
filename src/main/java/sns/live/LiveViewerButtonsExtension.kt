package sns.live

import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

/**
 * Plugin used to control what components appear in the live viewer
 */
interface LiveViewerButtonsExtension : SnsPluginExtension {
    /**
     * @return A list of [LiveViewerButton] to render
     */
    fun getButtons(): List<LiveViewerButton>

    /**
     * Key under which implementations of this extension are collected from the plugin registry.
     */
    object Descriptor : SnsPluginExtensionDescriptor<LiveViewerButtonsExtension>(
        LiveViewerButtonsExtension::class.java
    )
}
