/*
 * Int property whose final set forwards to setIntValue, which takes the value first and the target
 * second.
 */
package com.meetme.util.android

import android.util.Property

public abstract class IntProperty<T>(name: String) : Property<T, Int>(Int::class.java, name) {

    public override final fun set(obj: T, value: Int): Unit {
        setIntValue(value, obj)
    }

    public abstract fun setIntValue(value: Int, `object`: T): Unit
}
