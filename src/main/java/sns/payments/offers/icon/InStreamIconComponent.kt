package sns.payments.offers.icon

/**
 * Only holds the nested Factory and Module declarations.
 */
abstract class InStreamIconComponent {

    interface Factory

    object Module
}
