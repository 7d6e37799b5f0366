/*
 * Implements VideoOrChannelDao on a RoomDatabase with SQL statements set up once in the
 * constructor. insertAll binds each entity's nine fields into an INSERT OR REPLACE statement
 * inside one transaction. countById runs a pooled one-argument count query and reads its single
 * result. deleteAll runs a shared DELETE statement in its own transaction. Each statement is
 * released in a finally block, so pooled and shared statements go back to the database even when a
 * call throws.
 */
package com.talsalio.viralbooster.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.talsalio.viralbooster.models.VideoOrChannel;

public class VideoOrChannelDaoImpl implements VideoOrChannelDao {
    private final RoomDatabase database;

    /**
     * Holds the insert SQL and the binding logic; the statement is compiled once and reused for
     * each entity inserted.
     */
    private final EntityInsertionAdapter<VideoOrChannel> insertionAdapter;

    private final SharedSQLiteStatement deleteAdapter;

    public VideoOrChannelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VideoOrChannel>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means an entity whose id already exists overwrites the stored row
                // instead of failing.
                return "INSERT OR REPLACE INTO `VideoOrChannel`(`id`,`title`,`thumbnailUrl`,`description`,`createdOn`,`userId`,`viralCount`,`priority`,`boostX`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoOrChannel value) {
                // Placeholders are 1-based and follow the column order of the INSERT, and each
                // null field binds NULL. The table declares id NOT NULL, so an entity needs a
                // non-null id for its insert to succeed.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnailUrl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                if (value.getCreatedOn() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getCreatedOn());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUserId());
                }
                if (value.getViralCount() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getViralCount());
                }
                if (value.getPriority() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.getPriority());
                }
                if (value.getBoostX() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getBoostX());
                }
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM VideoOrChannel";
                return query;
            }
        };
    }

    @Override
    public void insertAll(VideoOrChannel... videoOrChannels) {
        // The whole batch shares one transaction: if any row fails, endTransaction runs without
        // setTransactionSuccessful and none of the rows are kept.
        database.beginTransaction();
        try {
            insertionAdapter.insert(videoOrChannels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countById(String id) {
        final String _sql = "SELECT count(*) FROM VideoOrChannel WHERE id =? ";
        // Borrows a pooled query with one argument slot; the release in the finally block returns
        // it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds SQL NULL, and id = NULL never matches, so countById(null) returns 0.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // Because id is the primary key, the count is 0 or 1. count(*) always yields one row,
            // and the else branch only covers an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        // Reuses the single compiled DELETE; the release in the finally block makes it available
        // again even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }
}
