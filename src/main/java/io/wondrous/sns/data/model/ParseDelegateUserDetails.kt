/*
 * Wraps another SnsUserDetails and substitutes a user built from a separate id, while passing
 * every other property and the change stream straight to the wrapped object. Because dataUser is
 * derived from parseUserId, equality, hashing and the string form use only delegate and
 * parseUserId.
 */
package io.wondrous.sns.data.model

@Deprecated("Use Profile instead")
class ParseDelegateUserDetails(
    val delegate: SnsUserDetails,
    val parseUserId: String
) : SnsUserDetails {

    /**
     * Built once from parseUserId. snsUser returns this rather than the delegate's user, while
     * every other getter forwards to delegate.
     */
    val dataUser = DataSnsUser(parseUserId)

    /**
     * The only override not taken from delegate; two wrappers around the same delegate with
     * different ids report different users.
     */
    override val snsUser: SnsUser get() = dataUser
    override val gender get() = delegate.gender
    override val verificationBadges get() = delegate.verificationBadges
    override val socialNetwork get() = delegate.socialNetwork
    override val badgeTier get() = delegate.badgeTier
    override val relations get() = delegate.relations

    override val tmgUserId get() = delegate.tmgUserId
    override val state get() = delegate.state
    override val avatarUrl get() = delegate.avatarUrl
    override val profileUrl get() = delegate.profileUrl
    override val city get() = delegate.city
    override val networkUserId get() = delegate.networkUserId
    override val displayName get() = delegate.displayName
    override val broadcastDetails get() = delegate.broadcastDetails
    override val firstName get() = delegate.firstName
    override val fullName get() = delegate.fullName
    override val country get() = delegate.country

    override val isTopStreamer get() = delegate.isTopStreamer
    override val isVerified get() = delegate.isVerified
    override val isNew get() = delegate.isNew
    override val isPromoted get() = delegate.isPromoted
    override val isTopGifter get() = delegate.isTopGifter
    override val age get() = delegate.age

    override fun observeChanges() = delegate.observeChanges()

    /**
     * Two wrappers are equal only when both delegate and parseUserId match; a wrapper never equals
     * the bare delegate it wraps, since other must be a ParseDelegateUserDetails.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParseDelegateUserDetails) return false
        if (delegate != other.delegate) return false
        if (parseUserId != other.parseUserId) return false
        return true
    }

    /**
     * Combines the same two fields as equals with the usual multiply-by-31 step, keeping equal
     * wrappers on equal hash codes.
     */
    override fun hashCode(): Int {
        var result = delegate.hashCode()
        result = 31 * result + parseUserId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ParseDelegateUserDetails(delegate=$delegate, parseUserId=$parseUserId)"
    }

}
