/*
 * Declares an empty class with no members, state or behaviour.
 */
package io.wondrous.sns.data.config

class TmgConfigConverter {
}
