package sns.payments.google.recharge

/**
 * The route to the Google purchase screens of the recharge component; no caller uses it yet.
 */
internal class PurchaseFlowRouter
