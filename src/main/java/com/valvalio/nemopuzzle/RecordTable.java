package com.valvalio.nemopuzzle;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Stores and shows puzzle completion records through PuzzleRecordStore. Each operation opens the
 * store, does its work, and closes it again. fillRecordTable reads records for one board size and
 * appends a header row plus one row per record, highlighting one row id. Once releaseResources
 * runs, every operation fails early because the store reference is null.
 */
public class RecordTable {

    private static final String logTag = RecordTable.class.getName();
    /**
     * Shared by every data cell across all tables. The weight of 1.0 gives each column an equal
     * share of the row width.
     */
    private static final TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
    private static final TableRow.LayoutParams headerLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
    /**
     * Both fields are cleared by releaseResources. After that, deleteRecordsBySize returns -1,
     * addRecord returns -1, and fillRecordTable returns the table untouched.
     */
    private Context context = null;
    private PuzzleRecordStore database = null;

    RecordTable(Context context) {
        this.context = context;
        this.database = new PuzzleRecordStore(context);
    }

    /**
     * Formats milliseconds as [h:]mm:ss.d, where the last digit is the hundreds digit of the
     * millisecond part. Example: 3723456 gives 3723 seconds and a remainder of 456, so the digit
     * is 4. That is 62 minutes and 3 seconds, then 1 hour and 2 minutes, for "1:02:03.4". Example:
     * 65040 ms gives "01:05.0" with no hour part. Any negative input returns "0".
     */
    protected static String formatTime(long msecs) {
        String result = "";
        if (msecs < 0) {
            result = "0";
        } else {
            long secs = msecs / 1000;
            int hundredths = (int) msecs % 1000;
            // Remainders below 100 ms show as 0. For example, 40 becomes "0", and 999 becomes 9.
            if (hundredths >= 100) {
                hundredths = hundredths / 100;
            } else {
                hundredths = 0;
            }
            String hundredthsStrTmp = "";
            if (hundredths == 0) {
                hundredthsStrTmp = "0";
            } else {
                hundredthsStrTmp = "" + hundredths;
            }
            long mins = 0;
            // Minutes and hours carry only when their unit overflows. Under one hour the hour part
            // is left null and omitted from the result, not shown as "0:".
            if (secs >= 60) {
                mins = (int) secs / 60;
                secs = secs % 60;
            } else {
                mins = 0;
            }
            int hours = 0;
            if (mins >= 60) {
                hours = (int) mins / 60;
                mins = mins % 60;
            } else {
                hours = 0;
            }
            String hourStrTmp = null;
            if (hours == 0) {
                hourStrTmp = null;
            } else {
                hourStrTmp = "" + hours;
            }
            String minStrTmp = "";
            // Minutes and seconds are zero-padded to two digits, so 5 becomes "05". Hours are
            // never padded.
            if (mins >= 0 && mins < 10) {
                minStrTmp = "0" + mins;
            } else {
                minStrTmp = mins + "";
            }
            String secStrTmp = "";
            if (secs >= 0 && secs < 10) {
                secStrTmp = "0" + secs;
            } else {
                secStrTmp = secs + "";
            }
            result = (hourStrTmp != null ? hourStrTmp + ":" : "")
                    + minStrTmp
                    + ":"
                    + secStrTmp
                    + "."
                    + hundredthsStrTmp;
        }
        return result;
    }

    /**
     * Returns -1 when the store is gone or cannot be opened. Otherwise it returns whatever
     * deleteRecord reports for the given width and height, after closing the store again.
     */
    protected final int deleteRecordsBySize(int sizeX, int sizeY) {
        if (database == null) {
            Logger.warn(logTag, "Delete all record by size failed. Database null");
            return -1;
        } else {
        } // proceed

        if (!database.open()) {
            Logger.warn(logTag, "Delete all record by size failed. Open database failed");
            return -1;
        } else {
        } // proceed

        int result = database.deleteRecord(sizeX, sizeY);
        database.close();
        return result;
    }

    /**
     * Returns the row id of the new record, or -1 when the store is missing or cannot be opened.
     */
    protected final long addRecord(long time, int step, int sizeX, int sizeY, boolean showNumber,
            boolean showBorder, int gameType, int timerType, boolean showHint) {
        if (database == null || !database.open()) {
            Logger.warn(logTag, "Add record failed. Database null or not open");
            return -1;
        }

        long rowId = database.insertRecord(time, step, sizeX, sizeY, showNumber, showBorder, gameType, timerType, showHint);
        database.close();
        return rowId;
    }

    /**
     * Appends rows to the given table and returns that same table on every path, including early
     * failures. Existing children are kept, so callers wanting a fresh list must clear the table
     * first. The rank column is the position in the cursor's order. The row whose _id equals
     * targetId is drawn in yellow, the rest in the activity's primary text color.
     */
    @SuppressWarnings("deprecation")
    protected final TableLayout fillRecordTable(NemoPuzzleActivity activity, TableLayout table, int sizeX, int sizeY, int targetId) {
        if (activity == null || table == null) {
            Logger.warn(logTag, "Layout table failed. " + activity + ", " + table);
            return table;
        } else {
        } // proceed

        if (database == null) {
            Logger.warn(logTag, "Layout table failed. Database null");
            return table;
        } else {
        } // proceed

        if (!database.open()) {
            Logger.warn(logTag, "Layout table failed. Open database failed");
            return table;
        } else {
        } // proceed

        Cursor cursor = database.queryRecord(sizeX, sizeY);

        // Margins of 3 dp and a row height of at least 50 dp are converted to pixels once and
        // reused for every row.
        int margin = (int) NemoPuzzleView.dpToPx(activity, 3);
        int minHeight = (int) NemoPuzzleView.dpToPx(activity, 50);
        // When the query returns no cursor, not even the header is added, but the store is still
        // closed below.
        if (cursor != null) {
            TableLayout.LayoutParams marginLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            TableRow headerTableRow = new TableRow(activity);

            marginLayoutParams.setMargins(margin, margin,
                                          margin, margin);
            headerTableRow.setGravity(Gravity.CENTER);
            headerTableRow.setLayoutParams(marginLayoutParams);
            headerTableRow.setMinimumHeight(minHeight);

            TextView rankCell = new TextView(activity);
            rankCell.setLayoutParams(headerLayoutParams);
            rankCell.setGravity(Gravity.CENTER);
            rankCell.setText(R.string.nemopuzzle_record_str_rank);
            rankCell.setTextColor(activity.textColorPrimary);
            headerTableRow.addView(rankCell);

            TextView timeCell = new TextView(activity);
            timeCell.setLayoutParams(headerLayoutParams);
            timeCell.setGravity(Gravity.CENTER);
            timeCell.setText(R.string.nemopuzzle_record_str_time);
            timeCell.setTextColor(activity.textColorPrimary);
            headerTableRow.addView(timeCell);

            TextView stepCell = new TextView(activity);
            stepCell.setLayoutParams(headerLayoutParams);
            stepCell.setGravity(Gravity.CENTER);
            stepCell.setText(R.string.nemopuzzle_record_str_step);
            stepCell.setTextColor(activity.textColorPrimary);
            headerTableRow.addView(stepCell);

            TextView pieceCell = new TextView(activity);
            pieceCell.setLayoutParams(headerLayoutParams);
            pieceCell.setGravity(Gravity.CENTER);
            pieceCell.setText(R.string.nemopuzzle_record_str_size);
            pieceCell.setTextColor(activity.textColorPrimary);
            headerTableRow.addView(pieceCell);

            table.addView(headerTableRow);
            // The rank shown in the first column starts at 1 and advances once per record row.
            int childNum = 1;
            // With zero records only the header row is added. Otherwise rows are read from the
            // cursor's current position until moveToNext reports no more.
            if (cursor.getCount() > 0) {
                while (true) {
                    try {
                        // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                        // column. The catch below then stops the loop, and rows added so far stay
                        // in the table.
                        final int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        final long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                        final int step = cursor.getInt(cursor.getColumnIndexOrThrow("step"));
                        final int pieceX = cursor.getInt(cursor.getColumnIndexOrThrow("piece_x"));
                        final int pieceY = cursor.getInt(cursor.getColumnIndexOrThrow("piece_y"));
                        final int shownum = cursor.getInt(cursor.getColumnIndexOrThrow("show_number"));
                        final int showborder = cursor.getInt(cursor.getColumnIndexOrThrow("show_border"));

                        TableRow tableRow = new TableRow(activity);
                        tableRow.setGravity(Gravity.CENTER);
                        marginLayoutParams.setMargins(margin, margin,
                                                      margin, margin);
                        tableRow.setLayoutParams(marginLayoutParams);
                        tableRow.setMinimumHeight(minHeight);

                        TextView cell1 = new TextView(activity);
                        cell1.setText(childNum + "");
                        cell1.setLayoutParams(cellLayoutParams);
                        cell1.setGravity(Gravity.CENTER);

                        TextView cell2 = new TextView(activity);
                        cell2.setText(formatTime(time) + "");
                        cell2.setLayoutParams(cellLayoutParams);
                        cell2.setGravity(Gravity.CENTER);

                        TextView cell3 = new TextView(activity);
                        // A step count of zero or less is shown as " - " instead of a number.
                        if (step > 0) {
                            cell3.setText(step + "");
                        } else {
                            cell3.setText(" - ");
                        }
                        cell3.setLayoutParams(cellLayoutParams);
                        cell3.setGravity(Gravity.CENTER);

                        TextView cell4 = new TextView(activity);
                        cell4.setText(pieceX + "x" + pieceY + "");
                        cell4.setLayoutParams(cellLayoutParams);
                        cell4.setGravity(Gravity.CENTER);
                        // Highlighting compares the record's _id with targetId. For example,
                        // passing the row id returned by addRecord marks the record just saved.
                        if (targetId == rowId) {
                            cell1.setTextColor(Color.YELLOW);
                            cell2.setTextColor(Color.YELLOW);
                            cell3.setTextColor(Color.YELLOW);
                            cell4.setTextColor(Color.YELLOW);
                        } else {
                            cell1.setTextColor(activity.textColorPrimary);
                            cell2.setTextColor(activity.textColorPrimary);
                            cell3.setTextColor(activity.textColorPrimary);
                            cell4.setTextColor(activity.textColorPrimary);
                        }

                        tableRow.addView(cell1);
                        tableRow.addView(cell2);
                        tableRow.addView(cell3);
                        tableRow.addView(cell4);
                        table.addView(tableRow);

                        // loop
                        childNum++;
                        // Leaving the loop here is the normal end, when the cursor has no next
                        // row. The catch below is the only other exit.
                        if (cursor.moveToNext()) {
                            // loop
                        } else {
                            Logger.verbose(logTag, "layoutTable child num " + childNum);
                            break; // break loop
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.warn(logTag, "Layout table failed. Column not exist.");
                        e.printStackTrace();
                        break;
                    }
                }
            }
            // The cursor is closed before the store itself, and on both the normal and the
            // column-error exit.
            cursor.close();
        }

        database.close();

        return table;
    }

    /**
     * Drops the context and releases the store. Later calls on this object then take their
     * store-null failure branches.
     */
    protected final void releaseResources() {
        Logger.verbose(logTag, "Fainalize record");
        if (context != null) {
            context = null;
        }
        if (database != null) {
            database.release();
            database = null;
        }
    }
}
