package sns.payments.google.billing

/**
 * Class represents a new purchase event.
 */
data class SnsPurchaseUpdate(
    val purchases: List<SnsPurchase>?,
    val exception: SnsBillingException? = null
)
