package sns.payments.offers.modal

/**
 * Only declares the Module and Factory types for this screen.
 */
abstract class ModalContentComponent {

    object Module
    interface Factory
}
