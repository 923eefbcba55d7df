/*
 * Declares a search interface that has no members of its own.
 */
package io.wondrous.sns.api.tmg.search

interface TmgSearchApi
