/*
 * Pairs each voting tag with the string id found in entry-point tags.
 */
package de.calrivex.votings.domain.model

enum class VotingTag(
    val id: String,
) {
    HOME("jm_app_home"),
    FORMAT_DETAILS("jm_format_page"),
    TALENT("talent"),
    STICKY("jm_global_sticky_teaser"),
    CANDIDATE("jm_candidate_page"),
}
