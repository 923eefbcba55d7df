/*
 * Pairs each error category with a lower-case text name and converts that name back to a category.
 * The companion lookup checks the constants in declaration order and returns the first one whose
 * name matches, or else a fallback the caller can choose.
 */
package de.renmezo.oasisplayer.error

/**
 * When adding new OasisErrorTypes:
 *
 * constant [jsName] is the enum constant name in lower case
 */
enum class OasisErrorType(val jsName: String) {
    /**
     * UNKNOWN is the fallback that fromJsName returns when the caller gives none.
     */
    UNKNOWN("unknown"),
    AD("ad"),
    AD_BLOCKED("ad_blocked"),
    AD_NO_SUPPORTED_MEDIAFILE_PROVIDED("ad_no_supported_mediafile_provided"),
    AD_MEDIAFILE_ERROR("ad_mediafile_error"),
    AD_VIEWABILITY_ERROR("ad_viewability_error"),
    CONTENT("content"),
    CONTENT_GEOBLOCKING("content_geoblocking"),
    CONTENT_UNAVAILABLE("content_unavailable"),
    CONTENT_TAKEDOWN("content_takedown"),
    CONTENT_UNKNOWN("content_unknown"),
    CONTENT_YOUTH_PROTECTED("content_youth_protected"),
    PLAYBACK("playback"),
    PLAYBACK_DRM("playback_drm"),
    PLAYBACK_DRM_KEY_SYSTEM_NOT_SUPPORTED("playback_drm_key_system_not_supported"),
    PLAYBACK_DRM_OUTPUT_RESTRICTED("playback_drm_output_restricted"),
    PLAYBACK_NO_SOURCE_PROVIDED("playback_no_source_provided"),
    PLAYBACK_NO_SUPPORTED_SOURCE_PROVIDED("playback_no_supported_source_provided"),
    PLAYBACK_SOURCE_INVALID("playback_source_invalid"),
    PLAYBACK_NETWORK_CONNECTION_PROBLEM("playback_network_connection_problem"),
    INTERNAL("internal"),
    PLAYER_CONFIG("player_config"),
    CHROMECAST("chromecast"),
    CONTENT_MAX_ALLOWED_ACTIVE_STREAMS("content_max_allowed_active_streams"),
    MAXIMUM_PARALLEL_STREAMS_REACHED("maximum_parallel_streams_reached");

    companion object {
        fun fromJsName(name: String?, default: OasisErrorType = UNKNOWN): OasisErrorType {
            // The match is exact and case-sensitive, so "Ad", an empty string or null all return
            // default rather than AD.
            return entries.firstOrNull { it.jsName == name } ?: default
        }
    }
}
