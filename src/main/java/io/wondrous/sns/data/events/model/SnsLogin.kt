/*
 * Login event with no fields; it carries nothing but its companion's schema.
 */
package io.wondrous.sns.data.events.model

class SnsLogin : TmgEventBody(loginSchema) {

    companion object {
        @JvmField
        val loginSchema = TmgEventSchema("s_tmg_mobile_login", 1)
    }
}
