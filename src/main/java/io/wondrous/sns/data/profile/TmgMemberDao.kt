/*
 * Abstract member storage contract that builds insert-if-missing helpers on top of abstract query
 * and insert primitives. Both helpers branch on -1 returned by those primitives and write only
 * what that marker selects.
 */
package io.wondrous.sns.data.profile

import io.reactivex.Observable
import io.wondrous.sns.data.common.TmgMember
import io.wondrous.sns.data.common.TmgMemberExtPartial
import io.wondrous.sns.data.common.TmgMemberPartial
import io.wondrous.sns.data.model.userids.TmgUserId

abstract class TmgMemberDao {

    internal abstract fun queryIds(userIds: List<TmgMemberPartial>): ArrayList<Long>

    abstract fun findMember(@TmgUserId userId: String): Observable<TmgMember>

    internal abstract fun insertIgnore(items: TmgMemberExtPartial): Long

    internal abstract fun insert(items: TmgMemberExtPartial): Unit

    /**
     * Calls [insert] when [insertIgnore] returns -1.
     */
    open fun insertIfNotExists(items: TmgMemberExtPartial) {
        val id = insertIgnore(items)

        if (id == -1L) {
            insert(items)
        }
    }

    internal abstract fun insertAll(items: ArrayList<TmgMemberPartial>): Unit

    /**
     * Passes to [insertAll] the items for which [queryIds] returned -1.
     */
    open fun insertAllIfNotExist(items: List<TmgMemberPartial>) {
        val exists: ArrayList<Long> = queryIds(items)
        val newItems = ArrayList<TmgMemberPartial>()

        // queryIds must return one id per item, in the same order, because entries are matched to
        // items by index. For items [a,b,c] and ids [7,-1,-1], insertAll receives [b,c].
        for (index in exists.indices) {
            if (exists[index] == -1L) {
                newItems.add(items[index])
            }
        }

        // Nothing is written when no entry is -1, including for empty input.
        if (newItems.isNotEmpty()) {
            insertAll(newItems)
        }
    }
}
