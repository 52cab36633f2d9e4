/*
 * Creates the SQLite file holding the nemo_puzzle_record table that PuzzleRecordStore reads and
 * writes.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB helper.
 */
final class RecordDbHelper extends SQLiteOpenHelper {
    public RecordDbHelper(Context context) {
        // Schema version 2: opening a file created under an older version triggers onUpgrade.
        super(context, "nemo_puzzle_record.mDb", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Boolean options are stored as INTEGER 0 or 1, and time_stamp as text.
        db.execSQL("CREATE TABLE nemo_puzzle_record("
            + "_id INTEGER PRIMARY KEY,"
            + "time INTEGER,"
            + "step INTEGER,"
            + "piece_x INTEGER,"
            + "piece_y INTEGER,"
            + "show_number INTEGER,"
            + "show_border INTEGER,"
            + "puzzle_type INTEGER,"
            + "timer_type INTEGER,"
            + "show_hint INTEGER,"
            + "time_stamp DATETIME"
        + ");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(PuzzleRecordStore.TAG, "Upgrade DB " + oldVersion + ", " + newVersion);
        // Upgrading drops the table and every stored record, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS nemo_puzzle_record");
        onCreate(db);
    }
}
