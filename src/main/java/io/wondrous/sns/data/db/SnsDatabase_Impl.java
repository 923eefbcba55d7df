/*
 * Gives SnsDatabase a concrete SQLite schema of five tables for client events, member profiles and
 * shared chat data, and hands out the three DAOs that read and write them. When Room opens the
 * file, the delegate built in createOpenHelper either creates every table and writes the identity
 * row, or checks each existing table against the expected columns, keys and foreign keys. Each
 * open stores the connection, turns on SQLite foreign-key enforcement and starts the invalidation
 * tracker before user callbacks run. The three DAO getters all lock on the database instance
 * itself.
 */
package io.wondrous.sns.data.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.wondrous.sns.data.profile.TmgMemberDao_Impl;

import io.wondrous.sns.data.events.store.EventsDao;
import io.wondrous.sns.data.events.store.EventsDao_Impl;
import io.wondrous.sns.data.sharedchat.store.SharedChatDao;
import io.wondrous.sns.data.sharedchat.store.SharedChatDao_Impl;
import io.wondrous.sns.data.profile.TmgMemberDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Database with five tables; each DAO is created once, on first request, and then shared.
 */
public final class SnsDatabase_Impl extends SnsDatabase {
    /**
     * Cached member DAO, read outside the lock by tmgMemberDao; volatile so a thread that sees it
     * non-null also sees a fully built object.
     */
    public volatile TmgMemberDao_Impl tmgMemberDaoImpl;

    /**
     * Cached events DAO, filled at most once by eventsDao under the instance lock.
     */
    private volatile EventsDao_Impl eventsDaoImpl;

    /**
     * Cached shared-chat DAO, filled at most once by sharedChatDao under the instance lock.
     */
    private volatile SharedChatDao_Impl sharedChatDaoImpl;

    /**
     * Tells Room which tables to watch so observers learn of writes; both maps are empty because
     * the schema declares no shadow tables and no views.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // The five names must match the CREATE TABLE statements exactly, or changes to an unlisted
        // table reach no observer.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "client_events","member_profiles","shared_chat_messages","shared_chat_conversations","shared_chat_user_ref");
    }

    /**
     * Builds the open helper. The delegate is handed schema version 29 and two hash strings, and
     * it defines creation, destructive drop, open and validation for this schema.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(29) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL and uuid is the sole primary key, so inserting a second
                // event with the same uuid conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `client_events` (`user_id` TEXT NOT NULL, `body` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `uuid` TEXT NOT NULL, `schema_name` TEXT NOT NULL, `schema_version` INTEGER NOT NULL, `is_ongoing` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                // Only user_id, network and is_official are NOT NULL; every other profile field
                // may be stored as NULL when unknown.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `member_profiles` (`user_id` TEXT NOT NULL, `network` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `display_name` TEXT, `age` INTEGER, `height` INTEGER, `birthdate` INTEGER, `gender` TEXT, `searchGender` TEXT, `about` TEXT, `live_about` TEXT, `interested_in` TEXT, `location` TEXT, `profile_photos` TEXT, `verification_badges` TEXT, `privacy_show_location` INTEGER, `languages` TEXT, `last_seen` INTEGER, `is_official` INTEGER NOT NULL, `covid_vax_status` TEXT, `religion` TEXT, `hasChildren` TEXT, `smoker` TEXT, `education` TEXT, `body_types` TEXT, `ethnicity` TEXT, `lookingFor` TEXT, `interests` TEXT, `orientation` TEXT, `online` INTEGER, `relations_following` INTEGER, `relations_blocked` INTEGER, PRIMARY KEY(`user_id`))");
                // sender_id must name an existing member_profiles.user_id once foreign keys are
                // on. Inserting a message from an unknown sender fails, and so does deleting a
                // profile that still has messages, since NO ACTION is checked when the statement
                // ends.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_chat_messages` (`message_id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `type` TEXT NOT NULL, `time_stamp` TEXT NOT NULL, `body` TEXT NOT NULL, PRIMARY KEY(`message_id`), FOREIGN KEY(`sender_id`) REFERENCES `member_profiles`(`user_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // ON DELETE CASCADE ties a conversation to its latest message. Deleting message m1
                // also removes every conversation whose last_message_id is m1.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_chat_conversations` (`id` TEXT NOT NULL, `name` TEXT, `last_message_id` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `is_request` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `top_pick` TEXT NOT NULL, `matched` TEXT NOT NULL, `message_count` INTEGER NOT NULL, `for_delete` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`last_message_id`) REFERENCES `shared_chat_messages`(`message_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The composite key allows each user once per conversation: (c1, u1) and (c1, u2)
                // can coexist, but a second (c1, u1) conflicts. There are no foreign keys here, so
                // ids are not checked against other tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_chat_user_ref` (`conversation_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`conversation_id`, `user_id`))");
                // Bookkeeping table that Room reads on later opens to compare the stored schema
                // hash.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps a single row, and its hash is the same
                // string given first to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2f00a851e6fb335d5db1a36f76286cb7')");
            }

            // Used for destructive migration. Every table is dropped, then each registered
            // callback is told after the drops.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `client_events`");
                _db.execSQL("DROP TABLE IF EXISTS `member_profiles`");
                _db.execSQL("DROP TABLE IF EXISTS `shared_chat_messages`");
                _db.execSQL("DROP TABLE IF EXISTS `shared_chat_conversations`");
                _db.execSQL("DROP TABLE IF EXISTS `shared_chat_user_ref`");
                // A null callback list means none were registered, and the loop is skipped.
                if (SnsDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = SnsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        SnsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Table creation happens in createAllTables; this method only relays the creation
            // event to each registered callback, in list order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (SnsDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = SnsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        SnsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // The order here matters: the connection is stored, then foreign keys are enabled,
            // then tracking starts, and only then do user callbacks run with all of that in place.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection on the database so later queries and the tracker use
                // this handle.
                SnsDatabase_Impl.this.mDatabase = _db;
                // SQLite leaves foreign-key enforcement off on each new connection. Without this
                // line the sender check and the cascade delete on the chat tables would never
                // fire.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection for the tables named in
                // createInvalidationTracker.
                SnsDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (SnsDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = SnsDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        SnsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // No post-migration step is needed for this schema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs before any migration step.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops full-text-search sync triggers so migration statements run without them.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Rebuilds the expected layout of each table and compares it with what TableInfo.read
            // finds on disk. The first table that differs returns a failed result naming the
            // table, entity class, expected layout and found layout, and Room then refuses to open
            // the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // In each Column, the boolean is NOT NULL and the integer after the type is the
                // column's position in the primary key, where 0 means not part of it.
                final HashMap<String, TableInfo.Column> _columnsClientEvents = new HashMap<String, TableInfo.Column>(7);
                _columnsClientEvents.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
                _columnsClientEvents.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
                _columnsClientEvents.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
                // uuid is the only column with key position 1, matching PRIMARY KEY(`uuid`) in
                // createAllTables.
                _columnsClientEvents.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsClientEvents.put("schema_name", new TableInfo.Column("schema_name", "TEXT", true, 0, null, 1));
                _columnsClientEvents.put("schema_version", new TableInfo.Column("schema_version", "INTEGER", true, 0, null, 1));
                _columnsClientEvents.put("is_ongoing", new TableInfo.Column("is_ongoing", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysClientEvents = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet _indicesClientEvents = new HashSet(0);
                final TableInfo _infoClientEvents = new TableInfo("client_events", _columnsClientEvents, _foreignKeysClientEvents, _indicesClientEvents);
                // Reads the live table's columns, foreign keys and indices so the equals call
                // compares like with like.
                final TableInfo _existingClientEvents = TableInfo.read(_db, "client_events");
                // Any difference fails validation, such as a dropped column, a changed type or a
                // flipped nullability.
                if (!_infoClientEvents.equals(_existingClientEvents)) {
                    return new RoomOpenHelper.ValidationResult(false, "client_events(io.wondrous.sns.data.events.store.SnsClientEventEntity).\n"
                            + " Expected:\n" + _infoClientEvents + "\n"
                            + " Found:\n" + _existingClientEvents);
                }
                // The 33 expected columns must mirror the member_profiles CREATE statement one for
                // one.
                final HashMap<String, TableInfo.Column> _columnsMemberProfiles = new HashMap<String, TableInfo.Column>(33);
                _columnsMemberProfiles.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
                _columnsMemberProfiles.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, 1));
                _columnsMemberProfiles.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("age", new TableInfo.Column("age", "INTEGER", false, 0, null, 1));
                _columnsMemberProfiles.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsMemberProfiles.put("birthdate", new TableInfo.Column("birthdate", "INTEGER", false, 0, null, 1));
                _columnsMemberProfiles.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("searchGender", new TableInfo.Column("searchGender", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("about", new TableInfo.Column("about", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("live_about", new TableInfo.Column("live_about", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("interested_in", new TableInfo.Column("interested_in", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("profile_photos", new TableInfo.Column("profile_photos", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("verification_badges", new TableInfo.Column("verification_badges", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("privacy_show_location", new TableInfo.Column("privacy_show_location", "INTEGER", false, 0, null, 1));
                _columnsMemberProfiles.put("languages", new TableInfo.Column("languages", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("last_seen", new TableInfo.Column("last_seen", "INTEGER", false, 0, null, 1));
                // is_official is the only NOT NULL flag among the profile columns, matching its
                // declaration in createAllTables.
                _columnsMemberProfiles.put("is_official", new TableInfo.Column("is_official", "INTEGER", true, 0, null, 1));
                _columnsMemberProfiles.put("covid_vax_status", new TableInfo.Column("covid_vax_status", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("religion", new TableInfo.Column("religion", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("hasChildren", new TableInfo.Column("hasChildren", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("smoker", new TableInfo.Column("smoker", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("education", new TableInfo.Column("education", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("body_types", new TableInfo.Column("body_types", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("ethnicity", new TableInfo.Column("ethnicity", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("lookingFor", new TableInfo.Column("lookingFor", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("interests", new TableInfo.Column("interests", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("orientation", new TableInfo.Column("orientation", "TEXT", false, 0, null, 1));
                _columnsMemberProfiles.put("online", new TableInfo.Column("online", "INTEGER", false, 0, null, 1));
                _columnsMemberProfiles.put("relations_following", new TableInfo.Column("relations_following", "INTEGER", false, 0, null, 1));
                _columnsMemberProfiles.put("relations_blocked", new TableInfo.Column("relations_blocked", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMemberProfiles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet _indicesMemberProfiles = new HashSet(0);
                final TableInfo _infoMemberProfiles = new TableInfo("member_profiles", _columnsMemberProfiles, _foreignKeysMemberProfiles, _indicesMemberProfiles);
                final TableInfo _existingMemberProfiles = TableInfo.read(_db, "member_profiles");
                if (!_infoMemberProfiles.equals(_existingMemberProfiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "member_profiles(io.wondrous.sns.data.common.TmgMember).\n"
                            + " Expected:\n" + _infoMemberProfiles + "\n"
                            + " Found:\n" + _existingMemberProfiles);
                }
                // Message columns are all NOT NULL, and message_id alone is the key.
                final HashMap<String, TableInfo.Column> _columnsSharedChatMessages = new HashMap<String, TableInfo.Column>(6);
                _columnsSharedChatMessages.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, 1));
                _columnsSharedChatMessages.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, 1));
                _columnsSharedChatMessages.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 0, null, 1));
                _columnsSharedChatMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsSharedChatMessages.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", true, 0, null, 1));
                _columnsSharedChatMessages.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSharedChatMessages = new HashSet<TableInfo.ForeignKey>(1);
                // The ForeignKey arguments are parent table, on-delete action, on-update action,
                // child columns and parent columns. Here both actions are NO ACTION, linking
                // sender_id to user_id.
                _foreignKeysSharedChatMessages.add(new TableInfo.ForeignKey("member_profiles", "NO ACTION", "NO ACTION", Arrays.asList("sender_id"), Arrays.asList("user_id")));
                final HashSet _indicesSharedChatMessages = new HashSet(0);
                final TableInfo _infoSharedChatMessages = new TableInfo("shared_chat_messages", _columnsSharedChatMessages, _foreignKeysSharedChatMessages, _indicesSharedChatMessages);
                final TableInfo _existingSharedChatMessages = TableInfo.read(_db, "shared_chat_messages");
                if (!_infoSharedChatMessages.equals(_existingSharedChatMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "shared_chat_messages(io.wondrous.sns.data.sharedchat.store.TmgDbSharedChatMessage).\n"
                            + " Expected:\n" + _infoSharedChatMessages + "\n"
                            + " Found:\n" + _existingSharedChatMessages);
                }
                final HashMap<String, TableInfo.Column> _columnsSharedChatConversations = new HashMap<String, TableInfo.Column>(10);
                _columnsSharedChatConversations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsSharedChatConversations.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsSharedChatConversations.put("last_message_id", new TableInfo.Column("last_message_id", "TEXT", true, 0, null, 1));
                _columnsSharedChatConversations.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, 1));
                _columnsSharedChatConversations.put("is_request", new TableInfo.Column("is_request", "INTEGER", true, 0, null, 1));
                _columnsSharedChatConversations.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
                _columnsSharedChatConversations.put("top_pick", new TableInfo.Column("top_pick", "TEXT", true, 0, null, 1));
                _columnsSharedChatConversations.put("matched", new TableInfo.Column("matched", "TEXT", true, 0, null, 1));
                _columnsSharedChatConversations.put("message_count", new TableInfo.Column("message_count", "INTEGER", true, 0, null, 1));
                _columnsSharedChatConversations.put("for_delete", new TableInfo.Column("for_delete", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSharedChatConversations = new HashSet<TableInfo.ForeignKey>(1);
                // Delete action comes first, so "CASCADE" then "NO ACTION" matches ON UPDATE NO
                // ACTION ON DELETE CASCADE in the CREATE statement.
                _foreignKeysSharedChatConversations.add(new TableInfo.ForeignKey("shared_chat_messages", "CASCADE", "NO ACTION", Arrays.asList("last_message_id"), Arrays.asList("message_id")));
                final HashSet _indicesSharedChatConversations = new HashSet(0);
                final TableInfo _infoSharedChatConversations = new TableInfo("shared_chat_conversations", _columnsSharedChatConversations, _foreignKeysSharedChatConversations, _indicesSharedChatConversations);
                final TableInfo _existingSharedChatConversations = TableInfo.read(_db, "shared_chat_conversations");
                if (!_infoSharedChatConversations.equals(_existingSharedChatConversations)) {
                    return new RoomOpenHelper.ValidationResult(false, "shared_chat_conversations(io.wondrous.sns.data.sharedchat.store.TmgSharedChatConversation).\n"
                            + " Expected:\n" + _infoSharedChatConversations + "\n"
                            + " Found:\n" + _existingSharedChatConversations);
                }
                // The two-column key is checked by position: conversation_id at 1 and user_id at
                // 2, the same order as PRIMARY KEY(`conversation_id`, `user_id`).
                final HashMap<String, TableInfo.Column> _columnsSharedChatUserRef = new HashMap<String, TableInfo.Column>(2);
                _columnsSharedChatUserRef.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 1, null, 1));
                _columnsSharedChatUserRef.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSharedChatUserRef = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet _indicesSharedChatUserRef = new HashSet(0);
                final TableInfo _infoSharedChatUserRef = new TableInfo("shared_chat_user_ref", _columnsSharedChatUserRef, _foreignKeysSharedChatUserRef, _indicesSharedChatUserRef);
                final TableInfo _existingSharedChatUserRef = TableInfo.read(_db, "shared_chat_user_ref");
                if (!_infoSharedChatUserRef.equals(_existingSharedChatUserRef)) {
                    return new RoomOpenHelper.ValidationResult(false, "shared_chat_user_ref(io.wondrous.sns.data.sharedchat.store.TmgSharedChatUserRef).\n"
                            + " Expected:\n" + _infoSharedChatUserRef + "\n"
                            + " Found:\n" + _existingSharedChatUserRef);
                }
                // This point is reached only when all five tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2f00a851e6fb335d5db1a36f76286cb7", "9a7a9822954d7383cb4ccbfe1a5a6f40");
        // A null context would leave the open helper with nothing to open the file through, so the
        // build stops here with an exception.
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Wraps the context, the database name and the Room callback so the underlying helper
        // calls back into the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openCallback, false, false);
        // The configured factory decides the concrete SQLite helper; this class only supplies its
        // configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties all five tables but keeps their structure. Passing true tells Room the schema has
     * foreign keys, so clearing the linked chat and profile tables is not blocked by constraint
     * checks partway through.
     */
    @Override
    public void clearAllTables() {
        performClear(true, "client_events", "member_profiles", "shared_chat_messages", "shared_chat_conversations", "shared_chat_user_ref");
    }

    /**
     * Lists the type converters each DAO needs; EventsDao and TmgMemberDao are mapped to empty
     * lists, so Room requires no converter instances for them.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(EventsDao.class, Collections.emptyList());
        _typeConvertersMap.put(TmgMemberDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Double-checked lazy creation. The unlocked read serves every call after the first, and only
     * the first callers contend for the lock.
     */
    @Override
    public TmgMemberDao tmgMemberDao() {
        if (tmgMemberDaoImpl != null) {
            return tmgMemberDaoImpl;
        } else {
            // The lock is the database instance, which all three DAO getters share, so creating
            // one DAO briefly blocks creating the others.
            synchronized(this) {
                // The second check stops two threads that both saw null from each building their
                // own instance.
                if(tmgMemberDaoImpl == null) {
                    tmgMemberDaoImpl = new TmgMemberDao_Impl(this);
                }
                return tmgMemberDaoImpl;
            }
        }
    }

    /**
     * Same double-checked pattern as tmgMemberDao, applied to the events DAO.
     */
    @Override
    public EventsDao eventsDao() {
        if (eventsDaoImpl != null) {
            return eventsDaoImpl;
        } else {
            synchronized(this) {
                if(eventsDaoImpl == null) {
                    eventsDaoImpl = new EventsDao_Impl(this);
                }
                return eventsDaoImpl;
            }
        }
    }

    /**
     * Same double-checked pattern as tmgMemberDao, applied to the shared-chat DAO.
     */
    @Override
    public SharedChatDao sharedChatDao() {
        if (sharedChatDaoImpl != null) {
            return sharedChatDaoImpl;
        } else {
            synchronized(this) {
                if(sharedChatDaoImpl == null) {
                    sharedChatDaoImpl = new SharedChatDao_Impl(this);
                }
                return sharedChatDaoImpl;
            }
        }
    }
}
