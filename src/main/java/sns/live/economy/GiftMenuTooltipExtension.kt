package sns.live.economy

import sns.live.ext.tooltip.TooltipExtension
import sns.plugins.SnsPluginExtensionDescriptor

/**
 * Root extension used to install tooltips for the economy gift menu.
 */
abstract class GiftMenuTooltipExtension : TooltipExtension() {
    /**
     * A separate descriptor keeps gift menu tooltips apart from other tooltip extensions.
     */
    object Descriptor : SnsPluginExtensionDescriptor<GiftMenuTooltipExtension>(
        GiftMenuTooltipExtension::class.java
    )
}
