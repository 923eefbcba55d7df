/*
 * Delegates every repository call, except that profile requests get one shared stream that drops
 * consecutive duplicates and replays the latest value to late subscribers only if it arrived
 * within the last second.
 */
package sns.profile.edit.internal

import io.reactivex.Observable
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.rx.Resource
import java.util.concurrent.TimeUnit

class CachedSnsProfileRepository(
    private val delegate: SnsProfileRepository,
) : SnsProfileRepository by delegate {
    // shared among subscribers, replaying the latest values for one second
    private val currentProfile = delegate.getProfileResource()
        .distinctUntilChanged()
        .replay(1, TimeUnit.SECONDS)
        .refCount()

    override fun getProfileResource(): Observable<Resource<Profile>> {
        // Each call returns this same instance, so concurrent subscribers share a single upstream
        // subscription.
        return currentProfile
    }
}
