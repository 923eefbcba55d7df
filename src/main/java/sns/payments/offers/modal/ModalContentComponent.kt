package sns.payments.offers.modal

/**
 * Injects the offer modal's content: its view model, theme, image loader and purchase flow.
 */
internal abstract class ModalContentComponent {

    abstract fun inject(fragment: ModalContentFragment)

    object Module
    interface Factory {
        fun create(fragment: ModalContentFragment): ModalContentComponent
    }
}
