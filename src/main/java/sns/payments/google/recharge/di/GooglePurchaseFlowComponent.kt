/*
 * Empty abstract holder that nests an empty Factory interface and an empty Module object.
 */
package sns.payments.google.recharge.di

internal abstract class GooglePurchaseFlowComponent {

    interface Factory

    object Module
}
