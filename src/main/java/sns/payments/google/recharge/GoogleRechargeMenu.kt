/*
 * Groups an empty Factory interface and Module object under one abstract holder.
 */
package sns.payments.google.recharge

internal abstract class GoogleRechargeMenu {
    interface Factory

    object Module
}
