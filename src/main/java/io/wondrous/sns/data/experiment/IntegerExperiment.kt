/*
 * Reads an integer experiment value from a ConfigContainer, keyed by the experiment name, with a
 * lazily built IntegerVariant as the fallback. getValue uses the stored default and
 * getValueWithDefault wraps a caller-supplied Int. Both delegate to resolveVariant, which invokes
 * the supplier once per call and wraps the getInt result in a new IntegerVariant.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.variant.IntegerVariant
import kotlin.jvm.JvmStatic

class IntegerExperiment constructor(
    name: String,
    defaultVariant: () -> IntegerVariant,
    variants: Array<IntegerVariant>
) : Experiment<IntegerVariant>(name, defaultVariant, variants) {

    constructor(
        name: String,
        defaultVariant: IntegerVariant,
        variants: Array<IntegerVariant>
    ) : this(name, { defaultVariant }, variants)

    fun getValue(config: ConfigContainer): Int = resolveVariant(
        config = config,
        overrideVariant = this.defaultVariant
    ).value

    fun getValueWithDefault(
        config: ConfigContainer,
        overrideDefault: () -> Int
    ): Int = resolveVariant(
        config = config,
        overrideVariant = { IntegerVariant(overrideDefault.invoke()) }
    ).value

    fun resolveVariant(
        config: ConfigContainer,
        overrideVariant: () -> IntegerVariant
    ): IntegerVariant {
        // Only the value of this variant is used, as the fallback argument to getInt.
        val existingValue = overrideVariant.invoke()
        return IntegerVariant(
            value = config.getInt(
                this.name,
                existingValue.value
            )
        )
    }

    companion object {

        /**
         * For example, create(3, name) builds an experiment whose getValue passes 3 as the getInt
         * fallback, with IntegerVariant.EMPTY as the variants.
         */
        @JvmStatic
        fun create(
            value: Int,
            name: String
        ): IntegerExperiment = IntegerExperiment(
            name = name,
            defaultVariant = IntegerVariant(value = value),
            variants = IntegerVariant.EMPTY
        )
    }
}
