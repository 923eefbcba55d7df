package sns.payments.offers.sirm

/**
 * Factory and Module are empty; the class declares only these nested types.
 */
internal abstract class SirmContentComponent {

    interface Factory

    object Module
}
