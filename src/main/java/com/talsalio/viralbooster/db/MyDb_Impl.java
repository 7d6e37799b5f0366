/*
 * Supplies the Room wiring behind MyDb. createOpenHelper plugs a schema delegate into the SQLite
 * open helper, createInvalidationTracker watches the VideoOrChannel table, and videoOrChannelDao
 * hands out one lazily built DAO. When the database opens, the delegate either creates the tables
 * and stores the schema hash, or checks an upgraded schema against the expected column layout.
 * onOpen then records the database handle and starts invalidation tracking before any user
 * callbacks run.
 */
package com.talsalio.viralbooster.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of {@link MyDb}.
 */
public class MyDb_Impl extends MyDb {
    /**
     * Volatile so that the unlocked null check in videoOrChannelDao sees a fully constructed DAO.
     */
    private volatile VideoOrChannelDao videoOrChannelDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 3. The two strings at the end of this call are the identity hash and a
        // legacy hash, which RoomOpenHelper compares with the value stored in room_master_table to
        // detect a schema that does not match this code.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this for a destructive migration and then calls createAllTables, so
                // every stored row is lost.
                db.execSQL("DROP TABLE IF EXISTS `VideoOrChannel`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `VideoOrChannel` (`id` TEXT NOT NULL, "
                        + "`title` TEXT, `thumbnailUrl` TEXT, `description` TEXT, "
                        + "`createdOn` INTEGER, `userId` TEXT, `viralCount` INTEGER, "
                        + "`priority` REAL, `boostX` INTEGER, PRIMARY KEY(`id`))");
                // room_master_table keeps a single row with id 42, whose identity_hash equals the
                // hash passed to the delegate; later opens compare against that row.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY "
                        + "KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES"
                        + "(42, \"187216cd7cac2c14927bff1f3036a5d4\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored and the invalidation tracker set up before the user
                // callbacks run, so those callbacks receive a database that is already tracked.
                MyDb_Impl.this.mDatabase = db;
                MyDb_Impl.this.internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++)
                        mCallbacks.get(i).onOpen(db);
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++)
                        mCallbacks.get(i).onCreate(db);
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Each Column gives its name, SQL type, NOT NULL flag and primary-key position, so
                // id is the only non-null column and the sole key at position 1, while every other
                // column uses 0.
                final HashMap<String, TableInfo.Column> _columnsVideoOrChannel = new HashMap<String, TableInfo.Column>(9);
                _columnsVideoOrChannel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsVideoOrChannel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsVideoOrChannel.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0));
                _columnsVideoOrChannel.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsVideoOrChannel.put("createdOn", new TableInfo.Column("createdOn", "INTEGER", false, 0));
                _columnsVideoOrChannel.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsVideoOrChannel.put("viralCount", new TableInfo.Column("viralCount", "INTEGER", false, 0));
                _columnsVideoOrChannel.put("priority", new TableInfo.Column("priority", "REAL", false, 0));
                _columnsVideoOrChannel.put("boostX", new TableInfo.Column("boostX", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoOrChannel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoOrChannel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideoOrChannel = new TableInfo("VideoOrChannel", _columnsVideoOrChannel, _foreignKeysVideoOrChannel, _indicesVideoOrChannel);
                final TableInfo _existingVideoOrChannel = TableInfo.read(db, "VideoOrChannel");
                // Any difference in columns, types, nullability, keys, foreign keys or indices
                // between the expected and the migrated table aborts the open, and the message
                // shows both layouts.
                if (!_infoVideoOrChannel.equals(_existingVideoOrChannel)) {
                    throw new IllegalStateException("Migration didn't properly handle " +
                            "VideoOrChannel(com.talsalio.viralbooster.models"
                            + ".VideoOrChannel).\n"
                            + " Expected:\n" + _infoVideoOrChannel + "\n"
                            + " Found:\n" + _existingVideoOrChannel);
                }
            }
        }, "187216cd7cac2c14927bff1f3036a5d4", "78b18c670a353733c31ca9948ce940ab");
        // The file name comes from the configuration, and the RoomOpenHelper above is the callback
        // the SQLite helper invokes on create, upgrade and open.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "VideoOrChannel");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, so callers must run this from a background
        // thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction; endTransaction in the finally block rolls it
            // back if the delete throws.
            db.execSQL("DELETE FROM `VideoOrChannel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public VideoOrChannelDao videoOrChannelDao() {
        if (videoOrChannelDao != null) {
            return videoOrChannelDao;
        } else {
            // Locks on this database object; the second null check stops two threads that both
            // missed the first check from creating two DAOs.
            synchronized (this) {
                if (videoOrChannelDao == null) {
                    videoOrChannelDao = new VideoOrChannelDaoImpl(this);
                }
                return videoOrChannelDao;
            }
        }
    }
}
