package io.wondrous.sns.api.parse.config

/** The Parse application id the client signs its requests with. */
class ParseAppId(@JvmField val value: String?)

/** The Parse client key; the server may take none. */
class ParseClientKey(@JvmField val value: String?)

/** The Parse server's REST URL. */
class ParseServerUrl(@JvmField val value: String?)

/** The Parse live query server's web socket URL. */
class ParseLiveQueryServer(@JvmField val value: String?)
