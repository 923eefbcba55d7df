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

import f2.d_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import livelegallocal.LiveLegalComplianceDao_Impl;

import userlocal.ChallengeToggleMapper;

public final class CalriVexDatabase_Impl extends CalriVexDatabase {
  public volatile ChallengeToggleMapper _userDao;

  public volatile LiveLegalComplianceDao_Impl _liveLegalComplianceDao;

  @Override
  public final g2.c_2 f(DatabaseConfiguration configuration) {
    // The schema version is 1. The identity hash is stored in room_master_table, and a stored hash
    // that differs from it means the on-disk schema no longer matches these tables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void a(h2.a_2 _db) {
        _db.m("CREATE TABLE IF NOT EXISTS `local_user` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Both cascades mean that changing or deleting a local_user id updates or removes its
        // compliance row.
        _db.m("CREATE TABLE IF NOT EXISTS `local_live_legal_compliance` (`userId` TEXT NOT NULL, `isAccepted` INTEGER NOT NULL, PRIMARY KEY(`userId`), FOREIGN KEY(`userId`) REFERENCES `local_user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one hash row, however often this runs.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4bb8c74178f6e20d6cdaefcb3ada7f21')");
      }

      @Override
      public final void b(h2.a_2 _db) {
        // Both tables are dropped. Foreign keys are turned on only for an opened connection, so
        // the cascade order does not matter here.
        _db.m("DROP TABLE IF EXISTS `local_user`");
        _db.m("DROP TABLE IF EXISTS `local_live_legal_compliance`");
        final List<RoomDatabase.Callback> _callbacks = CalriVexDatabase_Impl.this.g;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            CalriVexDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public final void c() {
        final List<RoomDatabase.Callback> _callbacks = CalriVexDatabase_Impl.this.g;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            CalriVexDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public final void d(h2.a_2 _db) {
        CalriVexDatabase_Impl.this.a = _db;
        _db.m("PRAGMA foreign_keys = ON");
        CalriVexDatabase_Impl.this.k(_db);
        final List<RoomDatabase.Callback> _callbacks = CalriVexDatabase_Impl.this.g;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            // Callbacks get the connection only after foreign keys are on, so their writes already
            // follow the cascade rules.
            CalriVexDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public final void e() {
      }

      @Override
      public final void f(h2.a_2 _db) {
        f2.c_2.a(_db);
      }

      @Override
      public final RoomOpenHelper.ValidationResult g(h2.a_2 _db) {
        final HashMap<String, d_2.a_2> _columnsLocalUser = new HashMap<String, d_2.a_2>(1);
        _columnsLocalUser.put("id", new d_2.a_2("id", 1, 1, "TEXT", null, true));
        final HashSet<d_2.b_2> _foreignKeysLocalUser = new HashSet<d_2.b_2>(0);
        final HashSet _indicesLocalUser = new HashSet(0);
        final d_2 _infoLocalUser = new d_2("local_user", _columnsLocalUser, _foreignKeysLocalUser, _indicesLocalUser);
        final d_2 _existingLocalUser = d_2.a(_db, "local_user");
        // A mismatch stops the open with a message that names the table and lists both the
        // expected and the found definitions.
        if (! _infoLocalUser.equals(_existingLocalUser)) {
          return new RoomOpenHelper.ValidationResult(false, "local_user(de.calrivex.user.local.model.LocalUser).\n"
                  + " Expected:\n" + _infoLocalUser + "\n"
                  + " Found:\n" + _existingLocalUser);
        }
        final HashMap<String, d_2.a_2> _columnsLocalLiveLegalCompliance = new HashMap<String, d_2.a_2>(2);
        _columnsLocalLiveLegalCompliance.put("userId", new d_2.a_2("userId", 1, 1, "TEXT", null, true));
        _columnsLocalLiveLegalCompliance.put("isAccepted", new d_2.a_2("isAccepted", 0, 1, "INTEGER", null, true));
        final HashSet<d_2.b_2> _foreignKeysLocalLiveLegalCompliance = new HashSet<d_2.b_2>(1);
        // This must match the CREATE statement exactly, including both CASCADE actions, or
        // validation fails on every open.
        _foreignKeysLocalLiveLegalCompliance.add(new d_2.b_2("local_user", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet _indicesLocalLiveLegalCompliance = new HashSet(0);
        final d_2 _infoLocalLiveLegalCompliance = new d_2("local_live_legal_compliance", _columnsLocalLiveLegalCompliance, _foreignKeysLocalLiveLegalCompliance, _indicesLocalLiveLegalCompliance);
        final d_2 _existingLocalLiveLegalCompliance = d_2.a(_db, "local_live_legal_compliance");
        if (! _infoLocalLiveLegalCompliance.equals(_existingLocalLiveLegalCompliance)) {
          return new RoomOpenHelper.ValidationResult(false, "local_live_legal_compliance(de.calrivex.livelegaloverlay.local.model.LocalLiveLegalCompliance).\n"
                  + " Expected:\n" + _infoLocalLiveLegalCompliance + "\n"
                  + " Found:\n" + _existingLocalLiveLegalCompliance);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4bb8c74178f6e20d6cdaefcb3ada7f21", "4f269b4af031a471d658911ca24b9d56");
    final Context _context = configuration.b;
    if (_context == null) {
      // The context is required to build the SQLite open configuration below.
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final g2.c_2.b_2 _sqliteConfig = new g2.c_2.b_2(_context, configuration.c, _openCallback, false);
    final g2.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed for invalidation. A new table must be added here as well
    // as to the CREATE and validation code.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_user", "local_live_legal_compliance");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> i() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, Collections.emptyList());
    _typeConvertersMap.put(LiveLegalComplianceDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> h() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<Migration> g() {
    // There are no migrations. At version 1 there is no older schema to move from.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final UserDao getUserDao() {
    // This is double-checked locking. The volatile field makes the unlocked read see a fully built
    // DAO, and the lock ensures only one instance is created per database.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new ChallengeToggleMapper(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public final LiveLegalComplianceDao getLiveLegalComplianceDao() {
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
