/*
 * An interface that declares no endpoints or members.
 */
package io.wondrous.sns.api.tmg.connect

interface TmgConnectApi
