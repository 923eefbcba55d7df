/*
 * Keeps one tag per id, only for listed ids; a null list yields empty.
 */
package sns.tags.data.model

object Tags {
    const val NONE = 0

    @JvmStatic
    fun filterTagsByIds(list: List<Tag>?, ids: List<String>): List<Tag> {
        return list?.distinctBy { it.id }?.filter { ids.contains(it.id) }.orEmpty()
    }
}
