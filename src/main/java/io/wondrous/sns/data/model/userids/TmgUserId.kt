package io.wondrous.sns.data.model.userids

import java.lang.annotation.Inherited
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

/**
 * Marks a String that holds a user id.
 */
@MustBeDocumented
@Inherited
@Retention(AnnotationRetention.RUNTIME)
annotation class TmgUserId
