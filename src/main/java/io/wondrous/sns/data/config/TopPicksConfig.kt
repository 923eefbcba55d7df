/*
 * Declares an empty marker interface with no members to implement.
 */
package io.wondrous.sns.data.config

interface TopPicksConfig
