/*
 * Stores phone numbers with latitude and longitude text in one SQLite table and reads them back as
 * LocationDataModel lists. The helper runs onCreate when the database file is first opened and
 * onUpgrade when DATABASE_VERSION rises. addNewLocationData writes one row, and the two
 * getAllLocations overloads read either one row per number or every row for one number.
 */
package telnefen.trackmylostphone.findlostdevice.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import telnefen.trackmylostphone.findlostdevice.models.LocationDataModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "trakingpeople";

    // Locations table name
    private static final String TABLE_QUE_LOCATIONS = "locations";

    // Locations Table Columns names
    private static final String KEY_ID = "id";
    private static final String NUMBER = "number";
    private static final String LAT = "lat";
    private static final String LNG = "lng";

    public DatabaseHandler(Context context) {
        // Raising DATABASE_VERSION makes the helper call onUpgrade, which drops the table along
        // with every stored location.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id the rowid, so SQLite fills it on insert; both reads take
        // number, lat and lng from cursor indexes 1 to 3, so this column order must stay.
        String CREATE_QUE_LOCATIONS = "CREATE TABLE " + TABLE_QUE_LOCATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + NUMBER + " TEXT,"
                + LAT + " TEXT,"
                + LNG + " TEXT )";
        db.execSQL(CREATE_QUE_LOCATIONS);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUE_LOCATIONS);
        // Create tables again
        onCreate(db);
    }



    // Adding new Location
    public void addNewLocationData(LocationDataModel value) {
        // Each call opens and closes its own connection, and leaves id out so SQLite assigns it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NUMBER, value.getNumber());
        values.put(LAT, value.getLatitude());
        values.put(LNG, value.getLongitude());
        // Inserting Row
        db.insert(TABLE_QUE_LOCATIONS, null, values);
        db.close(); // Closing database connection
    }


    // Getting one location per number
    public ArrayList<LocationDataModel> getAllLocations() {
        ArrayList<LocationDataModel> valueList = new ArrayList<LocationDataModel>();
        SQLiteDatabase db = getWritableDatabase();
        // Distinct with NUMBER as groupBy gives one row per number; the query does not fix which
        // stored row supplies lat and lng, and without orderBy the list order is SQLite's.
        Cursor cursor = db.query(true, TABLE_QUE_LOCATIONS, new String[]{KEY_ID,NUMBER,LAT,LNG}, null, null, NUMBER, null, null,null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel value = new LocationDataModel();
                value.setNumber(cursor.getString(1));
                value.setLatitude(cursor.getString(2));
                value.setLongitude(cursor.getString(3));
                // Adding location to list
                valueList.add(value);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return valueList;
    }


    // Getting all locations of a number
    public ArrayList<LocationDataModel> getAllLocations(String number) {
        ArrayList<LocationDataModel> valueList = new ArrayList<LocationDataModel>();
        SQLiteDatabase db = getWritableDatabase();
        // SELECT * returns columns in table order, matching the indexes read below; an unmatched
        // number yields an empty list, and a null number is bound as the text "null" through
        // String.valueOf.
        Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_QUE_LOCATIONS+" WHERE number = ?", new String[]{String.valueOf(number)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel value = new LocationDataModel();
                value.setNumber(cursor.getString(1));
                value.setLatitude(cursor.getString(2));
                value.setLongitude(cursor.getString(3));
                // Adding location to list
                valueList.add(value);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return valueList;
    }

}
