/*
 * Declares an empty marker interface, with no members, for places location.
 */
package io.wondrous.sns.places

interface SnsPlacesLocator
