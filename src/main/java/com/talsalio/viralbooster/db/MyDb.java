/*
 * Keeps a shared Room database in a static field. Companion.getDatabase returns the cached
 * instance, or builds it under a lock on first use, and callers reach the VideoOrChannel table
 * through videoOrChannelDao. getInstance, setInstance and getDatabase all read or write the same
 * INSTANCE.
 */
package com.talsalio.viralbooster.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class MyDb extends RoomDatabase {
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built database, which the
     * unlocked first check in getDatabase relies on.
     */
    private static volatile MyDb INSTANCE;
    public final static Companion Companion = new Companion();


    public abstract VideoOrChannelDao videoOrChannelDao();

    public static final void setInstance(MyDb database) {
        INSTANCE = database;
    }

    public static final MyDb getInstance() {
        return INSTANCE;
    }

    public static final class Companion {
        private final MyDb buildDatabase(Context context) {
            RoomDatabase.Builder databaseBuilder = Room.databaseBuilder(context, MyDb.class, "viral_booster.db");
            // When no migration path to the current schema version exists, Room drops and
            // recreates the tables, and the stored rows are lost.
            databaseBuilder.fallbackToDestructiveMigration();

            RoomDatabase database = databaseBuilder.build();

            return (MyDb) database;
        }

        public final MyDb getDatabase(Context context) {
            MyDb instance = getInstance();
            if (instance != null) {
                return instance;
            } else {
                // Double-checked locking so only one database instance is built
                synchronized (this) {
                    MyDb tempInstance = getInstance();
                    if (tempInstance == null) {
                        tempInstance = MyDb.Companion.buildDatabase(context);
                        setInstance(tempInstance);
                    }

                    return tempInstance;
                }
            }


        }

        private Companion() {
        }

    }

}
