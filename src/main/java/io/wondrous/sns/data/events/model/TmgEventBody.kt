/*
 * Base event body; its transient schema stays out of Gson JSON.
 */
package io.wondrous.sns.data.events.model

abstract class TmgEventBody(@Transient val schema: TmgEventSchema)
