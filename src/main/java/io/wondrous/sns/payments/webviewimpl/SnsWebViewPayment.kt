/*
 * An empty holder: a nested Component interface and a nested Module class, both without members.
 */
package io.wondrous.sns.payments.webviewimpl

interface SnsWebViewPayment {

    interface Component

    class Module
}
