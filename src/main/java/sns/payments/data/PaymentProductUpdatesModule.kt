/*
 * An empty object marked with the internal annotation; it has no members.
 */
package sns.payments.data

import sns.experimental.SnsInternal

@SnsInternal
object PaymentProductUpdatesModule
