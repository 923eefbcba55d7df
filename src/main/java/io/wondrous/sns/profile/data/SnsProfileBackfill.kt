/*
 * Interface with no members, implemented by SnsProfileBackFillImpl.
 */
package io.wondrous.sns.profile.data

interface SnsProfileBackfill {
}
