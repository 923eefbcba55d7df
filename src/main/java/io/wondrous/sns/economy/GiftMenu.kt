/*
 * Declares an empty Component interface and a Module object holding the constant DEFAULT_ID, zero.
 */
package io.wondrous.sns.economy

public interface GiftMenu {
    public interface Component

    public object Module {
        public const val DEFAULT_ID = 0
    }
}
