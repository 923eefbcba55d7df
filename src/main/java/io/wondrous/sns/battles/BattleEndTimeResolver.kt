/*
 * Empty class: it has no constructor parameters, state or behaviour.
 */
package io.wondrous.sns.battles

class BattleEndTimeResolver(
) {
}
