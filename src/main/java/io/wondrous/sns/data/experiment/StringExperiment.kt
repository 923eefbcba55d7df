/*
 * Reads a string-valued experiment from ConfigContainer, keyed by the experiment name. Both
 * getters go through resolveVariant, which invokes the supplied default-variant supplier and
 * passes its value, with the name, to config.getString, then wraps the result in a new
 * StringVariant.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.variant.StringVariant

class StringExperiment(
    name: String,
    defaultVariant: () -> StringVariant,
    variants: Array<StringVariant>
) : Experiment<StringVariant>(name, defaultVariant, variants) {

    constructor(
        name: String,
        defaultVariant: StringVariant,
        variants: Array<StringVariant>
    ) : this(name, { defaultVariant }, variants)

    fun getValue(config: ConfigContainer): String? {
        return resolveVariant(config, defaultVariant).value
    }

    /**
     * The caller's lambda replaces the experiment's default, and it runs on every call, even when
     * the config already holds a value.
     */
    fun getValueWithOverride(config: ConfigContainer, overrideDefault: () -> String?): String? {
        return resolveVariant(config) { StringVariant(overrideDefault.invoke()) }.value
    }

    fun resolveVariant(
        config: ConfigContainer,
        overrideVariant: () -> StringVariant
    ): StringVariant {
        return StringVariant(
            config.getString(name, overrideVariant.invoke().value)
        )
    }

    companion object {

        @JvmStatic
        fun create(
            name: String,
            defaultValue: String?
        ): StringExperiment {
            val defaultVariant = StringVariant(
                defaultValue
            )
            // No alternative variants, since EMPTY is a zero-length array.
            return StringExperiment(name, defaultVariant, StringVariant.EMPTY)
        }

        fun createDefault(name: String): StringExperiment {
            // The default variant carries a null value.
            return create(name, null)
        }
    }
}
