/*
 * Lets a plugin replace the recharge menu's terms text and link text; the fragment uses only the
 * first one registered.
 */
package io.wondrous.sns.economy

import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface RechargeMenuTosTextExtension : SnsPluginExtension {

    fun getTermsText() : CharSequence

    fun getTermsLinkText() : CharSequence

    object Descriptor : SnsPluginExtensionDescriptor<RechargeMenuTosTextExtension>(RechargeMenuTosTextExtension::class.java)
}
