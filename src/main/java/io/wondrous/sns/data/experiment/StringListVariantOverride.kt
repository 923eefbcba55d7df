/*
 * Adapts a list-producing lambda into a StringListVariant supplier, calling it again on every
 * invoke.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.experiment.variant.StringListVariant

private class StringListVariantOverride(val overrideDefault: () -> List<String>) : () -> StringListVariant {
    override fun invoke(): StringListVariant {
        return StringListVariant(overrideDefault.invoke())
    }
}
