/*
 * Empty class implementing SnsProfileBackfill; it adds no state or behavior.
 */
package io.wondrous.sns.profile.data

class SnsProfileBackFillImpl : SnsProfileBackfill {
}
