/*
 * Declares an empty Component interface and an empty Module object nested inside one interface.
 */
package io.wondrous.sns.economy.diamonddialog

interface DiamondDialog {

    interface Component

    object Module
}
