package sns.tags.selection

interface TagsSelectionCallback {
    /**
     * Checked on every item click; false makes clicks no-ops.
     */
    val isSelectionEnabled: Boolean
    /**
     * Called once per toggling click, after the change is applied.
     */
    fun onSelectionChanged()
}
