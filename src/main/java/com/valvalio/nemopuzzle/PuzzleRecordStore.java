package com.valvalio.nemopuzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Record Store.
 */
public class PuzzleRecordStore {
    /**
     * Log tag.
     */
    static final String TAG = PuzzleRecordStore.class.getName();

    /**
     * Columns.
     */
    private static final String[] COLUMNS = {
    	"_id", "time", "step", "piece_x", "piece_y", "show_number", "show_border", "puzzle_type", "timer_type", "show_hint", "time_stamp"
    };

    /**
     * Application context.
     */
    private Context context;

    /**
     * Database helper.
     */
    private RecordDbHelper dbHelper;

    /**
     * SQLite database.
     */
    private SQLiteDatabase database;

    /**
     * The store opens nothing yet; open() does.
     */
    protected PuzzleRecordStore(Context context) {
        this.context = context;
    }

    /**
     * Insert one record, stamped with the current date and time.
     *
     * @return the row id of the new record, or -1 on failure.
     */
    protected final long insertRecord(long time, int step, int piecex, int piecey, boolean showNumber,
            boolean showBorder, int puzzleType, int timerType, boolean showHint) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("step", step);
        values.put("piece_x", piecex);
        values.put("piece_y", piecey);
        values.put("show_number", showNumber ? 1 : 0);
        values.put("show_border", showBorder ? 1 : 0);
        values.put("puzzle_type", puzzleType);
        values.put("timer_type", timerType);
        values.put("show_hint", showHint ? 1 : 0);
        values.put("time_stamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return database.insert("nemo_puzzle_record", null, values);
    }


    /**
     * Return a cursor containing the records of the given piece size, ordered by time.
     */
    protected final Cursor queryRecord(int piecex, int piecey) {
        // Rows are filtered by piece grid size and sorted by ascending time, so the first row is
        // the lowest time recorded for that size.
        Cursor cursor = database.query("nemo_puzzle_record", COLUMNS, "piece_x=? AND piece_y=?",
                new String[] { Integer.toString(piecex), Integer.toString(piecey)}, null, null, "time");
        // On an empty result moveToFirst fails, so callers must check the row count before reading
        // columns.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * Open a database. Catch exception explicitly.
     * 
     * @return true if the database opened successfully. false if the
     * database failed to open.
     */
    protected final boolean open() {
        // Any failure is logged and reported as false rather than thrown; dbHelper may already be
        // replaced while database keeps its earlier value.
        boolean isOpen = false;
        
        try {
        	dbHelper = new RecordDbHelper(context);
            database = dbHelper.getWritableDatabase();
            isOpen = true;
        } catch (SQLException error) {
            Logger.warn(TAG, "Open DB failed " + error);
            error.printStackTrace();
        } catch (Exception error) {
            Logger.warn(TAG, "Open DB failed " + error);
            error.printStackTrace();
        }
        
        return isOpen;
    }

    /**
     * Delete multiple records from a database.
     * 
     * @param piecex piece x
     * @param piecey piece y
     * 
     * @return the number of records deleted.
     */
    protected final int deleteRecord(int piecex, int piecey) {
        // Same filter as queryRecord, so every record of this piece size is removed.
        return  database.delete("nemo_puzzle_record", "piece_x=? AND piece_y=?",
                new String[] { Integer.toString(piecex), Integer.toString(piecey) });
    }

    /**
     * Close the database and releases any database object.
     */
    protected final void close() {
        // Expects a successful open(): unlike release(), neither field is checked for null here.
        dbHelper.close();
        database.close();
        // Returns SQLite's spare heap memory once the connection is closed.
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Release the database.
     */
    protected final void release() {
        Logger.verbose(TAG, "Finalize database...");
        
        /*
         * Release application context.
         */
        if (context != null) {
            context = null;
        }
        
        /*
         * Try closing database helper if database helper is available.
         */
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        
        /*
         * Try closing database if database is available.
         */
        if (database != null) {
            database.close();
            database.releaseReference();
            // Clearing the fields makes a repeated release() skip these steps.
            database = null;
            SQLiteDatabase.releaseMemory();
        }
        
        Logger.verbose(TAG, "Finalize database done");
    }
}
