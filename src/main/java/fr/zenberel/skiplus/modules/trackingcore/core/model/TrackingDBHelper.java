/*
 * Keeps the app's local tracking database on SQLite through an ORM: one shared helper creates the
 * tables for users, locations, stations, daily statistics, tracking files, badges, challenges and
 * two link tables, and upgrades older schemas step by step. Most public methods wrap a lazily
 * created data access object and catch SQL errors, returning null, zero, an empty list or a
 * default object instead of throwing. Challenges form a tree through the challenge-to-challenge
 * links and hold badges through the badge-to-challenge links; computePercentage walks that tree
 * recursively and stores each challenge's progress. A speed flag read once from configuration
 * hides speed badges from the badge queries that test it. Daily statistic rows are also summed
 * with raw SQL into all-time or per-season totals.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class calls onCreate for a new database file and onUpgrade when the stored version is
 * below DATABASE_VERSION; it also supplies getDao and the connectionSource field used below.
 */
public class TrackingDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "tracking.db";
    /**
     * Raising this number makes onUpgrade run on existing installs with the old number as
     * oldVersion, so every schema change needs a matching "oldVersion < n" step there.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * Set once in the constructor, so configuration changes made after the singleton exists do not
     * reach the badge queries.
     */
    private final boolean shouldDisplaySpeed;

    /**
     * Each data access object field below starts null, is filled by its getter on first use and is
     * reused afterwards.
     */
    private Dao<User, Integer> userDao;

    private Dao<Station, Integer> stationDao;

    private Dao<TrackingFile, Integer> trackingFileDao;

    private Dao<Statistic, Integer> statisticDao;

    private Dao<Badge, Integer> badgeDao;

    private Dao<Challenge, Integer> challengeDao;

    private Dao<BadgeChallenge, Integer> badgeChallengeDao;

    private Dao<ChallengeChallenge, Integer> challengeChallengeDao;

    /**
     * The one helper handed out by getInstance.
     */
    private static TrackingDBHelper instance;
    /**
     * Kept for onUpgrade, which needs it to reach ConfigHelper and reset sync timestamps.
     */
    private Context mContext;

    private TrackingDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mContext = context;

        // True when at least one configured source for the ski module enables speed display; with
        // no sources the stream is empty, anyMatch gives false and speed badges are hidden.
        shouldDisplaySpeed = Config.getInstance().getSources(ModuleType.SKI_PLUS).stream()
                .anyMatch(source -> new SkiPlusConfiguration(source).shouldDisplaySpeed());
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards, so the context
     * passed on later calls is ignored.
     */
    public static TrackingDBHelper getInstance(Context context)
    {
        if (instance == null) {
            instance = new TrackingDBHelper(context);
        }

        return instance;
    }

    /**
     * Builds every table for a new install in one pass. The first failing table stops the loop of
     * calls and the error is only logged, so the tables after it are left uncreated.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try
        {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Location.class);
            TableUtils.createTable(connectionSource, Station.class);
            TableUtils.createTable(connectionSource, Statistic.class);
            TableUtils.createTable(connectionSource, TrackingFile.class);
            TableUtils.createTable(connectionSource, Badge.class);
            TableUtils.createTable(connectionSource, Challenge.class);
            TableUtils.createTable(connectionSource, BadgeChallenge.class);
            TableUtils.createTable(connectionSource, ChallengeChallenge.class);
        }
        catch (SQLException e)
        {
            Logger.warn("Unable to create databases", e);
        }
    }

    /**
     * Runs each step whose version is above oldVersion, in ascending order: a database at version
     * 1 goes through every block up to 8, one at version 7 only through the last. Any SQLException
     * skips the remaining steps and is only logged, while the database still records the new
     * version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Version 2 rebuilds the station table from scratch, losing its rows, and sets the
            // stored station sync timestamp back to 0 along with it.
            if (oldVersion < 2) {
                TableUtils.dropTable(connectionSource, Station.class, true);
                TableUtils.createTable(connectionSource, Station.class);

                ConfigHelper.getInstance(mContext).setTimestampForStation(0L);
            }
            // Version 3 rebuilds the badge, challenge and badge-challenge tables and resets the
            // badge and challenge timestamps.
            if (oldVersion < 3) {
                TableUtils.dropTable(connectionSource, Badge.class, true);
                TableUtils.dropTable(connectionSource, Challenge.class, true);
                TableUtils.dropTable(connectionSource, BadgeChallenge.class, true);

                TableUtils.createTable(connectionSource, Badge.class);
                TableUtils.createTable(connectionSource, Challenge.class);
                TableUtils.createTable(connectionSource, BadgeChallenge.class);

                ConfigHelper.getInstance(mContext).setTimestampForBadge(0L);
                ConfigHelper.getInstance(mContext).setTimestampForChallenge(0L);
            }
            // Version 4 rebuilds stations, badges, challenges and badge links again, creates the
            // challenge-to-challenge link table, and resets all three timestamps.
            if (oldVersion < 4) {
                TableUtils.dropTable(connectionSource, Station.class, true);
                TableUtils.createTable(connectionSource, Station.class);

                TableUtils.dropTable(connectionSource, Badge.class, true);
                TableUtils.dropTable(connectionSource, Challenge.class, true);
                TableUtils.dropTable(connectionSource, BadgeChallenge.class, true);

                TableUtils.createTable(connectionSource, Badge.class);
                TableUtils.createTable(connectionSource, Challenge.class);
                TableUtils.createTable(connectionSource, ChallengeChallenge.class);
                TableUtils.createTable(connectionSource, BadgeChallenge.class);

                ConfigHelper.getInstance(mContext).setTimestampForStation(0L);
                ConfigHelper.getInstance(mContext).setTimestampForBadge(0L);
                ConfigHelper.getInstance(mContext).setTimestampForChallenge(0L);
            }

            // Version 5 removes obsolete columns by copying each table; the names are upper case
            // because dropColumn compares them with the upper-cased names read from the schema.
            if (oldVersion < 5) {
                String[] stationColumnsToRemove = new String[]{"APPIDIPHONE", "APPURLIPHONE", "DESCRIPTION"};
                dropColumn(database, connectionSource, Station.class, stationColumnsToRemove);

                String[] badgeColumnsToRemove = new String[]{"GIFTDESC", "GIFTURL"};
                dropColumn(database, connectionSource, Badge.class, badgeColumnsToRemove);

                String[] badgeChallengeColumnsToRemove = new String[] {"IMAGERECT"};
                dropColumn(database, connectionSource, BadgeChallenge.class, badgeChallengeColumnsToRemove);
            }

            // The existence check lets this step pass on a user table that already has the column,
            // where ADD COLUMN would fail and abort the later steps.
            if (oldVersion < 6) {
                if (!isColumnExist(database, connectionSource, User.class, "providerUserId")) {
                    addColumn(database, connectionSource, User.class, "providerUserId", "text");
                }
            }

            if (oldVersion < 7) {
                // A station table rebuilt by an earlier step already has the columns.
                if (!isColumnExist(database, connectionSource, Station.class, "openTime")) {
                    // Only openTime is tested, so the two columns are treated as a pair: both are
                    // added, or neither.
                    addColumn(database, connectionSource, Station.class, "openTime", "integer");
                    addColumn(database, connectionSource, Station.class, "closeTime", "integer");
                }
            }

            // Version 8 changes no schema; it only resets the station sync timestamp.
            if (oldVersion < 8) {
                ConfigHelper.getInstance(mContext).setTimestampForStation(0L);
            }
        } catch (SQLException e) {
            Logger.warn("Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
        }
    }

    /**
     * Removes columns the SQLite way: rename the table to name_old, create a fresh table from the
     * current class definition, copy the kept columns across and drop the old copy. Example: a
     * table with ID, NAME and DESCRIPTION, with DESCRIPTION listed for removal, copies only
     * "ID","NAME". Every kept column must exist in the new layout, or the INSERT fails.
     */
    private static void dropColumn(SQLiteDatabase database, ConnectionSource connectionSource, Class<?> clazz, String[] columnsToRemove) throws SQLException
    {
        String tableName = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);

        List<String> updatedTableColumns = getTableColumns(database, tableName);
        // Matching is exact against the upper-cased names from getTableColumns, so a name given in
        // lower case here would not be removed.
        updatedTableColumns.removeAll(Arrays.asList(columnsToRemove));

        // Quotes each name, giving "A","B","C", so column names that are SQL keywords still parse.
        String columns = "\"" + TextUtils.join("\",\"", updatedTableColumns) + "\"";

        // Renaming first frees the table name so createTable can build the new layout under it.
        database.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName +"_old;");
        TableUtils.createTable(connectionSource, clazz);
        // The same list on both sides keeps values aligned by column; SQLite matches identifiers
        // regardless of case, so the upper-cased names still fit the new table.
        database.execSQL("INSERT INTO " + tableName + "(" + columns + ") SELECT " + columns + " FROM " + tableName + "_old;");
        database.execSQL("DROP TABLE " + tableName + "_old;");
    }

    /**
     * Appends one column with ALTER TABLE; the name and type go into the SQL as given, and
     * existing rows hold NULL in it since no default is set.
     */
    private static void addColumn(SQLiteDatabase database, ConnectionSource connectionSource, Class<?> clazz, String name, String type)
    {
        String tableName = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);
        database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + name + " " + type + ";");
    }

    /**
     * Compares in upper case on both sides, so "providerUserId" matches whatever case the schema
     * stores.
     */
    private static boolean isColumnExist(SQLiteDatabase database, ConnectionSource connectionSource, Class<?> clazz, String columnName)
    {
        String tableName = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);
        List<String> columns = getTableColumns(database, tableName);

        return columns.contains(columnName.toUpperCase());
    }

    private static List<String> getTableColumns(SQLiteDatabase database, String tableName)
    {
        List<String> columns = new ArrayList<>();

        Cursor cursor = database.rawQuery("pragma table_info("+tableName+");", null);
        while (cursor.moveToNext()) {
            int idx = cursor.getColumnIndex("name");
            columns.add(cursor.getString(idx).toUpperCase());
        }
        cursor.close();

        return columns;
    }

    /**
     * Lazy getter: getDao from the base class builds the object on first use and the field keeps
     * it; the other getters below follow the same pattern.
     */
    private Dao<User, Integer> getUserDao() throws SQLException
    {
        if (userDao == null) {
            userDao = getDao(User.class);
        }

        return userDao;
    }

    public Dao<Station, Integer> getStationDao() throws SQLException
    {
        if (stationDao == null) {
            stationDao = getDao(Station.class);
        }

        return stationDao;
    }

    private Dao<TrackingFile, Integer> getTrackingFileDao() throws SQLException
    {
        if (trackingFileDao == null) {
            trackingFileDao = getDao(TrackingFile.class);
        }

        return trackingFileDao;
    }

    private Dao<Statistic, Integer> getStatisticDao() throws SQLException
    {
        if (statisticDao == null) {
            statisticDao = getDao(Statistic.class);
        }

        return statisticDao;
    }

    public Dao<Badge, Integer> getBadgeDao() throws SQLException
    {
        if (badgeDao == null) {
            badgeDao = getDao(Badge.class);
        }

        return badgeDao;
    }

    public Dao<Challenge, Integer> getChallengeDao() throws SQLException
    {
        if (challengeDao == null) {
            challengeDao = getDao(Challenge.class);
        }

        return challengeDao;
    }

    private Dao<ChallengeChallenge, Integer> getChallengeChallengeDao() throws SQLException
    {
        if (challengeChallengeDao == null) {
            challengeChallengeDao = getDao(ChallengeChallenge.class);
        }

        return challengeChallengeDao;
    }

    private Dao<BadgeChallenge, Integer> getBadgeChallengeDao() throws SQLException
    {
        if (badgeChallengeDao == null) {
            badgeChallengeDao = getDao(BadgeChallenge.class);
        }

        return badgeChallengeDao;
    }

    /**
     * Like most write methods here, a failure is printed and swallowed, so the caller cannot tell
     * whether the row was saved.
     */
    public void addUser(User user)
    {
        try {
            getUserDao().create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addStation(Station station)
    {
        try {
            getStationDao().create(station);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the whole list to the DAO's collection create in a single call.
     */
    public void addStations(List<Station> stations)
    {
        try {
            getStationDao().create(stations);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no user has this id and when the lookup fails; unlike its neighbours
     * this one catches any Exception.
     */
    public User searchUserWithId(int idUser)
    {
        try {
            return getUserDao().queryForId(idUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Station searchStationWithId(int idStation)
    {
        try {
            return getStationDao().queryForId(idStation);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void updateStatistic(Statistic statistic)
    {
        try {
            getStatisticDao().update(statistic);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteStatistic(Statistic statistic)
    {
        try {
            getStatisticDao().delete(statistic);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateTrackingFile(TrackingFile trackingFile)
    {
        try {
            getTrackingFileDao().update(trackingFile);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteTrackingFile(TrackingFile trackingFile)
    {
        try {
            getTrackingFileDao().delete(trackingFile);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches all four column values at once; when several rows match, the first in the returned
     * list is used, and with none the result is null.
     */
    public Statistic searchStatisticWithIdUserAndDate(int idUser, int day, int month, int year)
    {
        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("user_id", idUser);
            fields.put("day", day);
            fields.put("month", month);
            fields.put("year", year);
            List<Statistic> statistics = getStatisticDao().queryForFieldValues(fields);

            if (statistics.size() != 0)
            {
                return statistics.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Never returns null: an error just leaves the list empty.
     */
    public List<Statistic> getStatistics(int idUser)
    {
        List<Statistic> statistics = new ArrayList<>();

        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("user_id", idUser);
            statistics.addAll(getStatisticDao().queryForFieldValues(fields));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return statistics;
    }

    /**
     * Empties every table while keeping the schema, unlike cleanChallengeAndBadge, which clears
     * only three tables.
     */
    public void cleanTrackingData()
    {
        try
        {
            TableUtils.clearTable(connectionSource, Location.class);
            TableUtils.clearTable(connectionSource, Station.class);
            TableUtils.clearTable(connectionSource, Statistic.class);
            TableUtils.clearTable(connectionSource, TrackingFile.class);
            TableUtils.clearTable(connectionSource, BadgeChallenge.class);
            TableUtils.clearTable(connectionSource, Badge.class);
            TableUtils.clearTable(connectionSource, Challenge.class);
            TableUtils.clearTable(connectionSource, ChallengeChallenge.class);
            TableUtils.clearTable(connectionSource, User.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void updateStation(Station station)
    {
        try {
            getStationDao().update(station);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every station and returns the first, in query order, whose shape contains the point;
     * null when none does or the query fails. The cost grows with the number of stations stored.
     */
    public Station searchStationByLocation(double latitude, double longitude)
    {
        try {
            for (Station station : getStationDao().queryForAll()) {
                if (station.isLocationInShape(latitude, longitude)) {
                    return station;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateUser(User user)
    {
        try {
            getUserDao().update(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only badges whose OBTAINED column is false.
     */
    public List<Badge> getBadgeList()
    {
        List<Badge> badges = new ArrayList<>();
        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("OBTAINED", false);
            badges.addAll(getBadgeDao().queryForFieldValues(fields));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return badges;
    }

    public void updateBadge(Badge badge)
    {
        try {
            getBadgeDao().update(badge);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aggregates the whole statistic table into one row: sums of denivele, distance and nbDown,
     * maxima of speed and altitude, and the row count as days. On an empty table the SUM and MAX
     * values come back null and are skipped, leaving those fields at 0, while COUNT gives "0".
     */
    public AccruedStatistic getAccruedStatistic()
    {
        AccruedStatistic accruedStatistic = new AccruedStatistic();

        try
        {
            // Raw rows arrive as strings in SELECT order, index 0 being totalDenivele through
            // index 5 nbDays; reordering the SELECT means changing these indexes too.
            for (String[] result : getStatisticDao().queryRaw("SELECT SUM(denivele) AS totalDenivele, SUM(distance) AS totalDistance, MAX(maxSpeed) AS maxSpeed, MAX(maxAltitude) AS maxAltitude, SUM(nbDown) AS nbDown, COUNT(id) AS nbDays FROM statistic"))
            {
                if (result[0] != null) {
                    accruedStatistic.setTotalDenivele(Double.parseDouble(result[0]));
                }

                if (result[1] != null) {
                    accruedStatistic.setTotalDistance(Double.parseDouble(result[1]));
                }

                if (result[2] != null) {
                    accruedStatistic.setMaxSpeed(Float.parseFloat(result[2]));
                }

                if (result[3] != null) {
                    accruedStatistic.setMaxAltitude(Double.parseDouble(result[3]));
                }

                if (result[4] != null) {
                    accruedStatistic.setNbDown(Integer.parseInt(result[4]));
                }

                if (result[5] != null) {
                    accruedStatistic.setNbDays(Integer.parseInt(result[5]));
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return accruedStatistic;
    }

    /**
     * Same aggregate limited to rows whose year, month and day fall between the two bounds, both
     * ends included. The bounds are seconds since the epoch, multiplied by 1000 for Calendar, and
     * are split into fields in the device's default time zone.
     */
    public AccruedStatistic getAccruedStatistic(long seasonStart, long seasonEnd)
    {
        AccruedStatistic accruedStatistic = new AccruedStatistic();

        Calendar seasonStartCal = Calendar.getInstance();
        seasonStartCal.setTimeInMillis(seasonStart * 1000);

        Calendar seasonEndCal = Calendar.getInstance();
        seasonEndCal.setTimeInMillis(seasonEnd * 1000);

        StringBuilder request = new StringBuilder(500);

        // Compares dates field by field. Example: a start on day 15 of month 11 in year Y keeps
        // rows with year after Y, or year Y and month after 11, or year Y, month 11 and day 15 or
        // later; the end bound mirrors this with "greater than" and "on or before". Calendar
        // months count from 0, hence the +1 before comparing with the month column.
        request.append("SELECT SUM(denivele) AS totalDenivele, SUM(distance) AS totalDistance, MAX(maxSpeed) AS maxSpeed, MAX(maxAltitude) AS maxAltitude, SUM(nbDown) AS nbDown, COUNT(id) AS nbDays")
                .append(" FROM statistic ")
                .append(" WHERE  ((").append(seasonStartCal.get(Calendar.YEAR)).append(" < year)  or (")
                .append("(").append(seasonStartCal.get(Calendar.YEAR)).append(" == year) and (").append(seasonStartCal.get(Calendar.MONTH) + 1).append(" < month))  or (")
                .append("(").append(seasonStartCal.get(Calendar.YEAR)).append(" == year) and (").append(seasonStartCal.get(Calendar.MONTH) + 1).append(" == month) and (").append(seasonStartCal.get(Calendar.DAY_OF_MONTH)).append(" <= day))")
                .append(") and ((").append(seasonEndCal.get(Calendar.YEAR)).append(" > year)  or (")
                .append("(").append(seasonEndCal.get(Calendar.YEAR)).append(" == year) and (").append(seasonEndCal.get(Calendar.MONTH) + 1).append(" > month))  or (")
                .append("(").append(seasonEndCal.get(Calendar.YEAR)).append(" == year) and (").append(seasonEndCal.get(Calendar.MONTH) + 1).append(" == month) and (").append(seasonEndCal.get(Calendar.DAY_OF_MONTH)).append(" >= day))")
                .append(")");

        try
        {
            // Columns are read in the same order as in the all-time version above.
            for (String[] result : getStatisticDao().queryRaw(request.toString()))
            {
                if (result[0] != null) {
                    accruedStatistic.setTotalDenivele(Double.parseDouble(result[0]));
                }

                if (result[1] != null) {
                    accruedStatistic.setTotalDistance(Double.parseDouble(result[1]));
                }

                if (result[2] != null) {
                    accruedStatistic.setMaxSpeed(Float.parseFloat(result[2]));
                }

                if (result[3] != null) {
                    accruedStatistic.setMaxAltitude(Double.parseDouble(result[3]));
                }

                if (result[4] != null) {
                    accruedStatistic.setNbDown(Integer.parseInt(result[4]));
                }

                if (result[5] != null) {
                    accruedStatistic.setNbDays(Integer.parseInt(result[5]));
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return accruedStatistic;
    }

    /**
     * Counts statistic rows tied to the station; COUNT returns exactly one row, holding the number
     * as a string. The station must not be null, since its id is read while building the query.
     */
    public int getNbSkiDaysInStation(Station station)
    {
        int nb = 0;

        try
        {
            for (String[] result : getStatisticDao().queryRaw("SELECT COUNT(id) AS nbDays FROM statistic WHERE STATION_ID = " + station.getId()))
            {
                nb = Integer.parseInt(result[0]);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return nb;
    }

    public void addChallenge(Challenge challenge)
    {
        try {
            getChallengeDao().create(challenge);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateChallenge(Challenge challenge)
    {
        try {
            getChallengeDao().update(challenge);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no challenge has this id or the lookup fails.
     */
    public Challenge searchChallengeWithId(int idChallenge)
    {
        try {
            return getChallengeDao().queryForId(idChallenge);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Top-level challenges holding at least one badge, sorted by ascending ORDER.
     */
    public List<Challenge> getRootChallengeList()
    {
        List<Challenge> challenges = new ArrayList<>();
        try {
            QueryBuilder<Challenge, Integer> queryBuilder = getChallengeDao().queryBuilder();
            queryBuilder.where().eq("ROOT", true).and().gt("NBBADGE", 0);
            queryBuilder.orderBy("ORDER", true);
            challenges = queryBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return challenges;
    }

    /**
     * Every challenge of one station, including those with no badge, sorted by ORDER.
     */
    public List<Challenge> getChallengeListByStation(int idStation)
    {
        List<Challenge> challenges = new ArrayList<>();
        try {
            QueryBuilder<Challenge, Integer> queryBuilder = getChallengeDao().queryBuilder();
            queryBuilder.where().eq("STATION_ID", idStation);
            queryBuilder.orderBy("ORDER", true);
            challenges = queryBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return challenges;
    }

    /**
     * Joins challenges to the link rows whose PARENT_ID is the given id, keeping only children
     * with NBBADGE above 0. An empty result marks a leaf, which the recursive counters below rely
     * on.
     */
    public List<Challenge> getChildrenChallengeList(int idParent)
    {
        List<Challenge> challenges = new ArrayList<>();
        try {
            //Il faut que le challenge fils ait des badges
            QueryBuilder<ChallengeChallenge, Integer> queryChall = getChallengeChallengeDao().queryBuilder();
            queryChall.where().eq("PARENT_ID", idParent);
            QueryBuilder<Challenge, Integer> queryBuilder = getChallengeDao().queryBuilder();
            queryBuilder.where().gt("NBBADGE", 0);
            queryBuilder.join(queryChall);
            queryBuilder.orderBy("ORDER", true);
            challenges = queryBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return challenges;
    }

    /**
     * Looks up the first link row whose CHILD_ID is the child, then loads the parent by that
     * link's parent id; with several parents only the first link found is used, and with none the
     * result is null.
     */
    public Challenge getParentChallenge(int idChild)
    {

        try {
            QueryBuilder<ChallengeChallenge, Integer> queryChall = getChallengeChallengeDao().queryBuilder();
            queryChall.where().eq("CHILD_ID", idChild);
            ChallengeChallenge link = queryChall.queryForFirst();
            if (link != null)
            {
                QueryBuilder<Challenge, Integer> queryBuilder = getChallengeDao().queryBuilder();
                queryBuilder.where().eq("ID", link.getParent().getId());
                return queryBuilder.queryForFirst();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void addBadge(Badge badge)
    {
        try {
            getBadgeDao().create(badge);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Badge searchBadgeWithId(int idBadge)
    {
        try {
            return getBadgeDao().queryForId(idBadge);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Badges linked to a challenge through the badge-challenge table, sorted by ORDER; when speed
     * is hidden, badges whose criteriaType is "spd" are left out. Errors give an empty list.
     */
    public List<Badge> getBadgeListForChallenge(int idChallenge)
    {
        try
        {
            QueryBuilder<BadgeChallenge, Integer> queryChall = getBadgeChallengeDao().queryBuilder();
            queryChall.where().eq("CHALLENGE_ID", idChallenge);

            QueryBuilder<Badge, Integer> queryBuilder = getBadgeDao().queryBuilder();

            if (!shouldDisplaySpeed) {
                queryBuilder.where().not().eq("criteriaType", "spd");
            }

            queryBuilder.orderBy("ORDER", true);
            return queryBuilder.join(queryChall).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * All link rows of one badge, one per challenge it belongs to; empty when there are none or on
     * error.
     */
    public List<BadgeChallenge> searchBadgeChallengeWithIdBadge(int idBadge)
    {
        List<BadgeChallenge> badgeChallengeList = new ArrayList<>();

        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("BADGE_ID", idBadge);
            badgeChallengeList.addAll(getBadgeChallengeDao().queryForFieldValues(fields));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return badgeChallengeList;
    }

    /**
     * The first link row joining this challenge and badge, or null when they are not linked.
     */
    public BadgeChallenge searchBadgeChallengeWithIdChallengeAndBadge(int idChallenge, int idBadge)
    {
        List<BadgeChallenge> badgeChallengeList = new ArrayList<>();

        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("CHALLENGE_ID", idChallenge);
            fields.put("BADGE_ID", idBadge);
            badgeChallengeList.addAll(getBadgeChallengeDao().queryForFieldValues(fields));
            if (badgeChallengeList.size() > 0) {
                return badgeChallengeList.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Badges obtained but not yet marked sent; on success the DAO's list is returned directly, on
     * failure a new empty list.
     */
    public List<Badge> getWaitingBadgeList()
    {
        List<Badge> waitingBadgeList = new ArrayList<>();
        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("SENT", false);
            fields.put("OBTAINED", true);
            return getBadgeDao().queryForFieldValues(fields);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return waitingBadgeList;
    }

    /**
     * Recomputes and saves, for every challenge, its percentage, badge total and badges won. Each
     * of the three values walks the challenge's subtree separately, and parents are walked again
     * as children of their own parent, so the same badge lists are read many times.
     */
    public void computePercentage()
    {
        try
        {
            for (Challenge challenge : getChallengeDao().queryForAll())
            {
                challenge.setPercentage(getPercentage(challenge.getId()));
                challenge.setNbBadge(getNbBadge(challenge.getId()));
                challenge.setNbBadgeWon(getNbBadgeWon(challenge.getId()));
                updateChallenge(challenge);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A challenge with children sums its children's counts and ignores its own badge links; a leaf
     * counts its own obtained badges. Example: two leaf children with 2 and 3 won give 5.
     */
    private int getNbBadgeWon(int idChallenge)
    {
        List<Challenge> childrenChallengeList = getChildrenChallengeList(idChallenge);
        if (childrenChallengeList.size() > 0)
        {
            int nbWon = 0;
            for (Challenge challenge : childrenChallengeList)
            {
                nbWon += getNbBadgeWon(challenge.getId());
            }
            return nbWon;
        }
        else
        {
            int nbWon = 0;
            for (Badge badge : getBadgeListForChallenge(idChallenge))
            {
                if (badge.isObtained())
                {
                    nbWon++;
                }
            }
            return nbWon;
        }
    }

    /**
     * Every obtained badge, without the speed filter the date queries apply.
     */
    public List<Badge> getObtainedBadges() {
        try
        {
            QueryBuilder<Badge, Integer> queryBuilder = getBadgeDao().queryBuilder();
            queryBuilder.where().eq("OBTAINED", true);

            return queryBuilder.query();
        }
        catch (SQLException e)
        {
            Logger.warn("", e);
        }
        return new ArrayList<>();
    }

    /**
     * Same walk as getNbBadgeWon but counting every badge; a leaf's count leaves out speed badges
     * when speed is hidden.
     */
    private int getNbBadge(int idChallenge)
    {
        List<Challenge> childrenChallengeList = getChildrenChallengeList(idChallenge);
        if (childrenChallengeList.size() > 0)
        {
            int nb = 0;
            for (Challenge challenge : childrenChallengeList)
            {
                nb += getNbBadge(challenge.getId());
            }
            return nb;
        }
        else
        {
            return getBadgeListForChallenge(idChallenge).size();
        }
    }

    /**
     * A parent scores the plain average of its children, whatever their sizes: children at 100 and
     * 50 give 75. A leaf scores badges won against the number needed, percentageToWin percent of
     * its badges. Example: 3 badges, percentageToWin 50 and 1 won give 1 / (0.5 × 3) = 0.667, so
     * 66.7; with 2 won the result is 133.3, as it is not capped at 100.
     */
    public float getPercentage(int idChallenge)
    {
        List<Challenge> childrenChallengeList = getChildrenChallengeList(idChallenge);

        if (childrenChallengeList.size() > 0)
        {
            float percentage = 0;
            for (Challenge challenge : childrenChallengeList)
            {
                percentage += getPercentage(challenge.getId());
            }
            return percentage / childrenChallengeList.size();
        }
        else
        {
            List<Badge> badgeListForChallenge = getBadgeListForChallenge(idChallenge);
            int nbTotalBadge = badgeListForChallenge.size();
            // The row is loaded only for percentageToWin; an unknown id falls through and scores
            // 0.
            Challenge challenge = searchChallengeWithId(idChallenge);
            if (challenge != null)
            {
                float percentageToWin = challenge.getPercentageToWin();
                int nbBadgeWon = 0;
                for (Badge badge : badgeListForChallenge)
                {
                    if (badge.isObtained())
                    {
                        nbBadgeWon++;
                    }
                }

                // With no badge listed, or none needed, there is no share to compute: it scores 0.
                if (nbTotalBadge == 0 || percentageToWin == 0)
                {
                    return 0;
                }
                // Dividing the int count by a float keeps the fraction instead of truncating it.
                float percentageBadge = nbBadgeWon / (percentageToWin / 100f * nbTotalBadge);
                return 100f * percentageBadge;
            }
        }

        return 0;
    }

    /**
     * Tracking files whose ANALYZED flag is false.
     */
    public List<TrackingFile> getWaitingTrackingFile()
    {
        List<TrackingFile> waitingTrackingFileList = new ArrayList<>();
        try
        {
            Map<String, Object> fields = new HashMap<>();
            fields.put("ANALYZED", false);
            return getTrackingFileDao().queryForFieldValues(fields);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return waitingTrackingFileList;
    }

    /**
     * With no where clause the update sets SENT to false on every tracking file row.
     */
    public void forceTrackingFileSynchronization()
    {
        try
        {
            UpdateBuilder<TrackingFile, Integer> updateBuilder = getTrackingFileDao().updateBuilder();
            updateBuilder.updateColumnValue("SENT", false);
            updateBuilder.update();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finds badges whose dateObtained, stored in seconds, lies between two bounds given in
     * milliseconds, both ends included, then gathers each distinct challenge those badges link to.
     * Example: bounds of 1,000,000 and 2,000,000 ms compare against 1000 to 2000 seconds.
     */
    public List<Challenge> getChallengeListForDates(long date1, long date2) {
        List<Challenge> challengeList = new ArrayList<>();
        List<Integer> indexIdChallenge = new ArrayList<>();
        try
        {
            QueryBuilder<Badge, Integer> queryBuilder = getBadgeDao().queryBuilder();
            Where<Badge, Integer> where = queryBuilder.where().between("dateObtained", date1 / 1000, date2 / 1000);

            if (!shouldDisplaySpeed) {
                where.and().not().eq("criteriaType", "spd");
            }

            queryBuilder.orderBy("ORDER", true);
            PreparedQuery<Badge> preparedQuery = queryBuilder.prepare();
            List<Badge> badgeList =  getBadgeDao().query(preparedQuery);
            for (Badge badge : badgeList)
            {
                List<BadgeChallenge> badgeChallenges = searchBadgeChallengeWithIdBadge(badge.getId());
                for (BadgeChallenge badgeChallenge : badgeChallenges)
                {
                    // indexIdChallenge holds the ids already added, so a challenge reached through
                    // several badges appears once.
                    if (!indexIdChallenge.contains(badgeChallenge.getChallenge().getId()))
                    {
                        challengeList.add(badgeChallenge.getChallenge());
                        indexIdChallenge.add(badgeChallenge.getChallenge().getId());
                    }
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Sorts by ascending order value; Collections.sort is stable, so equal orders keep the
        // order in which they were found.
        Collections.sort(challengeList, (c1, c2) -> c1.getOrder() - c2.getOrder());
        return challengeList;
    }

    /**
     * Same date window and speed filter as getChallengeListForDates, returning the badges
     * themselves instead of their challenges.
     */
    public List<Badge> getBadgeListForDates(long date1, long date2)
    {
        List<Badge> badgeList = new ArrayList<>();
        try
        {
            QueryBuilder<Badge, Integer> queryBuilder = getBadgeDao().queryBuilder();
            Where<Badge, Integer> where = queryBuilder.where().between("dateObtained", date1 / 1000, date2 / 1000);

            if (!shouldDisplaySpeed) {
                where.and().not().eq("criteriaType", "spd");
            }

            queryBuilder.orderBy("order", true);
            PreparedQuery<Badge> preparedQuery = queryBuilder.prepare();
            badgeList =  getBadgeDao().query(preparedQuery);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return badgeList;
    }

    /**
     * Highest single-day score, taken as pointsBadges plus pointsDenivele on one row.
     */
    public int getBestScoreSkiDay()
    {
        int max = 0;
        try
        {
            for (String[] line : getStatisticDao().queryRaw("SELECT MAX(pointsBadges + pointsDenivele) AS score FROM statistic"))
            {
                // MAX is null when there is no statistic yet
                if (line[0] != null) {
                    max = Integer.parseInt(line[0]);
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return max;
    }

    /**
     * Substring search: the surrounding % signs match the text anywhere in the name, SelectArg
     * binds it as a query parameter, fictive stations are excluded and results are sorted by name.
     * An empty string matches every non-fictive station, and % or _ inside the text still act as
     * wildcards.
     */
    public List<Station> searchStationsWithName(String stationName)
    {
        List<Station> stations = new ArrayList<>();

        try
        {
            QueryBuilder<Station, Integer> queryBuilder = getStationDao().queryBuilder();
            queryBuilder.where().like("name", new SelectArg("%" + stationName + "%"))
                    .and().eq("fictive", false);

            queryBuilder.orderBy("name", true);
            PreparedQuery<Station> preparedQuery = queryBuilder.prepare();
            stations = getStationDao().query(preparedQuery);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return stations;
    }

    /**
     * Same search narrowed to stations marked favorite.
     */
    public List<Station> searchFavoritesStationsWithName(String stationName)
    {
        List<Station> stations = new ArrayList<>();

        try
        {
            QueryBuilder<Station, Integer> queryBuilder = getStationDao().queryBuilder();
            queryBuilder.where().like("name", new SelectArg("%" + stationName + "%"))
                    .and().eq("favorite", true)
                    .and().eq("fictive", false);

            queryBuilder.orderBy("name", true);
            PreparedQuery<Station> preparedQuery = queryBuilder.prepare();
            stations = getStationDao().query(preparedQuery);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return stations;
    }

    /**
     * Same lookup as searchStationWithId; null when absent or on error.
     */
    public Station getStationWithId(int idStation)
    {
        Station station = null;

        try
        {
            station = getStationDao().queryForId(idStation);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return station;
    }

    /**
     * Clears only badges, challenges and their badge links; the challenge-to-challenge links and
     * the other tables keep their rows.
     */
    public void cleanChallengeAndBadge()
    {
        try {
            TableUtils.clearTable(getConnectionSource(), Badge.class);
            TableUtils.clearTable(getConnectionSource(), Challenge.class);
            TableUtils.clearTable(getConnectionSource(), BadgeChallenge.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Statistics of one station in date order, sorted by year, then month, then day.
     */
    public List<Statistic> getStatisticListForIdStation(int idStation)
    {
        List<Statistic> statistics = new ArrayList<>();
        try
        {
            QueryBuilder<Statistic, Integer> queryBuilder = getStatisticDao().queryBuilder();
            queryBuilder.where().eq("station_id", idStation);
            queryBuilder.orderBy("year", true).orderBy("month", true).orderBy("day", true);
            PreparedQuery<Statistic> preparedQuery = queryBuilder.prepare();
            statistics = getStatisticDao().query(preparedQuery);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return statistics;
    }


    /**
     * Every statistic row in the same year, month, day order.
     */
    public List<Statistic> getStatisticList()
    {
        List<Statistic> statistics = new ArrayList<>();
        try
        {
            QueryBuilder<Statistic, Integer> queryBuilder = getStatisticDao().queryBuilder();
            queryBuilder.orderBy("year", true).orderBy("month", true).orderBy("day", true);
            PreparedQuery<Statistic> preparedQuery = queryBuilder.prepare();
            statistics = getStatisticDao().query(preparedQuery);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return statistics;
    }

    /**
     * Totals filled by the two getAccruedStatistic methods; each field starts at 0 and keeps it
     * for any aggregate the query returned as null. Setters are package-private, so only code in
     * this package fills them, and as an inner class each instance keeps a reference to the
     * helper.
     */
    public class AccruedStatistic
    {
        private double totalDenivele = 0;
        private double totalDistance = 0;
        private float maxSpeed = 0;
        private double maxAltitude = 0;
        private int nbDown = 0;
        private int nbDays = 0;

        public double getTotalDenivele() {
            return totalDenivele;
        }

        void setTotalDenivele(double totalDenivele) {
            this.totalDenivele = totalDenivele;
        }

        public double getTotalDistance() {
            return totalDistance;
        }

        void setTotalDistance(double totalDistance) {
            this.totalDistance = totalDistance;
        }

        public float getMaxSpeed() {
            return maxSpeed;
        }

        void setMaxSpeed(float maxSpeed) {
            this.maxSpeed = maxSpeed;
        }

        public double getMaxAltitude() {
            return maxAltitude;
        }

        void setMaxAltitude(double maxAltitude) {
            this.maxAltitude = maxAltitude;
        }

        public int getNbDown() {
            return nbDown;
        }

        void setNbDown(int nbDown) {
            this.nbDown = nbDown;
        }

        public int getNbDays() {
            return nbDays;
        }

        void setNbDays(int nbDays) {
            this.nbDays = nbDays;
        }
    }

    /**
     * The stored key text must stay unchanged, or timestamps already saved under it are no longer
     * found.
     */
    private static final String LAST_SYNC_TIMESTAMP_KEY = "LAST_SYNCH_TIMESTAMP_KEY";
    /**
     * Saves the timestamp in Hawk's key-value store; the context argument is not used here.
     */
    public static void setSyncTimestamp(long timestamp, Context context){
        Hawk.put(LAST_SYNC_TIMESTAMP_KEY, timestamp);
    }

    /**
     * Returns 0 when no timestamp has been saved yet.
     */
    public static long getSyncTimestamp(Context context) {
        return Hawk.get(LAST_SYNC_TIMESTAMP_KEY, 0L);
    }
}
