package sns.tags.selection

interface TagsSelectionCallback {
    /**
     * Checked on every click on an unselected item; false makes those clicks no-ops.
     */
    val isSelectionEnabled: Boolean
    /**
     * Called once per toggling click, after the change is applied.
     */
    fun onSelectionChanged()
}
