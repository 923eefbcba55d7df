/*
 * Interface with no members, marked deprecated and taken by TmgUserApiOauth as a constructor
 * argument.
 */
package io.wondrous.sns.api.tmg.user

@Deprecated(message = "Must be removed after VIR-2330 will be done")
interface ProviderIdentifierApi
