/*
 * Base for the purchase-state builders, holding the optional message each state is built with.
 */
package sns.payments.purchase

abstract class BaseBuilder<T, B: BaseBuilder<T, B>> {

    var message: CharSequence? = null

}
