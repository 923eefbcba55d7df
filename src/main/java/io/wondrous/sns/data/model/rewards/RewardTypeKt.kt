@file:JvmName("RewardTypeKt")

package io.wondrous.sns.data.model.rewards

/**
 * @return true if the specified [providerName] contains a '.' and matches the combination
 * apiName.category held by this object
 */
fun RewardType.matchesProviderName(
        providerName: String
): Boolean = providerName.contains('.') && "${apiName}.${category}" == providerName
