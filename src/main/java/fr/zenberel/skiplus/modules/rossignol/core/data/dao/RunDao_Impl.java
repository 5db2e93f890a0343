/*
 * Stores and reads ski runs in two SQLite tables through Room: analysed_run holds runs with a
 * level, score, turn counts and gyroscope statistics, while not_analysed_run holds only the basic
 * run data plus a validity flag. Every write goes through an insertion adapter or a shared delete
 * statement, wrapped in its own transaction on the shared RoomDatabase. getRunToSend runs its
 * query once and returns a plain list; every other read returns LiveData whose callable re-runs
 * the query whenever its table is invalidated. Each read maps cursor columns by name into the
 * Run.Analysed or Run.NotAnalysed constructor, turning stored 0/1 integers into booleans and level
 * text into the Level enum through the two private helpers at the end.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level;
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class RunDao_Impl implements RunDao {
  /**
   * Database every statement, adapter and LiveData in this class runs against; the transactions
   * opened by the write methods are begun and ended on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one Run.Analysed row with INSERT OR REPLACE, so inserting a run whose key already
   * exists replaces the stored row rather than failing.
   */
  private final EntityInsertionAdapter<Run.Analysed> __insertionAdapterOfAnalysed;

  /**
   * Same role as the analysed adapter but for the not_analysed_run table, which has eight columns
   * instead of twenty-one.
   */
  private final EntityInsertionAdapter<Run.NotAnalysed> __insertionAdapterOfNotAnalysed;

  /**
   * Reusable compiled delete by id; it is acquired and released around each call so repeated
   * deletes can share one statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotAnalysedRun;

  /**
   * Reusable compiled delete for analysed runs, keyed on startTimestamp instead of id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnalysedRun;

  /**
   * Builds the two insert adapters and two delete statements once, all bound to the same database,
   * so each DAO call only acquires and binds them.
   */
  public RunDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalysed = new EntityInsertionAdapter<Run.Analysed>(__db) {
      @Override
      public String createQuery() {
        // The column list order must match the bind indexes below: id is 1, sendToServer is 8,
        // level is 9 and gyrZq85 is 21. nullif(?, 0) stores NULL for an id of 0, so a run built
        // with id 0 is inserted with a NULL id while id 7 stays 7.
        return "INSERT OR REPLACE INTO `analysed_run` (`id`,`startTimestamp`,`endTimestamp`,`skiId`,`distance`,`startAltitude`,`endAltitude`,`sendToServer`,`level`,`score`,`numberOfTurns`,`turnPeriod`,`power`,`speedMedian`,`gyrYStd`,`gyrYTurnPeak`,`gyrZAbsMedian`,`gyrZSkew`,`gyrZStd`,`gyrZq70`,`gyrZq85`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Run.Analysed value) {
        // Placeholders are 1-based; each getter below is bound to the column at the same position
        // in the query text.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStartTimestamp());
        stmt.bindLong(3, value.getEndTimestamp());
        // skiId is the only nullable text among the leading fields, so NULL is bound explicitly
        // instead of calling bindString with null.
        if (value.getSkiId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSkiId());
        }
        stmt.bindDouble(5, value.getDistance());
        stmt.bindDouble(6, value.getStartAltitude());
        stmt.bindDouble(7, value.getEndAltitude());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; reads
        // turn any non-zero value back into true.
        final int _tmp = value.getSendToServer() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // A null level is stored as SQL NULL; a non-null level is stored as its enum name, for
        // example Level.ADVANCED becomes the text ADVANCED.
        if (value.getLevel() == null) {
          stmt.bindNull(9);
        } else {
          final String _tmp_1 = __Level_enumToString(value.getLevel());
          if (_tmp_1 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_1);
          }
        }
        // The remaining analysed statistics are primitive getters, so they are bound directly
        // without null checks.
        stmt.bindDouble(10, value.getScore());
        stmt.bindLong(11, value.getNumberOfTurns());
        stmt.bindDouble(12, value.getTurnPeriod());
        stmt.bindDouble(13, value.getPower());
        stmt.bindDouble(14, value.getSpeedMedian());
        stmt.bindDouble(15, value.getGyrYStd());
        stmt.bindDouble(16, value.getGyrYTurnPeak());
        stmt.bindDouble(17, value.getGyrZAbsMedian());
        stmt.bindDouble(18, value.getGyrZSkew());
        stmt.bindDouble(19, value.getGyrZStd());
        stmt.bindDouble(20, value.getGyrZq70());
        stmt.bindDouble(21, value.getGyrZq85());
      }
    };
    this.__insertionAdapterOfNotAnalysed = new EntityInsertionAdapter<Run.NotAnalysed>(__db) {
      @Override
      public String createQuery() {
        // Same id handling as the analysed insert: an id of 0 passes through nullif and is stored
        // as NULL.
        return "INSERT OR REPLACE INTO `not_analysed_run` (`id`,`startTimestamp`,`endTimestamp`,`skiId`,`distance`,`startAltitude`,`endAltitude`,`isValid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Run.NotAnalysed value) {
        // Binds the eight columns in the order listed in the query text, with skiId as the only
        // nullable value.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStartTimestamp());
        stmt.bindLong(3, value.getEndTimestamp());
        if (value.getSkiId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSkiId());
        }
        stmt.bindDouble(5, value.getDistance());
        stmt.bindDouble(6, value.getStartAltitude());
        stmt.bindDouble(7, value.getEndAltitude());
        // Validity flag stored as 1 or 0, read back in the not-analysed queries as true for any
        // non-zero value.
        final int _tmp = value.isValid() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__preparedStmtOfDeleteNotAnalysedRun = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Single placeholder bound to the run id; a missing id matches no row and deletes nothing
        // without an error.
        final String _query = "delete from not_analysed_run where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAnalysedRun = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on startTimestamp, so every analysed row sharing that start time is removed, not
        // just one.
        final String _query = "delete from analysed_run where startTimestamp = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one analysed run inside its own transaction; if the adapter throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insert(final Run.Analysed run) {
    // Room check that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalysed.insert(run);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only when it was marked successful before this
      // point.
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces one not-analysed run, using the same transaction pattern as the analysed
   * insert.
   */
  @Override
  public void insert(final Run.NotAnalysed run) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotAnalysed.insert(run);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the not-analysed run with the given id; the number of rows affected is not returned.
   */
  @Override
  public void deleteNotAnalysedRun(final long runId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released only after the transaction
    // ends, so it cannot be handed to another caller mid-use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotAnalysedRun.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, runId);
    // The delete runs in its own transaction so a failure leaves the table unchanged.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is returned to the shared slot only
      // once it is no longer executing.
      __preparedStmtOfDeleteNotAnalysedRun.release(_stmt);
    }
  }

  /**
   * Deletes analysed runs by start timestamp rather than by id; for example a timestamp of 1000
   * removes every analysed row whose startTimestamp is 1000.
   */
  @Override
  public void deleteAnalysedRun(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnalysedRun.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAnalysedRun.release(_stmt);
    }
  }

  /**
   * Returns every analysed run as LiveData that re-runs the query when analysed_run changes, so
   * observers see inserts and deletes without calling this method again.
   */
  @Override
  public LiveData<List<Run.Analysed>> getAnalysedRuns() {
    final String _sql = "select * from analysed_run";
    // Query holder with zero arguments; it is reused by every re-run of the callable below and
    // released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what the invalidation tracker watches; the false argument runs the
    // callable outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"analysed_run"}, false, new Callable<List<Run.Analysed>>() {
      @Override
      public List<Run.Analysed> call() throws Exception {
        // Each call opens a fresh cursor on the shared statement; the cursor is closed in finally
        // even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // here rather than silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfSkiId = CursorUtil.getColumnIndexOrThrow(_cursor, "skiId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStartAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startAltitude");
          final int _cursorIndexOfEndAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endAltitude");
          final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfNumberOfTurns = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTurns");
          final int _cursorIndexOfTurnPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "turnPeriod");
          final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
          final int _cursorIndexOfSpeedMedian = CursorUtil.getColumnIndexOrThrow(_cursor, "speedMedian");
          final int _cursorIndexOfGyrYStd = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrYStd");
          final int _cursorIndexOfGyrYTurnPeak = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrYTurnPeak");
          final int _cursorIndexOfGyrZAbsMedian = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZAbsMedian");
          final int _cursorIndexOfGyrZSkew = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZSkew");
          final int _cursorIndexOfGyrZStd = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZStd");
          final int _cursorIndexOfGyrZq70 = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZq70");
          final int _cursorIndexOfGyrZq85 = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZq85");
          // Sized to the row count up front; an empty table yields an empty list, never null.
          final List<Run.Analysed> _result = new ArrayList<Run.Analysed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Run.Analysed _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartTimestamp;
            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            final long _tmpEndTimestamp;
            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            @Nullable
            final String _tmpSkiId;
            // skiId is checked for NULL first so a missing ski id maps to a null String.
            if (_cursor.isNull(_cursorIndexOfSkiId)) {
              _tmpSkiId = null;
            } else {
              _tmpSkiId = _cursor.getString(_cursorIndexOfSkiId);
            }
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            final float _tmpStartAltitude;
            _tmpStartAltitude = _cursor.getFloat(_cursorIndexOfStartAltitude);
            final float _tmpEndAltitude;
            _tmpEndAltitude = _cursor.getFloat(_cursorIndexOfEndAltitude);
            final boolean _tmpSendToServer;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSendToServer);
            // Any non-zero stored value reads as true, for example 1 gives true and 0 gives false.
            _tmpSendToServer = _tmp != 0;
            final Level _tmpLevel;
            final String _tmp_1;
            // The stored level name is mapped back to Level; a null string gives a null Level and
            // an unrecognised name throws IllegalArgumentException, which escapes call.
            _tmp_1 = _cursor.getString(_cursorIndexOfLevel);
            _tmpLevel = __Level_stringToEnum(_tmp_1);
            final float _tmpScore;
            _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            final int _tmpNumberOfTurns;
            _tmpNumberOfTurns = _cursor.getInt(_cursorIndexOfNumberOfTurns);
            final float _tmpTurnPeriod;
            _tmpTurnPeriod = _cursor.getFloat(_cursorIndexOfTurnPeriod);
            final float _tmpPower;
            _tmpPower = _cursor.getFloat(_cursorIndexOfPower);
            final float _tmpSpeedMedian;
            _tmpSpeedMedian = _cursor.getFloat(_cursorIndexOfSpeedMedian);
            final float _tmpGyrYStd;
            _tmpGyrYStd = _cursor.getFloat(_cursorIndexOfGyrYStd);
            final float _tmpGyrYTurnPeak;
            _tmpGyrYTurnPeak = _cursor.getFloat(_cursorIndexOfGyrYTurnPeak);
            final float _tmpGyrZAbsMedian;
            _tmpGyrZAbsMedian = _cursor.getFloat(_cursorIndexOfGyrZAbsMedian);
            final float _tmpGyrZSkew;
            _tmpGyrZSkew = _cursor.getFloat(_cursorIndexOfGyrZSkew);
            final float _tmpGyrZStd;
            _tmpGyrZStd = _cursor.getFloat(_cursorIndexOfGyrZStd);
            final float _tmpGyrZq70;
            _tmpGyrZq70 = _cursor.getFloat(_cursorIndexOfGyrZq70);
            final float _tmpGyrZq85;
            _tmpGyrZq85 = _cursor.getFloat(_cursorIndexOfGyrZq85);
            // Constructor arguments follow the same twenty-one column order used by the insert
            // query.
            _item = new Run.Analysed(_tmpId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSkiId,_tmpDistance,_tmpStartAltitude,_tmpEndAltitude,_tmpSendToServer,_tmpLevel,_tmpScore,_tmpNumberOfTurns,_tmpTurnPeriod,_tmpPower,_tmpSpeedMedian,_tmpGyrYStd,_tmpGyrYTurnPeak,_tmpGyrZAbsMedian,_tmpGyrZSkew,_tmpGyrZStd,_tmpGyrZq70,_tmpGyrZq85);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query holder lives as long as this callable, because every invalidation re-runs call
      // with it; it is returned to the pool only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every not-analysed run as LiveData tied to not_analysed_run, mapping eight columns per
   * row.
   */
  @Override
  public LiveData<List<Run.NotAnalysed>> getNotAnalysedRuns() {
    final String _sql = "select * from not_analysed_run";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"not_analysed_run"}, false, new Callable<List<Run.NotAnalysed>>() {
      @Override
      public List<Run.NotAnalysed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfSkiId = CursorUtil.getColumnIndexOrThrow(_cursor, "skiId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStartAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startAltitude");
          final int _cursorIndexOfEndAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endAltitude");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          // Pre-sized to the cursor count; no rows gives an empty list.
          final List<Run.NotAnalysed> _result = new ArrayList<Run.NotAnalysed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Run.NotAnalysed _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartTimestamp;
            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            final long _tmpEndTimestamp;
            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            @Nullable
            final String _tmpSkiId;
            if (_cursor.isNull(_cursorIndexOfSkiId)) {
              _tmpSkiId = null;
            } else {
              _tmpSkiId = _cursor.getString(_cursorIndexOfSkiId);
            }
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            final float _tmpStartAltitude;
            _tmpStartAltitude = _cursor.getFloat(_cursorIndexOfStartAltitude);
            final float _tmpEndAltitude;
            _tmpEndAltitude = _cursor.getFloat(_cursorIndexOfEndAltitude);
            final boolean _tmpIsValid;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsValid);
            // The validity flag is stored as an integer and becomes true for any non-zero value.
            _tmpIsValid = _tmp != 0;
            _item = new Run.NotAnalysed(_tmpId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSkiId,_tmpDistance,_tmpStartAltitude,_tmpEndAltitude,_tmpIsValid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot blocking read of analysed runs where sendToServer is 0 and score is not NULL; unlike
   * the LiveData reads it returns its list directly and does not react to later changes.
   */
  @Override
  public List<Run.Analysed> getRunToSend() {
    // A run with sendToServer = 1 is excluded even if it has a score, and a run with sendToServer
    // = 0 is excluded while its score is NULL.
    final String _sql = "select * from analysed_run where sendToServer = 0 AND score IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same suspending-transaction check the writes use, because this method blocks while the
    // cursor is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
      final int _cursorIndexOfSkiId = CursorUtil.getColumnIndexOrThrow(_cursor, "skiId");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfStartAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startAltitude");
      final int _cursorIndexOfEndAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endAltitude");
      final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfNumberOfTurns = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTurns");
      final int _cursorIndexOfTurnPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "turnPeriod");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfSpeedMedian = CursorUtil.getColumnIndexOrThrow(_cursor, "speedMedian");
      final int _cursorIndexOfGyrYStd = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrYStd");
      final int _cursorIndexOfGyrYTurnPeak = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrYTurnPeak");
      final int _cursorIndexOfGyrZAbsMedian = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZAbsMedian");
      final int _cursorIndexOfGyrZSkew = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZSkew");
      final int _cursorIndexOfGyrZStd = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZStd");
      final int _cursorIndexOfGyrZq70 = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZq70");
      final int _cursorIndexOfGyrZq85 = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZq85");
      // Sized to the matching row count; when nothing matches, the caller gets an empty list.
      final List<Run.Analysed> _result = new ArrayList<Run.Analysed>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Run.Analysed _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
        @Nullable
        final String _tmpSkiId;
        if (_cursor.isNull(_cursorIndexOfSkiId)) {
          _tmpSkiId = null;
        } else {
          _tmpSkiId = _cursor.getString(_cursorIndexOfSkiId);
        }
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        final float _tmpStartAltitude;
        _tmpStartAltitude = _cursor.getFloat(_cursorIndexOfStartAltitude);
        final float _tmpEndAltitude;
        _tmpEndAltitude = _cursor.getFloat(_cursorIndexOfEndAltitude);
        final boolean _tmpSendToServer;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSendToServer);
        _tmpSendToServer = _tmp != 0;
        final Level _tmpLevel;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLevel);
        // Same level decoding as the LiveData reads: null stays null, and an unknown name throws
        // out of this method.
        _tmpLevel = __Level_stringToEnum(_tmp_1);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final int _tmpNumberOfTurns;
        _tmpNumberOfTurns = _cursor.getInt(_cursorIndexOfNumberOfTurns);
        final float _tmpTurnPeriod;
        _tmpTurnPeriod = _cursor.getFloat(_cursorIndexOfTurnPeriod);
        final float _tmpPower;
        _tmpPower = _cursor.getFloat(_cursorIndexOfPower);
        final float _tmpSpeedMedian;
        _tmpSpeedMedian = _cursor.getFloat(_cursorIndexOfSpeedMedian);
        final float _tmpGyrYStd;
        _tmpGyrYStd = _cursor.getFloat(_cursorIndexOfGyrYStd);
        final float _tmpGyrYTurnPeak;
        _tmpGyrYTurnPeak = _cursor.getFloat(_cursorIndexOfGyrYTurnPeak);
        final float _tmpGyrZAbsMedian;
        _tmpGyrZAbsMedian = _cursor.getFloat(_cursorIndexOfGyrZAbsMedian);
        final float _tmpGyrZSkew;
        _tmpGyrZSkew = _cursor.getFloat(_cursorIndexOfGyrZSkew);
        final float _tmpGyrZStd;
        _tmpGyrZStd = _cursor.getFloat(_cursorIndexOfGyrZStd);
        final float _tmpGyrZq70;
        _tmpGyrZq70 = _cursor.getFloat(_cursorIndexOfGyrZq70);
        final float _tmpGyrZq85;
        _tmpGyrZq85 = _cursor.getFloat(_cursorIndexOfGyrZq85);
        _item = new Run.Analysed(_tmpId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSkiId,_tmpDistance,_tmpStartAltitude,_tmpEndAltitude,_tmpSendToServer,_tmpLevel,_tmpScore,_tmpNumberOfTurns,_tmpTurnPeriod,_tmpPower,_tmpSpeedMedian,_tmpGyrYStd,_tmpGyrYTurnPeak,_tmpGyrZAbsMedian,_tmpGyrZSkew,_tmpGyrZStd,_tmpGyrZq70,_tmpGyrZq85);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query holder is released right after the cursor closes, since this read does not
      // outlive the call.
      _statement.release();
    }
  }

  /**
   * LiveData of not-analysed runs whose startTimestamp lies in the given range, newest first; it
   * re-queries whenever not_analysed_run changes.
   */
  @Override
  public LiveData<List<Run.NotAnalysed>> getNotAnalysedRunsBetween(final long start, final long end) {
    // BETWEEN includes both ends: with start 100 and end 200, rows at 100, 150 and 200 match. If
    // start is greater than end, no row matches and the list is empty.
    final String _sql = "SELECT * FROM not_analysed_run WHERE startTimestamp BETWEEN ? AND ? order by startTimestamp desc";
    // Two placeholders: start is bound to index 1 and end to index 2, once, before the LiveData is
    // built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // The bound range is fixed for the life of this LiveData; a different window needs a new call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"not_analysed_run"}, false, new Callable<List<Run.NotAnalysed>>() {
      @Override
      public List<Run.NotAnalysed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfSkiId = CursorUtil.getColumnIndexOrThrow(_cursor, "skiId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStartAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startAltitude");
          final int _cursorIndexOfEndAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endAltitude");
          final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
          final List<Run.NotAnalysed> _result = new ArrayList<Run.NotAnalysed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Run.NotAnalysed _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartTimestamp;
            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            final long _tmpEndTimestamp;
            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            @Nullable
            final String _tmpSkiId;
            if (_cursor.isNull(_cursorIndexOfSkiId)) {
              _tmpSkiId = null;
            } else {
              _tmpSkiId = _cursor.getString(_cursorIndexOfSkiId);
            }
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            final float _tmpStartAltitude;
            _tmpStartAltitude = _cursor.getFloat(_cursorIndexOfStartAltitude);
            final float _tmpEndAltitude;
            _tmpEndAltitude = _cursor.getFloat(_cursorIndexOfEndAltitude);
            final boolean _tmpIsValid;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsValid);
            _tmpIsValid = _tmp != 0;
            _item = new Run.NotAnalysed(_tmpId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSkiId,_tmpDistance,_tmpStartAltitude,_tmpEndAltitude,_tmpIsValid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same windowed read as the not-analysed version but over analysed_run, mapping all twenty-one
   * columns and ordering by startTimestamp descending.
   */
  @Override
  public LiveData<List<Run.Analysed>> getAnalysedRunsBetween(final long start, final long end) {
    // Both bounds are inclusive, and the descending order puts the latest start time first, for
    // example 300, 200, 100.
    final String _sql = "SELECT * FROM analysed_run WHERE startTimestamp BETWEEN ? AND ? order by startTimestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // Invalidation is tied to analysed_run only, so changes to not_analysed_run do not re-run this
    // query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"analysed_run"}, false, new Callable<List<Run.Analysed>>() {
      @Override
      public List<Run.Analysed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
          final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestamp");
          final int _cursorIndexOfSkiId = CursorUtil.getColumnIndexOrThrow(_cursor, "skiId");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfStartAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startAltitude");
          final int _cursorIndexOfEndAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endAltitude");
          final int _cursorIndexOfSendToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "sendToServer");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfNumberOfTurns = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTurns");
          final int _cursorIndexOfTurnPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "turnPeriod");
          final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
          final int _cursorIndexOfSpeedMedian = CursorUtil.getColumnIndexOrThrow(_cursor, "speedMedian");
          final int _cursorIndexOfGyrYStd = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrYStd");
          final int _cursorIndexOfGyrYTurnPeak = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrYTurnPeak");
          final int _cursorIndexOfGyrZAbsMedian = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZAbsMedian");
          final int _cursorIndexOfGyrZSkew = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZSkew");
          final int _cursorIndexOfGyrZStd = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZStd");
          final int _cursorIndexOfGyrZq70 = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZq70");
          final int _cursorIndexOfGyrZq85 = CursorUtil.getColumnIndexOrThrow(_cursor, "gyrZq85");
          final List<Run.Analysed> _result = new ArrayList<Run.Analysed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Run.Analysed _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartTimestamp;
            _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            final long _tmpEndTimestamp;
            _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            @Nullable
            final String _tmpSkiId;
            if (_cursor.isNull(_cursorIndexOfSkiId)) {
              _tmpSkiId = null;
            } else {
              _tmpSkiId = _cursor.getString(_cursorIndexOfSkiId);
            }
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            final float _tmpStartAltitude;
            _tmpStartAltitude = _cursor.getFloat(_cursorIndexOfStartAltitude);
            final float _tmpEndAltitude;
            _tmpEndAltitude = _cursor.getFloat(_cursorIndexOfEndAltitude);
            final boolean _tmpSendToServer;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSendToServer);
            _tmpSendToServer = _tmp != 0;
            final Level _tmpLevel;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLevel);
            // An unrecognised level name throws IllegalArgumentException from call, as in the
            // other analysed reads.
            _tmpLevel = __Level_stringToEnum(_tmp_1);
            final float _tmpScore;
            _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            final int _tmpNumberOfTurns;
            _tmpNumberOfTurns = _cursor.getInt(_cursorIndexOfNumberOfTurns);
            final float _tmpTurnPeriod;
            _tmpTurnPeriod = _cursor.getFloat(_cursorIndexOfTurnPeriod);
            final float _tmpPower;
            _tmpPower = _cursor.getFloat(_cursorIndexOfPower);
            final float _tmpSpeedMedian;
            _tmpSpeedMedian = _cursor.getFloat(_cursorIndexOfSpeedMedian);
            final float _tmpGyrYStd;
            _tmpGyrYStd = _cursor.getFloat(_cursorIndexOfGyrYStd);
            final float _tmpGyrYTurnPeak;
            _tmpGyrYTurnPeak = _cursor.getFloat(_cursorIndexOfGyrYTurnPeak);
            final float _tmpGyrZAbsMedian;
            _tmpGyrZAbsMedian = _cursor.getFloat(_cursorIndexOfGyrZAbsMedian);
            final float _tmpGyrZSkew;
            _tmpGyrZSkew = _cursor.getFloat(_cursorIndexOfGyrZSkew);
            final float _tmpGyrZStd;
            _tmpGyrZStd = _cursor.getFloat(_cursorIndexOfGyrZStd);
            final float _tmpGyrZq70;
            _tmpGyrZq70 = _cursor.getFloat(_cursorIndexOfGyrZq70);
            final float _tmpGyrZq85;
            _tmpGyrZq85 = _cursor.getFloat(_cursorIndexOfGyrZq85);
            _item = new Run.Analysed(_tmpId,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSkiId,_tmpDistance,_tmpStartAltitude,_tmpEndAltitude,_tmpSendToServer,_tmpLevel,_tmpScore,_tmpNumberOfTurns,_tmpTurnPeriod,_tmpPower,_tmpSpeedMedian,_tmpGyrYStd,_tmpGyrYTurnPeak,_tmpGyrZAbsMedian,_tmpGyrZSkew,_tmpGyrZStd,_tmpGyrZq70,_tmpGyrZq85);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the two-argument query holder only once this callable is collected, since each
      // table change re-runs call with the same bound range.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because Level is mapped by the two private helpers below instead of by a
   * type converter class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Turns a Level into the text stored in the level column; null maps to null, and each known
   * constant maps to its own name.
   */
  private String __Level_enumToString(final Level _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case BEGINNER: return "BEGINNER";
      case INTERMEDIATE: return "INTERMEDIATE";
      case ADVANCED: return "ADVANCED";
      case EXPERT: return "EXPERT";
      // Reached only by a Level constant not listed above, so adding a constant to Level without a
      // case here makes inserts of that level throw.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of the enum-to-string helper, so a value written as EXPERT reads back as Level.EXPERT;
   * null maps to null.
   */
  private Level __Level_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "BEGINNER": return Level.BEGINNER;
      case "INTERMEDIATE": return Level.INTERMEDIATE;
      case "ADVANCED": return Level.ADVANCED;
      case "EXPERT": return Level.EXPERT;
      // Any stored text other than the four names, including a different case such as expert,
      // throws instead of returning null.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
