/*
 * Room database for two tables, a local user table and a per-user legal compliance table that
 * references it. createOpenHelper sets up the schema at version 1, checks an existing file against
 * the expected schema, and turns foreign keys on at each open so deleting or re-keying a user
 * cascades to its compliance row. The two DAO getters build their DAO lazily, once per database
 * instance. The invalidation tracker and clearAllTables cover the same two tables.
 */
package de.calrivex.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import de.calrivex.livelegaloverlay.local.dao.LiveLegalComplianceDao;
import de.calrivex.user.local.dao.UserDao;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.calrivex.livelegaloverlay.local.dao.LiveLegalComplianceDao_Impl;

import de.calrivex.user.local.dao.UserDao_Impl;

public final class CalriVexDatabase_Impl extends CalriVexDatabase {
  /**
   * Volatile so the unlocked null check in getUserDao sees a DAO fully built by another thread.
   */
  public volatile UserDao_Impl _userDao;

  public volatile LiveLegalComplianceDao_Impl _liveLegalComplianceDao;

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version; the two strings passed after the delegate are
    // what RoomOpenHelper checks against the value stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_user` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_live_legal_compliance` (`userId` TEXT NOT NULL, `isAccepted` INTEGER NOT NULL, PRIMARY KEY(`userId`), FOREIGN KEY(`userId`) REFERENCES `local_user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens read back to confirm the file was made for
        // this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4bb8c74178f6e20d6cdaefcb3ada7f21')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // After both tables are dropped, every registered callback receives onDestructiveMigration
        // with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `local_user`");
        _db.execSQL("DROP TABLE IF EXISTS `local_live_legal_compliance`");
        final List<? extends RoomDatabase.Callback> _callbacks = CalriVexDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            CalriVexDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = CalriVexDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            CalriVexDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        CalriVexDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The database is stored and the tracker initialised before the callbacks' onOpen, so
        // callbacks see a database that is already tracked.
        CalriVexDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = CalriVexDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            CalriVexDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text sync triggers before migrating; none of the tables here use full-text
        // search.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocalUser = new HashMap<String, TableInfo.Column>(1);
        // Column arguments are name, type, not-null flag, primary key position (1 for the single
        // key column, 0 for a non-key column), default value and how it was created.
        _columnsLocalUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet _indicesLocalUser = new HashSet(0);
        final TableInfo _infoLocalUser = new TableInfo("local_user", _columnsLocalUser, _foreignKeysLocalUser, _indicesLocalUser);
        final TableInfo _existingLocalUser = TableInfo.read(_db, "local_user");
        // A mismatch returns a failed result whose message shows the expected and found table, and
        // RoomOpenHelper treats the file as invalid.
        if (! _infoLocalUser.equals(_existingLocalUser)) {
          return new RoomOpenHelper.ValidationResult(false, "local_user(de.calrivex.user.local.model.LocalUser).\n"
                  + " Expected:\n" + _infoLocalUser + "\n"
                  + " Found:\n" + _existingLocalUser);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalLiveLegalCompliance = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalLiveLegalCompliance.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsLocalLiveLegalCompliance.put("isAccepted", new TableInfo.Column("isAccepted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalLiveLegalCompliance = new HashSet<TableInfo.ForeignKey>(1);
        // Must match both CASCADE rules in the create statement; a table made without them fails
        // this check.
        _foreignKeysLocalLiveLegalCompliance.add(new TableInfo.ForeignKey("local_user", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet _indicesLocalLiveLegalCompliance = new HashSet(0);
        final TableInfo _infoLocalLiveLegalCompliance = new TableInfo("local_live_legal_compliance", _columnsLocalLiveLegalCompliance, _foreignKeysLocalLiveLegalCompliance, _indicesLocalLiveLegalCompliance);
        final TableInfo _existingLocalLiveLegalCompliance = TableInfo.read(_db, "local_live_legal_compliance");
        if (! _infoLocalLiveLegalCompliance.equals(_existingLocalLiveLegalCompliance)) {
          return new RoomOpenHelper.ValidationResult(false, "local_live_legal_compliance(de.calrivex.livelegaloverlay.local.model.LocalLiveLegalCompliance).\n"
                  + " Expected:\n" + _infoLocalLiveLegalCompliance + "\n"
                  + " Found:\n" + _existingLocalLiveLegalCompliance);
        }
        // Both tables matched, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4bb8c74178f6e20d6cdaefcb3ada7f21", "4f269b4af031a471d658911ca24b9d56");
    final Context _context = configuration.context;
    // A null context fails here, before any helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openCallback, false, false);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; only the two named tables are tracked for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_user", "local_live_legal_compliance");
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters, so each maps to an empty list.
    _typeConvertersMap.put(UserDao.class, Collections.emptyList());
    _typeConvertersMap.put(LiveLegalComplianceDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations exist, matching the empty spec set above.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final void clearAllTables() {
    // The true flag tells Room the schema has foreign keys, so it defers foreign key checks while
    // both tables are emptied.
    performClear(true, "local_user", "local_live_legal_compliance");
  }

  @Override
  public final UserDao getUserDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second check inside synchronized(this) keeps two threads from each building a DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public final LiveLegalComplianceDao getLiveLegalComplianceDao() {
    // Same lazy pattern as getUserDao, guarded by the same lock on this database.
    if (_liveLegalComplianceDao != null) {
      return _liveLegalComplianceDao;
    } else {
      synchronized(this) {
        if(_liveLegalComplianceDao == null) {
          _liveLegalComplianceDao = new LiveLegalComplianceDao_Impl(this);
        }
        return _liveLegalComplianceDao;
      }
    }
  }
}
