/*
 * Offered search genders plus the current pick, which is null when nothing is selected.
 */
package sns.profile.edit.page.module.searchGender

import io.wondrous.sns.data.model.SearchGender

data class SearchGenderState(val items: List<SearchGender>, val selectedSearchGender: SearchGender?)
