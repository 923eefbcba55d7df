/*
 * Declares an empty repository interface for top picks.
 */
package io.wondrous.sns.data

interface TopPicksRepository
