/*
 * A bad-request error with a fixed rewards-fetch message and no constructor arguments.
 */
package io.wondrous.sns.data.exception.rewards

import com.meetme.util.okhttp.BadRequestException

@Suppress("MemberVisibilityCanBePrivate")
class RewardFetchException : BadRequestException("unable to fetch rewards")
