/*
 * Declares the Room database for runs (analysed and not analysed), downhills, BLE logs, days,
 * sessions and skis, with one DAO accessor per entity group. It hands out one shared instance,
 * created on first request. Column conversions come from LocalDateConverter.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import fr.zenberel.skiplus.modules.rossignol.core.data.converter.LocalDateConverter

import fr.zenberel.skiplus.modules.rossignol.core.data.dao.BleLogDao
import fr.zenberel.skiplus.modules.rossignol.core.data.dao.DayDao
import fr.zenberel.skiplus.modules.rossignol.core.data.dao.DownhillDao
import fr.zenberel.skiplus.modules.rossignol.core.data.dao.RunDao
import fr.zenberel.skiplus.modules.rossignol.core.data.dao.SessionDao
import fr.zenberel.skiplus.modules.rossignol.core.data.dao.SkiDao
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.BleLog
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Day
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Session
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski

@Database(
    entities = [
        Run.Analysed::class,
        Run.NotAnalysed::class,
        Downhill::class,
        BleLog::class,
        Day::class,
        Session::class,
        Ski::class
    ],
    version = 52,
    exportSchema = false
)
@TypeConverters(LocalDateConverter::class)
abstract class SkimeterDatabase : RoomDatabase() {

    abstract fun runDao(): RunDao
    abstract fun dayDao(): DayDao
    abstract fun downhillDao(): DownhillDao
    abstract fun bleLogDao(): BleLogDao
    abstract fun sessionDao(): SessionDao
    abstract fun skiDao(): SkiDao

    companion object {

        /**
         * Cached instance, filled once by getInstance while the class-level lock is held.
         */
        private var INSTANCE: SkimeterDatabase? = null

        @Synchronized
        fun getInstance(context: Context): SkimeterDatabase {
            if (INSTANCE == null) {
                // Built from the application context so the cached database does not hold the
                // caller's own context. fallbackToDestructiveMigration makes Room drop and
                // recreate the tables, losing their rows, when it opens an older schema version
                // that no migration covers. allowMainThreadQueries stops Room from rejecting DAO
                // calls made on the main thread.
                INSTANCE =
                    Room.databaseBuilder(context.applicationContext, SkimeterDatabase::class.java, "skimeter_database")
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
            }
            return INSTANCE!!
        }
    }

}
