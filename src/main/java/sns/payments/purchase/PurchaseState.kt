/*
 * Models the outcome a purchase flow reports: success, failure or cancellation, each with an
 * optional message. Builders have internal constructors, so only this module creates states.
 * Success and Failed build data classes, while Cancelled builds an anonymous subclass.
 */
package sns.payments.purchase

sealed class PurchaseState {
    abstract val message: CharSequence?

    abstract class Success : PurchaseState() {
        class Builder internal constructor() : BaseBuilder<Success, Builder>() {
            fun build(): Success = SuccessData(
                message = message
            )
        }
    }

    abstract class Failed : PurchaseState() {
        class Builder internal constructor() : BaseBuilder<Failed, Builder>() {
            fun build(): Failed = FailedData(
                message = message
            )
        }
    }

    abstract class Cancelled : PurchaseState() {
        class Builder internal constructor() : BaseBuilder<Cancelled, Builder>() {
            /**
             * An anonymous object uses identity equality, unlike the data classes, so two
             * Cancelled states never compare equal.
             */
            fun build(): Cancelled = object : Cancelled() {
                override val message: CharSequence? = this@Builder.message
            }
        }
    }
}
