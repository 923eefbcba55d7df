/*
 * A member-less marker type that the Bundle and no-op payloads implement.
 */
package io.wondrous.sns.profile.modular.data

interface ProfileModulePayload
