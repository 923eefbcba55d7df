package sns.payments.offers.icon

/**
 * Injects the in-stream offer icon: its view model, image loader and theme.
 */
abstract class InStreamIconComponent {

    abstract fun inject(fragment: InStreamIconFragment)

    interface Factory {
        fun create(fragment: InStreamIconFragment): InStreamIconComponent
    }

    object Module
}
