package de.jalrovik.easytracking.adjust

/**
 * Matched by constant name against the enable config's "environment" value.
 */
enum class AdjustEnvironment {
    sandbox,
    production
}
