/*
 * Supplies a new random UUID string as the id on each invoke.
 */
package sns.rewards

import java.util.UUID

internal class RandomUserId : Function0<String> {
    override fun invoke(): String {
        return UUID.randomUUID().toString()
    }
}
