/*
 * Mirrors the string experiment for List<String> values. getValue passes the experiment's
 * default-variant supplier to resolveVariant, which invokes it, hands its list and the experiment
 * name to config.getStringList, and wraps the returned list in a new StringListVariant.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.variant.StringListVariant

class StringListExperiment(
    name: String,
    defaultVariant: () -> StringListVariant,
    variants: Array<StringListVariant>
) : Experiment<StringListVariant>(name, defaultVariant, variants) {

    constructor(
        name: String,
        defaultVariant: StringListVariant,
        variants: Array<StringListVariant>
    ) : this(name, { defaultVariant }, variants)

    fun getValue(config: ConfigContainer): List<String> {
        return resolveVariant(config, defaultVariant).value
    }

    fun resolveVariant(
        config: ConfigContainer,
        overrideVariant: () -> StringListVariant
    ): StringListVariant {
        // The supplier runs on every resolve, even if the config already holds a value.
        return StringListVariant(
            config.getStringList(name, overrideVariant.invoke().value)
        )
    }

    companion object {

        @JvmStatic
        fun create(
            name: String,
            defaultValue: List<String>
        ): StringListExperiment {
            val defaultVariant = StringListVariant(
                defaultValue
            )
            return StringListExperiment(name, defaultVariant, StringListVariant.EMPTY)
        }

        fun createDefault(name: String): StringListExperiment {
            // The default is an empty list, and there are no alternative variants.
            return create(name, emptyList())
        }
    }
}
