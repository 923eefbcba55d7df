/*
 * Declares an empty interface marked with the SnsInternal annotation.
 */
package io.wondrous.sns.api.tmg

import sns.experimental.SnsInternal

@SnsInternal
interface TmgApiFactory
