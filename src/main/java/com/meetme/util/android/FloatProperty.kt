/*
 * Float property whose final set forwards to setFloatValue, which subclasses implement.
 */
package com.meetme.util.android

import android.util.Property

public abstract class FloatProperty<T>(name: String) : Property<T, Float>(Float::class.java, name) {

    public override final fun set(obj: T, value: Float): Unit {
        setFloatValue(obj, value)
    }

    public abstract fun setFloatValue(`object`: T, value: Float): Unit
}
