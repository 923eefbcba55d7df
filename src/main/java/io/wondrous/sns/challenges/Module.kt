/*
 * An internal object with no members, visible only inside its module.
 */
package io.wondrous.sns.challenges

internal object Module
