/*
 * Fixed URLs for the router. One is the default when no ZAPPN link is given; the JOYN link is both
 * a default and the fallback when an app cannot be opened.
 */
package de.calrivex.videoapps.router

internal const val ZAPPN_DEFAULT_LINK = "https://play.google.com/store/apps/details?id=at.zappn"

internal const val JOYN_LINK = "https://m7ee.adj.st/page" +
        "?path=%2F&adj_t=l0zaqfp&adj_deep_link=joyn%3A%2F%2Fpage%3Fpath%3D%2F&adj_campaign=mobile&adj_adgroup=calrivex" +
        "&adj_creative=redirect&adj_redirect_android=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dde.renmezo.seventv%3Futm_source%3Dp7s1_channel_brand_platforms%26utm_campaign%3Dp7s1_apps_redirect%26utm_medium%3Dprosieben%26utm_term%3Dredirect"
