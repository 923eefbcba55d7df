/*
 * Declares an empty singleton object visible only inside its module.
 */
package io.wondrous.sns.data.realtime

internal object ApplicationType
