package io.wondrous.sns.data.model

@Deprecated("Use Profile instead")
class ParseDelegateUserDetails(
    val delegate: SnsUserDetails,
    val parseUserId: String
) : SnsUserDetails {

    /**
     * Built once from parseUserId. getUser returns this rather than the delegate's user, while
     * every other getter forwards to delegate.
     */
    val dataUser = DataSnsUser(parseUserId)

    override fun getUser(): SnsUser = dataUser
    override fun getGender(): Gender = delegate.gender
    override fun getVerificationBadges() = delegate.verificationBadges
    override fun getSocialNetwork() = delegate.socialNetwork
    override fun getBadgeTier() = delegate.badgeTier
    override fun getRelations() = delegate.relations

    override fun getUserId() = delegate.userId
    override fun getState() = delegate.state
    override fun getAvatarUrl() = delegate.avatarUrl
    override fun getProfileUrl() = delegate.profileUrl
    override fun getBio() = delegate.bio
    override fun getNetworkUserId() = delegate.networkUserId
    override fun getLocation() = delegate.location
    override fun getBroadcastDetails() = delegate.broadcastDetails
    override fun getUsername() = delegate.username
    override fun getFullName() = delegate.fullName
    override fun getDisplayName() = delegate.displayName

    override fun isPrivate() = delegate.isPrivate
    override fun isVerified() = delegate.isVerified
    override fun isFollowing() = delegate.isFollowing
    override fun isBlocked() = delegate.isBlocked
    override fun isOnline() = delegate.isOnline
    override fun getLevel() = delegate.level

    override fun getTmgUserId2() = delegate.tmgUserId2

    /**
     * Change notifications come only from delegate, and dataUser never emits any.
     */
    override fun observeChanges() = delegate.observeChanges()

    /**
     * Equality uses delegate and parseUserId only. dataUser is derived from parseUserId, so it
     * adds nothing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParseDelegateUserDetails) return false
        if (delegate != other.delegate) return false
        if (parseUserId != other.parseUserId) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so equal instances always hash alike.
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
