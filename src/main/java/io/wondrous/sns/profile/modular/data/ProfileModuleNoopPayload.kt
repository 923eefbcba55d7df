/*
 * A stateless singleton payload for modules that need no payload data.
 */
package io.wondrous.sns.profile.modular.data

object ProfileModuleNoopPayload : ProfileModulePayload
