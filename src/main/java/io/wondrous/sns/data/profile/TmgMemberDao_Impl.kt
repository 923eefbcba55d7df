/*
 * Every write binds a list of values by position into SQL built in the companion: partialValues
 * and extValues must list values in the same order as PARTIAL_COLUMNS and EXT_COLUMNS. The update
 * statements take that same list with user_id moved to the end, to fill the WHERE. All writes run
 * inside inTransaction. findMember reads through readMember, which turns columns back into a
 * TmgMember and reverses the JSON and name encodings.
 */
package io.wondrous.sns.data.profile

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.profile.model.TmgLocation
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto
import io.wondrous.sns.api.tmg.profile.model.TmgRelations
import io.wondrous.sns.api.tmg.profile.model.TmgVerificationBadge
import io.wondrous.sns.data.common.TmgMember
import io.wondrous.sns.data.common.TmgMemberExtPartial
import io.wondrous.sns.data.common.TmgMemberPartial
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import java.util.Locale

/**
 * The implementation Room's annotation processor writes for [TmgMemberDao] (the build does not run
 * the processor), on the `member_profiles` table as SnsDatabase_Impl creates it: enums by name,
 * languages as language tags, other objects and lists as JSON text. The "ignore" inserts leave an
 * existing row alone (-1); the other writes update the columns the partial holds.
 */
class TmgMemberDao_Impl(private val __db: RoomDatabase) : TmgMemberDao() {

    /**
     * Also used by bind for any value that is not a string, boolean, number or enum.
     */
    private val gson = Gson()

    /**
     * Null stays null and is bound as SQL NULL.
     */
    private fun json(value: Any?): String? = value?.let { gson.toJson(it) }

    /**
     * The reified TypeToken keeps the element type, so a list column is read as
     * List<TmgProfilePhoto> and not as a list of maps.
     */
    private inline fun <reified T> fromJson(cursor: Cursor, index: Int): T? =
        if (cursor.isNull(index)) null else gson.fromJson(cursor.getString(index), object : TypeToken<T>() {}.type)

    /**
     * Strings are bound as they are, so text already made JSON by json() is not encoded again;
     * booleans become 1 or 0, enums their name, and other objects such as a location become JSON.
     */
    private fun SupportSQLiteStatement.bind(index: Int, value: Any?) {
        when (value) {
            null -> bindNull(index)
            is String -> bindString(index, value)
            is Boolean -> bindLong(index, if (value) 1L else 0L)
            is Number -> bindLong(index, value.toLong())
            is Enum<*> -> bindString(index, value.name)
            else -> bindString(index, gson.toJson(value))
        }
    }

    /**
     * 13 values, matching PARTIAL_COLUMNS one for one; languages are stored as tags such as
     * "en-US".
     */
    private fun partialValues(m: TmgMemberPartial): List<Any?> = listOf(
        m.userId, m.network, m.firstName, m.lastName, m.age, m.gender, m.searchGender, m.location,
        json(m.profilePhotos), json(m.verificationBadges), json(m.languages?.map { it.toLanguageTag() }), m.lastSeen, m.isOfficial
    )

    /**
     * 32 values, matching EXT_COLUMNS one for one; relations are split into two columns, both NULL
     * when relations is null.
     */
    private fun extValues(m: TmgMemberExtPartial): List<Any?> = listOf(
        m.userId, m.network, m.firstName, m.lastName, m.displayName, m.age, m.height, m.birthDate, m.gender,
        m.searchGender, m.about, m.liveAbout, m.interestedIn, m.location, json(m.profilePhotos),
        json(m.verificationBadges), m.showLocation, json(m.languages?.map { it.toLanguageTag() }), m.lastSeen,
        m.isOfficial, m.covidVaccinationStatus, m.religion, m.hasChildren, m.smoker, m.education,
        json(m.bodyTypes), json(m.ethnicity), json(m.lookingFor), json(m.interests), m.orientation,
        m.relations?.following, m.relations?.blocked
    )

    /** Runs [sql] with [values] bound in order; an insert answers its row id (-1 when ignored). */
    private fun write(sql: String, values: List<Any?>, insert: Boolean): Long {
        // use closes the statement after it runs; bind indexes start at 1.
        return __db.compileStatement(sql).use { statement ->
            values.forEachIndexed { i, v -> statement.bind(i + 1, v) }
            // executeInsert gives the new row id, or -1 when an existing row made the insert be
            // ignored; the update gives the count of changed rows, 0 when no row has that user id.
            if (insert) statement.executeInsert() else statement.executeUpdateDelete().toLong()
        }
    }

    /**
     * setTransactionSuccessful runs only when block returns, so an exception rolls back everything
     * the block wrote.
     */
    private fun <T> inTransaction(block: () -> T): T {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            return block().also { __db.setTransactionSuccessful() }
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Row ids in input order, -1 for each user that already had a row; an empty list gives an
     * empty result.
     */
    override fun queryIds(userIds: List<TmgMemberPartial>): ArrayList<Long> = inTransaction {
        userIds.mapTo(ArrayList()) { write(INSERT_IGNORE_PARTIAL, partialValues(it), true) }
    }

    override fun findMember(userId: String): Observable<TmgMember> {
        // The query is bound once; RxRoom runs it again whenever member_profiles changes. A
        // missing row makes the query answer null.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM member_profiles WHERE user_id = ?", 1)
        statement.bindString(1, userId)
        return RxRoom.createObservable(__db, false, arrayOf("member_profiles")) {
            __db.query(statement, null).use { c -> if (c.moveToFirst()) readMember(c) else null }
        }
    }

    /**
     * Answers the new row id, or -1 when the user already has a row.
     */
    override fun insertIgnore(items: TmgMemberExtPartial): Long = inTransaction {
        write(INSERT_IGNORE_EXT, extValues(items), true)
    }

    override fun insert(items: TmgMemberExtPartial) {
        // Runs the update: the values after user_id, then user_id for the WHERE, so a user with no
        // row is not added.
        inTransaction { write(UPDATE_EXT, extValues(items).drop(1) + items.userId, false) }
    }

    override fun insertAll(items: ArrayList<TmgMemberPartial>) {
        // All updates share one transaction; one failure rolls back every one.
        inTransaction { items.forEach { write(UPDATE_PARTIAL, partialValues(it).drop(1) + it.userId, false) } }
    }

    /**
     * user_id and network must not be NULL; a NULL in any other column gives null, except
     * is_official, which gives false. online is read here though none of these writes set it.
     */
    private fun readMember(c: Cursor): TmgMember {
        fun col(name: String) = c.getColumnIndexOrThrow(name)
        fun str(name: String) = col(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun long(name: String) = col(name).let { if (c.isNull(it)) null else c.getLong(it) }
        fun bool(name: String) = long(name)?.let { it != 0L }
        // Relations are null only when both columns are NULL; otherwise a NULL side reads as
        // false, so following 1 with blocked NULL gives TmgRelations(true, false).
        val following = bool("relations_following")
        val blocked = bool("relations_blocked")
        return TmgMember(
            str("user_id")!!, str("network")!!, str("first_name"), str("last_name"), str("display_name"),
            long("age")?.toInt(), long("height")?.toInt(), long("birthdate"),
            str("gender")?.let { Gender.valueOf(it) }, str("searchGender")?.let { SearchGender.valueOf(it) },
            str("about"), str("live_about"), str("interested_in"),
            fromJson<TmgLocation>(c, col("location")), fromJson<List<TmgProfilePhoto>>(c, col("profile_photos")),
            fromJson<List<TmgVerificationBadge>>(c, col("verification_badges")), bool("privacy_show_location"),
            fromJson<List<String>>(c, col("languages"))?.map { Locale.forLanguageTag(it) }, long("last_seen"),
            bool("is_official") == true, str("covid_vax_status"), str("religion"), str("hasChildren"),
            str("smoker"), str("education"), fromJson(c, col("body_types")), fromJson(c, col("ethnicity")),
            fromJson(c, col("lookingFor")), fromJson(c, col("interests")),
            if (following == null && blocked == null) null else TmgRelations(following == true, blocked == true),
            str("orientation"), long("online")
        )
    }

    private companion object {
        /**
         * The order is the binding order of partialValues.
         */
        val PARTIAL_COLUMNS = listOf(
            "user_id", "network", "first_name", "last_name", "age", "gender", "searchGender", "location",
            "profile_photos", "verification_badges", "languages", "last_seen", "is_official"
        )
        /**
         * The order is the binding order of extValues.
         */
        val EXT_COLUMNS = listOf(
            "user_id", "network", "first_name", "last_name", "display_name", "age", "height", "birthdate",
            "gender", "searchGender", "about", "live_about", "interested_in", "location", "profile_photos",
            "verification_badges", "privacy_show_location", "languages", "last_seen", "is_official",
            "covid_vax_status", "religion", "hasChildren", "smoker", "education", "body_types", "ethnicity",
            "lookingFor", "interests", "orientation", "relations_following", "relations_blocked"
        )

        /**
         * For ["a", "b"] this gives INSERT OR IGNORE INTO `member_profiles` (`a`,`b`) VALUES
         * (?,?).
         */
        fun insertIgnore(columns: List<String>) = "INSERT OR IGNORE INTO `member_profiles` (" +
            columns.joinToString(",") { "`$it`" } + ") VALUES (" + columns.joinToString(",") { "?" } + ")"

        /**
         * The first column, user_id, leaves the SET and goes into the WHERE: ["user_id", "age"]
         * gives UPDATE `member_profiles` SET `age` = ? WHERE `user_id` = ?, which is why callers
         * drop the first value and append the user id.
         */
        fun update(columns: List<String>) = "UPDATE `member_profiles` SET " +
            columns.drop(1).joinToString(",") { "`$it` = ?" } + " WHERE `user_id` = ?"

        /**
         * Built once, when the companion is initialized.
         */
        val INSERT_IGNORE_PARTIAL = insertIgnore(PARTIAL_COLUMNS)
        val INSERT_IGNORE_EXT = insertIgnore(EXT_COLUMNS)
        val UPDATE_PARTIAL = update(PARTIAL_COLUMNS)
        val UPDATE_EXT = update(EXT_COLUMNS)
    }
}
