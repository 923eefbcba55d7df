package sns.payments.offers.tooltips

/*
 * Default for a stream offer that has never been shown.
 */
internal object LastTimeStreamOfferShownMsDefault : () -> Long {
    /**
     * Returns 0, the value used when no timestamp is stored.
     */
    override fun invoke(): Long {
        return OfferTooltipProductsUseCase.DEFAULT_CURRENT_MILLIS_MS
    }
}
