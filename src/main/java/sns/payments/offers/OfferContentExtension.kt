package sns.payments.offers

/**
 * Builds the injector of the offer modal's trigger, which gets the modal's trigger use case.
 */
internal interface OfferContentExtension {

    fun newComponentBuilder(fragment: PaymentOfferModalTriggerFragment): ModalTriggerComponent

    interface ModalTriggerComponent {
        fun inject(fragment: PaymentOfferModalTriggerFragment)
    }
}
