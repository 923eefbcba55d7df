package io.wondrous.sns.data.config

/**
 * The live library's virality settings. No caller reads a member of it yet, so it declares none.
 */
interface ViralityConfig
