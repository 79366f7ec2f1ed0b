/*
 * Stores clock-in records in the local SQLite table ponto and reads them back. The constructor
 * prepares the database file through DBHelper. open must then be called to set the handle that
 * every other method uses, and close releases it. Records are written with the online flag cleared
 * and the time as fixed-format text, and are read back per user in time order.
 */
package br.com.bellalio.oicolaborador.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.bellalio.oicolaborador.utils.DBHelper;
import br.com.bellalio.oicolaborador.vo.CoordinatesVO;
import br.com.bellalio.oicolaborador.vo.EmployeeClockInVO;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClockInDataSource {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATE = "clockInTime";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_ONLINE = "onlineClockIn";
    public static final String COLUMN_ADDRESS = "address";
    private static String QUERY_GET_LAST_CLOCK_REGISTER = "select * from ponto order by id desc LIMIT 1;";

    /**
     * Order matters: cursorToClockIn reads the id by position 0, so COLUMN_ID must stay first.
     */
    private String[] allColumns = {
            COLUMN_ID,
            COLUMN_DATE,
            COLUMN_LATITUDE,
            COLUMN_LONGITUDE,
            COLUMN_USER_ID,
            COLUMN_ONLINE
            , COLUMN_ADDRESS
    };

    public static final String TABLE_CLOCK_MARK = "ponto";

    public ClockInDataSource(Context context) {
        dbHelper = new DBHelper(context);
        // A failure to create the database file is only printed, and construction still succeeds.
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        String path = DBHelper.DB_PATH + DBHelper.DB_NAME;
        // Opens the file by its full path instead of through the helper; NO_LOCALIZED_COLLATORS
        // skips the locale collator setup.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public void close() {
        database.close();
    }

    public long createClockIn(EmployeeClockInVO employeeClockInVO) throws ParseException {
        // Every row written here is stored as offline, whatever flag the caller set, and the
        // caller's object is changed as well.
        employeeClockInVO.setOnlineClockIn(false);
        ContentValues values = new ContentValues();
        // Without coordinates, the latitude and longitude columns are left out of the insert.
        if (employeeClockInVO.getCoordinates() != null) {
            values.put(COLUMN_LATITUDE, employeeClockInVO.getCoordinates().getLatitude());
            values.put(COLUMN_LONGITUDE, employeeClockInVO.getCoordinates().getLongitude());
        }
        values.put(COLUMN_USER_ID, employeeClockInVO.getUserId());
        values.put(COLUMN_ONLINE, employeeClockInVO.isOnlineClockIn());
        // The zero-padded, year-first, 24-hour format makes text order match time order, so the
        // column can be sorted as text; 8:05:09 in the evening is written as 20:05:09.
        values.put(COLUMN_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(employeeClockInVO.getClockInTimeDate()));
        // Returns the new row id, or -1 if the insert fails.
        return database.insert(TABLE_CLOCK_MARK, null, values);
    }

    public void deleteAllClockInsFromUser(String userId) {
        System.out.println("Clock in deleted with userId: " + userId);
        // a null id matches no row
        if (userId == null) {
            return;
        }
        database.delete(TABLE_CLOCK_MARK, COLUMN_USER_ID + " = ?", new String[]{userId});
    }

    public void deleteClockIn(long id) {
        database.delete(TABLE_CLOCK_MARK, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public List<EmployeeClockInVO> getAllClockIns(String userId) throws ParseException {
        List<EmployeeClockInVO> employeeClockInVOList = new ArrayList<>();
        // Any exception from the query or from parsing a row is swallowed, and the rows read so
        // far are returned; an empty list can mean no match or a failed query.
        try {
            // Rows are sorted ascending by the time text, oldest first.
            Cursor cursor = database.query(TABLE_CLOCK_MARK, allColumns, COLUMN_USER_ID + "=?", new String[]{userId}, null, null, COLUMN_DATE + " asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EmployeeClockInVO employeeClockInVO = cursorToClockIn(cursor);
                employeeClockInVOList.add(employeeClockInVO);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
        }

        return employeeClockInVOList;
    }

    private EmployeeClockInVO cursorToClockIn(Cursor cursor) throws ParseException {
        EmployeeClockInVO employeeClockInVO = new EmployeeClockInVO();
        employeeClockInVO.setId(cursor.getLong(0));
        employeeClockInVO.setCoordinates(new CoordinatesVO(cursor.getString(cursor.getColumnIndex(COLUMN_LATITUDE)), cursor.getString(cursor.getColumnIndex(COLUMN_LONGITUDE))));
        employeeClockInVO.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
        // The flag is stored as an integer, so any value above zero reads as online.
        employeeClockInVO.setOnlineClockIn(cursor.getInt(cursor.getColumnIndex(COLUMN_ONLINE)) > 0);
        // The pattern must match the one used in createClockIn, or stored times will not parse.
        employeeClockInVO.setClockInTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(cursor.getString(cursor.getColumnIndex(COLUMN_DATE))));
        return employeeClockInVO;

    }

}
