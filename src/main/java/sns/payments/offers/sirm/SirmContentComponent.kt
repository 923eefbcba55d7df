package sns.payments.offers.sirm

/**
 * Injects the single-item recharge offer's content: its view model, theme, image loader and
 * purchase flow.
 */
internal abstract class SirmContentComponent {

    abstract fun inject(fragment: SirmContentFragment)

    object Module
    interface Factory {
        fun create(fragment: SirmContentFragment): SirmContentComponent
    }
}
