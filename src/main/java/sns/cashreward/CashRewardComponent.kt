/*
 * Library-restricted interface with no members beyond an empty nested Builder and companion.
 */
package sns.cashreward

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface CashRewardComponent {

    interface Builder

    companion object
}
