/*
 * A type name for the top-picks API that declares no members.
 */
package io.wondrous.sns.api.tmg.toppicks

interface TmgTopPicksApi
