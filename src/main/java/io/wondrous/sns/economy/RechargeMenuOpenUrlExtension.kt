/*
 * Declares a plugin extension that opens a URL, plus a helper that registers one instance. The
 * recharge fragment sends each terms-link URL to every extension registered under Descriptor.
 */
package io.wondrous.sns.economy

import androidx.fragment.app.Fragment
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginForLifecycle

interface RechargeMenuOpenUrlExtension : SnsPluginExtension {

    fun openUrl(url: String)

    object Descriptor : SnsPluginExtensionDescriptor<RechargeMenuOpenUrlExtension>(RechargeMenuOpenUrlExtension::class.java)

    companion object {
        // Binds the plugin to the fragment's own lifecycle, not its view's. requireContext throws
        // if the fragment is not attached.
        fun register(extension: RechargeMenuOpenUrlExtension, fragment: Fragment) {
            val builder = SnsPluginBuilder()
            builder.registerExtension(Descriptor, extension)
            val plugin = builder.build()
            fragment.requireContext().registerPluginForLifecycle(plugin, fragment)
        }
    }
}
