package sns.payments.offers.tooltips

/*
 * Default for a product menu offer that has never been shown.
 */
internal object LastTimeProductMenuOfferShownMsDefault : () -> Long {
    /**
     * Returns 0, the value used when no timestamp is stored.
     */
    override fun invoke(): Long {
        return OfferTooltipProductsUseCase.DEFAULT_CURRENT_MILLIS_MS
    }
}
