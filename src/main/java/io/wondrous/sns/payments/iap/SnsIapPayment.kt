/*
 * Declares a marker interface with an empty nested Module object and an empty Component interface.
 */
package io.wondrous.sns.payments.iap

interface SnsIapPayment {

    object Module

    interface Component
}
