/*
 * Maps each category constant to the string that getCategory returns.
 */
package io.wondrous.sns.data.model.levels

enum class LevelGiftPillCategory(private val category: String) {
    EXCLUSIVE("exclusive"),
    ALL("all"),
    /**
     * DEFAULT returns the same string as EXCLUSIVE.
     */
    DEFAULT("exclusive");

    fun getCategory(): String {
        return category
    }
}
