/*
 * Gives the app its local data by shipping a prebuilt SQLite file in the assets and copying it
 * over the database file, then running string-built queries against it. initializeDataBase must
 * run first. Its getWritableDatabase call makes SQLiteOpenHelper fire onCreate or onUpgrade, which
 * only set flags, and initializeDataBase then acts on them. On an upgrade the watched-video rows
 * are read out first and written back after the copy. Most query methods reopen the db field,
 * store their cursor in mCursor and hand that cursor back. Location queries also save the caller's
 * coordinates for getAllMedia, which reuses them.
 */
package com.dorrivo.yourguide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Returned cursors are the same object as mCursor, so each query replaces the field's reference
 * and the caller owns closing the cursor it got; only the count and system-control methods close
 * their own cursor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * DB_DIR only feeds the initial DB_PATH and OLD_DB_PATH; the constructor replaces DB_PATH with
	 * the context's real database path, and that is the path the copy and the upgrade reopen use.
	 */
	private static String DB_DIR = "/data/user/0/com.dorrivo.yourguide/databases/";
	private static String DB_NAME = "yg1.db";
	/**
	 * Static, so every constructed helper overwrites it, and all instances share the last value.
	 */
	private static String DB_PATH = DB_DIR + DB_NAME;
	private static String OLD_DB_PATH = DB_DIR + "old_" + DB_NAME;
	/**
	 * Most methods reassign this from getWritableDatabase before use; getAttraction and
	 * getAllMedia read it as left by an earlier call on the same instance.
	 */
	private SQLiteDatabase db;

	/**
	 * Set only by the onCreate/onUpgrade callbacks during initializeDataBase and never reset here,
	 * so calling initializeDataBase again on the same instance repeats the copy branch.
	 */
	private boolean createDatabase = false;
    private boolean upgradeDatabase = false;

	private final Context myContext;
	/**
	 * Last cursor handed out by a query; the next query overwrites the reference without closing
	 * the previous one.
	 */
	private Cursor mCursor ;
	/**
	 * Written by every location-based query and read by getAllMedia; both stay 0.0 until such a
	 * query runs on this instance.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	/**
	 * The constructor passes the resource value R.integer.databaseVersion to the helper, not this
	 * constant, so raising the resource is what triggers onUpgrade.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Table names inlined into every SQL string; they must match the tables inside the shipped
	 * asset file, since no code here creates them.
	 */
	private static final String TABLE_MEDIA = "yg_media";
	private static final String TABLE_CATEGORIES  = "yg_categories";
	private static final String TABLE_WATCHED = "yg_watched";
	private static final String TABLE_RANDOM = "yg_random";
	private static final String TABLE_AMAZING = "yg_amazing";
	private static final String TABLE_ATTRACTIONS = "yg_attractions";
	private static final String TABLE_TOURS = "yg_tours";
	private static final String TABLE_DESTINATIONS = "yg_destinations";
	private static final String TABLE_CITYREGIONS = "yg_cityregion";
	private static final String TABLE_EVENTS = "yg_events";
	private static final String TABLE_WEATHER = "yg_weather";
	private static final String TABLE_SYSCONTROL = "yg_syscontrol";

	/**
	 * Public column names so callers can look up cursor columns; queries also alias one id column
	 * as _id, the column name Android's CursorAdapter requires.
	 */
	public static final String M_ID = "M_ID";
	public static final String M_VIDEO_REF = "M_VIDEO_REF";
	public static final String M_TITLE = "M_TITLE";
	public static final String M_DESCRIPTION = "M_DESCRIPTION";
	public static final String M_LENGTH = "M_LENGTH";
	public static final String M_LATITUDE = "M_LATITUDE";
	public static final String M_LONGITUDE = "M_LONGITUDE";
	public static final String M_CREDITS = "M_CREDITS";
	public static final String M_CATEGORY_ID = "M_CATEGORY_ID";
	public static final String M_GUIDE = "M_GUIDE"; 

	public static final String C_ID = "C_ID";
	public static final String C_DESCRIPTION = "C_DESCRIPTION";
	public static final String C_SELECTED = "C_SELECTED";

	public static final String W_VIDEO_REF = "W_VIDEO_REF";
	public static final String W_COUNT = "W_COUNT";
	public static final String W_ID = "W_ID";
	
	public static final String T_ID = "T_ID";
	public static final String T_DESTID = "T_DESTID";
	public static final String T_TOURCODE = "T_TOURCODE";
	public static final String T_TITLE = "T_TITLE";
	public static final String T_DESCRIPTION = "T_DESCRIPTION";
	public static final String T_PRICE = "T_PRICE";
	public static final String T_CURRENCY = "T_CURRENCY";
	public static final String T_RATING = "T_RATING";
	public static final String T_CITY = "T_CITY";
	public static final String T_TOURURL = "T_TOURURL";
	public static final String T_TOURTHUMBNAIL = "T_TOURTHUMBNAIL";
	public static final String T_DATECREATED = "T_DATECREATED";

    public static final String D_DESTID = "D_DESTID";
    public static final String D_NAME = "D_NAME";
    public static final String D_LAT = "D_LAT";
    public static final String D_LNG = "D_LNG";
    public static final String D_PARENT_ID = "D_PARENT_ID";
    public static final String D_TYPE = "D_TYPE";
    public static final String D_SORT_ORDER = "D_SORT_ORDER";


    public static final String CR_DESTID = "CR_DESTID";
    public static final String CR_NAME = "CR_NAME";
    public static final String CR_LAT = "CR_LAT";
    public static final String CR_LNG = "CR_LNG";
    public static final String CR_PARENT_ID = "CR_PARENT_ID";
    public static final String CR_TYPE = "CR_TYPE";
    public static final String CR_SORT_ORDER = "CR_SORT_ORDER";


	public static final String AT_ID = "AT_ID";
	public static final String AT_RATING = "AT_RATING";
	public static final String AT_DESTID = "AT_DESTID";
	public static final String AT_SEOID = "AT_SEOID";
	public static final String AT_TITLE = "AT_TITLE";
	public static final String AT_CITY = "AT_CITY";
	public static final String AT_ADDRESS = "AT_ADDRESS";
	public static final String AT_LATITUDE = "AT_LATITUDE";
	public static final String AT_LONGITUDE = "AT_LONGITUDE";
	public static final String AT_ATTRACTIONURL = "AT_ATTRACTIONURL";
	public static final String AT_THUMBNAIL = "AT_THUMBNAIL";
	public static final String AT_DATECREATED = "AT_DATECREATED";

	public static final String E_ID = "E_ID";
	public static final String E_EVENT_ID = "E_EVENT_ID";
	public static final String E_TITLE = "E_TITLE";
	public static final String E_DESCRIPTION = "E_DESCRIPTION";
	public static final String E_VENUE = "E_VENUE";
	public static final String E_OCCURING = "E_OCCURING";
	public static final String E_PRICE = "E_PRICE";
	public static final String E_LATITUDE = "E_LATITUDE";
	public static final String E_LONGITUDE = "E_LONGITUDE";
	public static final String E_EVENTURL = "E_EVENTURL";
	public static final String E_IMAGE128 = "E_IMAGE128";
	public static final String E_START_TIME = "E_START_TIME";
	public static final String E_END_TIME = "E_END_TIME";
	public static final String E_ALL_DAY = "E_ALL_DAY";
	public static final String E_FREE = "E_FREE";
	public static final String E_CATEGORY = "E_CATEGORY";
	public static final String E_SUBCATEGORY1  = "E_SUBCATEGORY1";
	public static final String E_SUBCATEGORY2  = "E_SUBCATEGORY2";

	public static final String SC_KEY  = "SC_KEY";
	public static final String SC_DESC  = "SC_DESC";
	public static final String SC_VALUE  = "SC_VALUE";

	/**
	 * Weather table columns; each group of three letters repeats with suffixes 01 to 12, and
	 * getWeatherStation returns them all through SELECT *.
	 */
	public static final String WS_StationId = "StationId";
	public static final String WS_StationName = "StationName";
	public static final String WS_S_Lat = "S_Lat";
	public static final String WS_S_Lon = "S_Lon";
	public static final String WS_S_Elev = "S_Elev";
	public static final String WS_Year = "Year";
	public static final String WS_MNT01 = "MNT01";
	public static final String WS_MNT02 = "MNT02";
	public static final String WS_MNT03 = "MNT03";
	public static final String WS_MNT04 = "MNT04";
	public static final String WS_MNT05 = "MNT05";
	public static final String WS_MNT06 = "MNT06";
	public static final String WS_MNT07 = "MNT07";
	public static final String WS_MNT08 = "MNT08";
	public static final String WS_MNT09 = "MNT09";
	public static final String WS_MNT10 = "MNT10";
	public static final String WS_MNT11 = "MNT11";
	public static final String WS_MNT12 = "MNT12";
	public static final String WS_MXT01 = "MXT01";
	public static final String WS_MXT02 = "MXT02";
	public static final String WS_MXT03 = "MXT03";
	public static final String WS_MXT04 = "MXT04";
	public static final String WS_MXT05 = "MXT05";
	public static final String WS_MXT06 = "MXT06";
	public static final String WS_MXT07 = "MXT07";
	public static final String WS_MXT08 = "MXT08";
	public static final String WS_MXT09 = "MXT09";
	public static final String WS_MXT10 = "MXT10";
	public static final String WS_MXT11 = "MXT11";
	public static final String WS_MXT12 = "MXT12";
	public static final String WS_PCP01 = "PCP01";
	public static final String WS_PCP02 = "PCP02";
	public static final String WS_PCP03 = "PCP03";
	public static final String WS_PCP04 = "PCP04";
	public static final String WS_PCP05 = "PCP05";
	public static final String WS_PCP06 = "PCP06";
	public static final String WS_PCP07 = "PCP07";
	public static final String WS_PCP08 = "PCP08";
	public static final String WS_PCP09 = "PCP09";
	public static final String WS_PCP10 = "PCP10";
	public static final String WS_PCP11 = "PCP11";
	public static final String WS_PCP12 = "PCP12";


	/**
	 * The helper only records name and version here; no file is opened until getWritableDatabase
	 * is called, which initializeDataBase does first.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, context.getResources().getInteger(R.integer.databaseVersion));
		this.myContext = context;
		DB_PATH = this.myContext.getDatabasePath(DB_NAME).getAbsolutePath();
	}
	
	/**
	 * Decides between fresh copy and upgrade from the flags the open callbacks set. Example: a
	 * stored version of 3 with the resource at 4 makes onUpgrade set upgradeDatabase, so watched
	 * rows are saved, the asset copied, and the rows put back. An IOException from the copy
	 * becomes a java.lang.Error, which ordinary Exception handlers in callers do not catch.
	 */
	public void initializeDataBase(){

		// Opening here is what runs onCreate or onUpgrade; it also creates an empty file when none
		// exists, giving copyDataBase a target path.
		getWritableDatabase();
		
		if (createDatabase){
            try {
                copyDataBase();
            }
            catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
        else if (upgradeDatabase){
            try {
                // Opens its own connection straight on the file, outside the helper, so yg_watched
                // can be read before the file is overwritten; this same handle is then used for
                // the inserts after the copy.
                SQLiteDatabase oldDatabase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);

                // Keep the watched videos so they survive the replacement of the database file
                Cursor cursor = oldDatabase.rawQuery("SELECT * FROM " + TABLE_WATCHED, null);
                List<List<Object>> watchedList = new ArrayList<>();

                // Reads columns by position: index 0 and 2 as ints, 1 as a string, which the
                // insert below maps to W_ID, W_VIDEO_REF and W_COUNT. An empty table makes
                // moveToFirst false, so the list stays empty and nothing is written back.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        List<Object> watchedVideo = new ArrayList<>();
                        watchedVideo.add(cursor.getInt(0));
                        watchedVideo.add(cursor.getString(1));
                        watchedVideo.add(cursor.getInt(2));
                        watchedList.add(watchedVideo);
                        cursor.moveToNext();
                    }
                }

                cursor.close();

                // Closes the helper's connection and overwrites the file with the asset copy,
                // dropping every other table's local changes.
                copyDataBase();

                ContentValues values;

                // Each saved row is inserted with its original W_ID, so getWatchedVideos, which
                // sorts by W_ID, keeps the previous order; SQLiteDatabase.insert signals a failed
                // row by returning -1 rather than throwing.
                for (List<Object> wl : watchedList){
                    values = new ContentValues();
                    values.put(W_ID, (Integer)wl.get(0));
                    values.put(W_VIDEO_REF, wl.get(1).toString());
                    values.put(W_COUNT, (Integer)wl.get(2));
                    oldDatabase.insert(TABLE_WATCHED, null, values);
                }
                oldDatabase.close();

            }
            catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
	}
	
	 /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */

	private void copyDataBase() throws IOException{

		// Closes the helper's open connection first so no handle from it still holds the old file
		// while its bytes are replaced.
		close();
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);

    	// Path to the just created empty db
    	String outFileName = DB_PATH;
    	//Open the empty db as the output stream
    	FileOutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	FileHelper.copyFile(myInput, myOutput);
 
    	// Opens the copied file through the helper once, which applies the helper's version check
    	// to the new file, then closes it so the next getWritableDatabase call starts a fresh
    	// connection.
    	getWritableDatabase().close();
    }

    //The below is executed only when the database does not exist yet.
    @Override
	public void onCreate(SQLiteDatabase db) {
		
		// Creates no tables: the schema and data come entirely from the asset copy that
		// initializeDataBase performs once this flag is set.
		createDatabase = true;
		
	}

	//The below is executed when the database version has been raised
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// The version numbers are not consulted, so any raise of the version replaces the
			// whole file with the asset and keeps only the yg_watched rows.
			upgradeDatabase = true;
			
	}

    //This is executed whenever the database is opened
    @Override
    public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Returns media in selected categories within a squared-degree radius, nearest first. Distance
	 * is dLat² + dLon²·cos²(lat), an equirectangular approximation without the square root.
	 * Example: at latitude 60, cos² is 0.25; a video 1° north and 2° east scores 1 + 4·0.25 = 2,
	 * so it passes only when distance is above 2. The LEFT JOIN leaves W_VIDEO_REF null for videos
	 * never watched.
	 */
	public Cursor getMediabyGPSLocation(double latitude, double longitude, Float distance) {
	
		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		// Squaring cos(lat) matches the squared distance, shrinking east-west gaps toward the
		// poles before they are compared with north-south gaps.
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);
		
		db = this.getWritableDatabase(); 
		// M_CATEGORY_ID is selected under the name C_ID, so the cursor holds two C_ID columns.
		String sql = "SELECT " + M_ID + " _id, " + M_ID + ", " + M_VIDEO_REF + ", " + M_TITLE + ", " + M_DESCRIPTION + ", "
        	    	+ M_LENGTH + ", " + M_LATITUDE + ", " + M_LONGITUDE + ", " + M_CREDITS + "," 
        	    	+ M_CATEGORY_ID + " " + C_ID + ", " + C_DESCRIPTION + ", " + C_SELECTED 
        	    	+ ", CAST (("
					+ mCurrentLatitude + " - " + M_LATITUDE + ") * (" + mCurrentLatitude + "- " + M_LATITUDE 
					+ ") + ( " + mCurrentLongitude + " - " + M_LONGITUDE + ") * (" + mCurrentLongitude 
					+ " - " + M_LONGITUDE + ") * " + cos2 + " AS FLOAT) AS Distance" +  
					", " + M_GUIDE + ", " + W_VIDEO_REF + " ";

		sql += "FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " LEFT JOIN " + TABLE_WATCHED + " ";
		sql += " ON " + M_VIDEO_REF  + " = " + W_VIDEO_REF + " ";
		// Only rows whose category is switched on are returned, unlike the search and channel
		// queries.
		sql += " WHERE " + C_SELECTED + " = 1 ";
		// The Float is pasted in as text; a null argument becomes SQL null, and comparing with
		// null matches no row, so the cursor is empty.
		sql += " AND distance < " + distance + " ";
		sql += "Order by " + "distance " + "asc ; ";

		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}


	/**
	 * Case-insensitive substring search over title or description, with no category filter,
	 * ordered by the same squared distance as getMediabyGPSLocation. An empty or blank search
	 * string becomes '%%' and matches every row whose title or description is not null. The cursor
	 * is already moved to its first row when returned.
	 */
	public Cursor getMediabySearchString(String searchString, double latitude, double longitude)  {

		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;

		//make sure apostrophes work; a double quote (inches) needs no escaping inside a single-quoted literal
		searchString = searchString.toUpperCase().trim().replace("'", "''");

		// Only used inside ORDER BY here, since this query has no Distance column or radius limit.
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);

		db = this.getWritableDatabase();
		String sql = "SELECT " + M_ID + " _id, " + M_ID + ", " + M_VIDEO_REF + ", " + M_TITLE + ", " + M_DESCRIPTION + ", "
				+ M_LENGTH + ", " + M_LATITUDE + ", " + M_LONGITUDE + ", " + M_CREDITS + ","
				+ C_ID + ", " + C_DESCRIPTION + ", " + C_SELECTED;
		sql += ", " + M_GUIDE + ", " + W_VIDEO_REF + " ";
		sql += "FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " LEFT JOIN " + TABLE_WATCHED + " ";
		sql += " ON " + M_VIDEO_REF  + " = " + W_VIDEO_REF + " ";
		// Percent and underscore typed by the user are not escaped, so they still act as LIKE
		// wildcards.
		sql += " WHERE UPPER(" + M_DESCRIPTION + ") LIKE '%" + searchString + "%' ";
		sql += " OR UPPER(" + M_TITLE + ") LIKE '%" + searchString + "%' ";
		sql += " ORDER BY ";
		sql += "((" + mCurrentLatitude + " - " + M_LATITUDE + ") * (" + mCurrentLatitude + "- " + M_LATITUDE
				+ ") + ( " + mCurrentLongitude + " - " + M_LONGITUDE + ") * (" + mCurrentLongitude
				+ " - " + M_LONGITUDE + ") * " + cos2 + ") ";
		sql += "asc ; ";
		
		mCursor = db.rawQuery(sql, null);
		mCursor.moveToFirst();
		return mCursor;
	}


	/**
	 * Fetches one media row with its category, whether or not that category is selected, and
	 * without the watched join; a null id becomes "= null" and yields no rows.
	 */
	public Cursor getMediabyID(Integer id) {

		db = this.getWritableDatabase();
		String sql = "SELECT " + M_ID + " _id, " + M_ID + ", " + M_VIDEO_REF + ", " + M_TITLE + ", " + M_DESCRIPTION + ", "
					+ M_LENGTH + ", " + M_LATITUDE + ", " + M_LONGITUDE + ", " + M_CREDITS + ","
					+ M_CATEGORY_ID + " " + C_ID + ", " + C_DESCRIPTION + ", " + C_SELECTED ;
		sql += ", " + M_GUIDE + " ";
		sql += " FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " WHERE " + M_ID + " =  " + id + ";";

		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	/**
	 * COUNT(*) always yields exactly one row, even for zero matches, so moveToFirst lands on the
	 * count; only media in selected categories are counted.
	 */
	public Integer getMediaCount() {
		
		db = this.getWritableDatabase();
		String sql = "SELECT COUNT(*) FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " WHERE " + C_SELECTED + " = 1 ; ";
		
		mCursor = db.rawQuery(sql, null);
		mCursor.moveToFirst();
		Integer count = mCursor.getInt(0);
		mCursor.close();
		return count;
	}

	/**
	 * Counts by loading every yg_amazing row and asking the cursor for its size.
	 */
	public Integer getAmazingCount() {
		
		db = this.getWritableDatabase();
		String sql = "SELECT *  FROM " + TABLE_AMAZING + "; ";
		mCursor = db.rawQuery(sql, null);
		Integer count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	/**
	 * Empties yg_random, the table AddRandomNumberToAmazingTable fills and getAmazingVideos joins
	 * on R_ID; yg_amazing itself is left as is.
	 */
	public void clearAmazingTable() {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_RANDOM + ";";

		db.execSQL(sql);
	}

	/**
	 * The INSERT has no column list, so SQLite requires yg_random to have exactly one column for
	 * this single value to be accepted.
	 */
	public void AddRandomNumberToAmazingTable(int randomnum) {
		
		db = this.getWritableDatabase();

		String sql = "INSERT INTO " + TABLE_RANDOM + " " +
					 "VALUES" +
					 "(" + randomnum + ");";
		
		db.execSQL(sql);
		
	}


	/**
	 * Lists watched videos joined with media and category, highest W_ID first; updateWatchCount
	 * leaves W_ID for the database to assign. Inner joins drop any watched reference with no
	 * matching media row or category.
	 */
	public Cursor getWatchedVideos() {

		db = this.getWritableDatabase();
		String sql = "SELECT " + ""
				+ W_ID + " as _id, "
				+ W_ID + ", "
				+ W_VIDEO_REF + ", "
				+ M_ID + ", "
				+ M_VIDEO_REF + ", "
				+ M_TITLE + ", "
				+ M_DESCRIPTION + ", "
				+ M_LENGTH + ", "
				+ M_LATITUDE + ", "
				+ M_LONGITUDE + ", "
				+ M_CREDITS + ","
				+ M_CATEGORY_ID + ", "
				+ C_ID + ", "
				+ C_DESCRIPTION
				+ ", " + M_GUIDE + " ";
		sql += " FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_WATCHED + " ";
		sql += " ON " + M_VIDEO_REF + " = " +  W_VIDEO_REF + " ";
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " ORDER BY " + W_ID + " desc;";

		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	/**
	 * Returns the amazing videos whose A_ID equals a number currently in yg_random, so the set
	 * shown is whatever AddRandomNumberToAmazingTable put there since the last clearAmazingTable.
	 * No ORDER BY is given, so row order is up to SQLite. The coordinates are still saved for a
	 * later getAllMedia.
	 */
	public Cursor getAmazingVideos(double latitude, double longitude)  {
		
		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);
		
		db = this.getWritableDatabase();
		String sql = "SELECT A_ID as _id, A_ID " + ", "  
					+ "A_VIDEO_REF" + ", "
					+ M_ID + ", " 
					+ M_VIDEO_REF + ", " 
					+ M_TITLE + ", " 
					+ M_DESCRIPTION + ", " 
					+ M_LENGTH + ", "  
					+ M_LATITUDE + ", " 
					+ M_LONGITUDE + ", " 
					+ M_CREDITS + "," 
					+ M_CATEGORY_ID + ", " 
					+ C_ID + ", " 
					+ C_DESCRIPTION 
					+ ", " + M_GUIDE
					+ ", " + W_VIDEO_REF + " ";

		sql += " FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_AMAZING + " ";
		sql += " ON " + M_VIDEO_REF + " = " +  "A_VIDEO_REF" + " ";
		sql += " INNER JOIN " + TABLE_RANDOM + " ";
		sql += " ON A_ID = R_ID ";
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " LEFT JOIN " + TABLE_WATCHED + " ";
		sql += " ON " + M_VIDEO_REF  + " = " + W_VIDEO_REF + ";" ;

		mCursor = db.rawQuery(sql, null);	
		
		return mCursor;
	}


	/**
	 * Matches M_GUIDE exactly, with single quotes doubled so a name containing an apostrophe stays
	 * inside the literal; results are sorted by squared distance from the given point.
	 */
	public Cursor getMediabyYouTubeChannel(String youTubeChannel, double latitude, double longitude) {
		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);
		
		youTubeChannel = youTubeChannel.replace("'", "''");

		db = this.getWritableDatabase();
		String sql = "SELECT " + M_ID + " as _id, " + M_ID + ", " + M_VIDEO_REF + ", " + M_TITLE + ", " + M_DESCRIPTION + ", " 
					+ M_LENGTH + ", " + M_LATITUDE + ", " + 
        	    	M_LONGITUDE + ", " + M_CREDITS + "," + M_CATEGORY_ID + ", " + C_ID + ", " + C_DESCRIPTION 
        	    	+ ", " + M_GUIDE
        	    	+ ", " + W_VIDEO_REF + " ";

		sql += " FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " LEFT JOIN " + TABLE_WATCHED + " ";
		sql += " ON " + M_VIDEO_REF  + " = " + W_VIDEO_REF + " ";
		sql += " WHERE " + M_GUIDE + " = '" + youTubeChannel + "' Order by ((" 
				+ mCurrentLatitude + " - " + M_LATITUDE + ") * (" + mCurrentLatitude + "- " + M_LATITUDE 
				+ ") + ( " + mCurrentLongitude + " - " + M_LONGITUDE + ") * (" + mCurrentLongitude 
				+ " - " + M_LONGITUDE + ") * " + cos2 + ") ";
		sql += "asc ; ";
		
		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}
	
	/**
	 * Returns every category, selected or not, already positioned on the first row.
	 */
	public Cursor getCategories() {

		db = this.getWritableDatabase();
		String sql = "SELECT " + C_ID + " _id, " + C_ID + ", " + C_DESCRIPTION + ", " + C_SELECTED;
		sql += " from " + TABLE_CATEGORIES + "; ";
		mCursor = db.rawQuery(sql, null);
		mCursor.moveToFirst();
		
		return mCursor;
	}


	/**
	 * Any SQL error is swallowed, so the result is true whether or not the update ran;
	 * setAllCategoriesOff behaves the same way.
	 */
	public boolean setAllCategoriesOn() {
		db = this.getWritableDatabase();
		String sql = "UPDATE " + TABLE_CATEGORIES + " SET " + C_SELECTED + "=1" + ";";

		try {
		    db.execSQL(sql);
		} catch(Exception e) {
		}
		return true;
	}

	public boolean setAllCategoriesOff() {
		db = this.getWritableDatabase();
		String sql = "UPDATE " + TABLE_CATEGORIES + " SET " + C_SELECTED + "=0" + ";";

		try {
		    db.execSQL(sql);
		} catch(Exception e) {
		}
		return true;
	}

	/**
	 * Looks up the video reference, then inserts it with a count of 1 or adds 1 to the existing
	 * count. Example: the first call for a reference inserts count 1, and two more calls leave it
	 * at 3. Both statements bind the reference as a parameter; errors are swallowed and true is
	 * returned regardless.
	 */
	public boolean updateWatchCount(Integer watchedID, String videoRef) {
		db = this.getWritableDatabase();
		Long count = DatabaseUtils.longForQuery(db, "SELECT COUNT(*)  FROM " + TABLE_WATCHED + " WHERE " + W_VIDEO_REF + " = ?;", new String[]{videoRef});

	    try {
            if (count < 1) {
                String sql = "INSERT INTO " + TABLE_WATCHED + " (W_VIDEO_REF, W_COUNT) VALUES(?,1);";
                db.execSQL(sql, new Object[]{videoRef});
            } else {
                String sql = "UPDATE " + TABLE_WATCHED + " SET " + W_COUNT + "=" + W_COUNT + " + 1" + " WHERE " + W_VIDEO_REF + " = ?;";
                db.execSQL(sql, new Object[]{videoRef});
            }
        } catch(Exception e) {
		}
		return true;
	}
	
	public boolean updateCategory(Integer id, boolean checked) {

		// Turns the flag into 1 or 0, the values the category queries compare C_SELECTED against.
		Integer cchecked = checked == true ? 1: 0;
	
		db = this.getWritableDatabase();
		// Unlike the setAll methods, this has no try block, so an SQL error reaches the caller.
		String sql = "UPDATE " + TABLE_CATEGORIES + " SET " + C_SELECTED + " = " + cchecked + " WHERE " + C_ID + " = '" + id + "';";
		db.execSQL(sql);
		return true;
	}


	/**
	 * Reads media ids, descriptions and titles through the db field without reopening it, so some
	 * other query must already have run on this instance or the field is still null.
	 */
	public Cursor getAttraction() {

		Cursor cursor = db.rawQuery("SELECT " + M_ID + ", " + M_DESCRIPTION + ", " + M_TITLE + " from " + TABLE_MEDIA, null);
		cursor.moveToFirst();
		return cursor;
	}


	/**
	 * Sorts all media by distance from the coordinates saved by the last location query, or from
	 * 0,0 (cos² of 1) if none has run; it also uses the db field as an earlier call left it, and
	 * includes unselected categories.
	 */
	public Cursor getAllMedia() {
		
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);

		String sql = "SELECT " + M_ID + " _id, " + M_ID + ", " + M_VIDEO_REF + ", " + M_TITLE + ", " + M_DESCRIPTION + ", " 
				+ M_LENGTH + ", " + M_LATITUDE + ", " + 
	    	M_LONGITUDE + ", " + M_CREDITS + "," + M_CATEGORY_ID + " " + C_ID + ", " + C_DESCRIPTION + ", " + C_SELECTED 
	    	+ ", " + M_GUIDE + " ";

		sql += "FROM " + TABLE_MEDIA;
		sql += " INNER JOIN " + TABLE_CATEGORIES + " ";
		sql += " ON " + M_CATEGORY_ID  + " = " + C_ID + " ";
		sql += " Order by ((" + mCurrentLatitude + " - " + M_LATITUDE + ") * (" + mCurrentLatitude + "- " + M_LATITUDE 
					+ ") + ( " + mCurrentLongitude + " - " + M_LONGITUDE + ") * (" + mCurrentLongitude 
					+ " - " + M_LONGITUDE + ") * " + cos2 + ") ";
		sql += "asc ; ";

		mCursor = db.rawQuery(sql, null);

		mCursor.moveToFirst();
	
		return mCursor;
	}

	/**
	 * Returns stations inside the box with inclusive edges. When the box crosses the 180°
	 * meridian, northeast.longitude is below southwest.longitude, so no longitude satisfies both
	 * bounds and the cursor is empty.
	 */
	public Cursor getWeatherStations(LatLng northeast, LatLng southwest) {
		db = this.getWritableDatabase();
		String sql = "SELECT "+ WS_Year +"," + WS_StationId + "," + WS_StationName + "," +
				WS_S_Lat +"," + WS_S_Lon + "," + WS_S_Elev;

		sql += " FROM " + TABLE_WEATHER;

		sql += " WHERE " + WS_S_Lon + " <= " + northeast.longitude + " AND " + WS_S_Lon + " >= " + southwest.longitude +
				" AND " + WS_S_Lat + " <= " + northeast.latitude  + " AND " + WS_S_Lat + " >= " + southwest.latitude;
		sql += "; ";

		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}

	/**
	 * Returns every column of the station, including all monthly values, for one StationId.
	 */
	public Cursor getWeatherStation(Integer stationId) {

		db = this.getWritableDatabase();
		String sql = "SELECT *";
		sql += " FROM " + TABLE_WEATHER;
		sql += " WHERE " + WS_StationId + " =  " + stationId + ";";

		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}



	public void clearEventTable() {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_EVENTS + ";";
		
		db.execSQL(sql);
	}


	/**
	 * Stores one event. Latitude and longitude are parsed and written into the SQL as numbers, and
	 * the other fifteen values are bound to the placeholders in order: six before the coordinates,
	 * nine after. A null or non-numeric coordinate throws inside the try, so the event is skipped
	 * without any error reaching the caller.
	 */
	public void addEvent(String e_id, String eTitle, String eDesc, String eVenue,
			String eOccuring, String ePrice, String eLatitude, String eLongitude,
			String eUrl, String eImage128, String eStartTime, String eEndTime,
			String eAllDay, String eFree, String eCategory,
			String eSubCategory1, String eSubCategory2) {
		
		db = this.getWritableDatabase();

		try {
		String sql = "INSERT INTO " + TABLE_EVENTS + "" +
					 "(" +
					 E_EVENT_ID + ", " + 
					 E_TITLE + ", " +
					 E_DESCRIPTION + ", " +
					 E_VENUE + ", " +
					 E_OCCURING + ", " +
					 E_PRICE + ", " +
					 E_LATITUDE + ", " +
					 E_LONGITUDE + ", " +
					 E_EVENTURL + ", " +
					 E_IMAGE128 + ", " +
					 E_START_TIME + ", " +
					 E_END_TIME + ", " +
					 E_ALL_DAY + ", " +
					 E_FREE + ", " +
					 E_CATEGORY + ", " +
					 E_SUBCATEGORY1 + ", " +
					 E_SUBCATEGORY2 + ")" +
					 " VALUES(?,?,?, ?,?, ?,"
					 + Double.parseDouble(eLatitude) + "," + Double.parseDouble(eLongitude) + ",?,?,?, ?,?,?,?,?,?);";
		db.execSQL(sql, new Object[]{e_id, eTitle, eDesc, eVenue, eOccuring, ePrice,
					 eUrl, eImage128, eStartTime, eEndTime, eAllDay, eFree, eCategory, eSubCategory1, eSubCategory2});
		} catch(Exception e) {
	    }
		
	}
	
	
	/**
	 * Returns every event with its squared-degree Distance, nearest first; unlike the media query
	 * there is no radius limit.
	 */
	public Cursor getEventsbyGPSLocation(double latitude, double longitude) {

		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);

		
		db = this.getWritableDatabase(); 
		String sql = "SELECT " + E_ID + " _id, " + E_ID + ", " + E_EVENT_ID + ", " + E_TITLE + ", " + E_DESCRIPTION + ", "
        	    	+ E_VENUE + ", " + E_OCCURING + ", " + E_PRICE + ", " + E_LATITUDE + ", " 
        	    	+ E_LONGITUDE + ", " + E_EVENTURL + ", "+ E_IMAGE128 + ", " + E_START_TIME + ", " + E_END_TIME + ", "
        	    	+ E_ALL_DAY + ", " + E_FREE + ", " + E_CATEGORY + ", " + E_SUBCATEGORY1 + ", " + E_SUBCATEGORY2  
        	    	+ ", CAST (("
					+ mCurrentLatitude + " - " + E_LATITUDE + ") * (" + mCurrentLatitude + "- " + E_LATITUDE 
					+ ") + ( " + mCurrentLongitude + " - " + E_LONGITUDE + ") * (" + mCurrentLongitude 
					+ " - " + E_LONGITUDE + ") * " + cos2 + " AS FLOAT) AS Distance" +  
					" ";

		sql += "FROM " + TABLE_EVENTS;
		sql += " Order by " + "distance " + "asc ; ";

		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}
	
	/**
	 * Looks events up by E_EVENT_ID, the id stored by addEvent, not by the row key E_ID; the id is
	 * bound as a parameter.
	 */
	public Cursor getEventbyID(String id) {

		db = this.getWritableDatabase();
		String sql = "SELECT " + E_ID + " _id, " + E_ID + ", " + E_EVENT_ID + ", " + E_TITLE + ", " + E_DESCRIPTION + ", "
				+ E_VENUE + ", " + E_OCCURING + ", " + E_PRICE + ", " + E_LATITUDE + ", "
				+ E_LONGITUDE + ", " + E_EVENTURL + ", "+ E_IMAGE128 + ", " + E_START_TIME + ", " + E_END_TIME + ", "
				+ E_ALL_DAY + ", " + E_FREE + ", " + E_CATEGORY + ", " + E_SUBCATEGORY1 + ", " + E_SUBCATEGORY2 
				+ " ";
		sql += " FROM " + TABLE_EVENTS;
		sql += " WHERE " + E_EVENT_ID + " =  ?;";

		mCursor = db.rawQuery(sql, new String[]{id});

		return mCursor;
	}


	
	
	/**
	 * The cutoff is bound as a string, so for a text column rows compare character by character; a
	 * zero-padded, year-first date format keeps that comparison in date order. clearToursTable
	 * deletes by the same rule.
	 */
	public void clearAttractionTable(String beforeDate) {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_ATTRACTIONS + " WHERE " + AT_DATECREATED +" < ?;";
		
		db.execSQL(sql, new Object[]{beforeDate});
	}


	/**
	 * Numbers are pasted into the SQL, where a null Integer or Double becomes SQL null; text
	 * fields are bound. Any failure is swallowed, so a bad row is simply not stored.
	 */
	public void addAttraction(Integer at_destid, Integer at_seoid, String at_title, String at_city, String at_address,
			Double at_rating, Double at_latitude, Double at_longitude,
			String at_attractionurl, String at_thumbnail,
			String at_datecreated) {
		
		db = this.getWritableDatabase();

		try {
			String sql = "INSERT INTO " + TABLE_ATTRACTIONS + "" +
					 "(" +
					 AT_DESTID + ", " + 
					 AT_SEOID + ", " +
					 AT_TITLE + ", " +
					 AT_CITY + ", " +
					 AT_ADDRESS + ", " +
					 AT_RATING + ", " +
					 AT_LATITUDE + ", " +
					 AT_LONGITUDE + ", " +
					 AT_ATTRACTIONURL + ", " +
					 AT_THUMBNAIL + ", " +
					 AT_DATECREATED + ")" +
					 " VALUES(" + at_destid + "," + at_seoid + ",?,?, ?, "
					 +  at_rating + "," + at_latitude + "," + at_longitude + ",?,?,?);";
			db.execSQL(sql, new Object[]{at_title, at_city, at_address, at_attractionurl, at_thumbnail, at_datecreated});
		} catch(Exception e) {
	    }
		
	}


	/**
	 * Matches both destination and SEO id, each inlined as a number.
	 */
	public Cursor getAttractionsbyID(Integer destId, Integer seoId) {
		db = this.getWritableDatabase();
		String sql = "SELECT * ";
		sql += " FROM " + TABLE_ATTRACTIONS;
		sql += " WHERE " + AT_DESTID + " = " + destId + " AND " + AT_SEOID + " = " + seoId + ";";

		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	public Cursor getAttractionsbyDestID(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT * ";
		sql += " FROM " + TABLE_ATTRACTIONS;
		sql += " WHERE " + AT_DESTID + " = " + destId + ";";
		
		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	public Cursor getAllAttractions() {
		db = this.getWritableDatabase();
		String sql = "SELECT * ";
		sql += " FROM " + TABLE_ATTRACTIONS + ";"; 
		
		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	
	
	
	
	/**
	 * Returns all tours stored for one destination id.
	 */
	public Cursor getToursByDestId(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT *";
		sql += " FROM " + TABLE_TOURS;
		sql += " WHERE " + T_DESTID + " =  " + destId + ";";

		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}
	
	/**
	 * destId and rating are inlined; the nine bound values follow the placeholder order tourcode,
	 * title, desc, price, currency, city, toururl, tourthumb, datecreated. Errors are swallowed.
	 */
	public void addTours(Integer destId, String tourcode, String title, String desc, String price, String currency, Double rating,
			String city, String toururl, String tourthumb, String datecreated) {
		db = this.getWritableDatabase();

		try {
			String sql = "INSERT INTO " + TABLE_TOURS + "" +
							 "(" +
							 T_DESTID + ", " +
							 T_TOURCODE + ", " +
							 T_TITLE + ", " +
							 T_DESCRIPTION + ", " +
							 T_PRICE + ", " +
							 T_CURRENCY + ", " +
							 T_RATING + ", " +
							 "'" + T_CITY + "'" + ", " +
							 T_TOURURL + ", " +
							 T_TOURTHUMBNAIL + ", " +
							 T_DATECREATED +  ")" +
							 " VALUES(" + destId + ",?,?,?, ?, ?," +
							 rating + ",?,?,?,?);";
			db.execSQL(sql, new Object[]{tourcode, title, desc, price, currency, city, toururl, tourthumb, datecreated});
		} catch(Exception e) {
		}
		
	}
	
	
	public void clearToursTable(String before_date) {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_TOURS + " WHERE " + T_DATECREATED
				+ " < ?;";

		db.execSQL(sql, new Object[]{before_date});
	}

	public void clearDestinationTable() {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_DESTINATIONS + ";";
		db.execSQL(sql);
	}

	public void clearCityRegionTable() {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + TABLE_CITYREGIONS + ";";
		db.execSQL(sql);
	}


	/**
	 * The literal text "null" becomes coordinate 0; getNearestDestination skips rows with D_LAT 0,
	 * so such destinations never come back as nearest. A Java null coordinate fails at equals,
	 * outside the try, so that exception does reach the caller.
	 */
	public void addDestination(Integer destId, Integer sortOrder, Integer parentID, String name, String type,
									String latitude, String longitude) {
		
		db = this.getWritableDatabase();

		if (latitude.equals("null")) latitude = "0";
		if (longitude.equals("null")) longitude = "0";

		try {
		String sql = "INSERT INTO " + TABLE_DESTINATIONS + "" +
					 "(" +
					 D_DESTID + ", " + 
					 D_SORT_ORDER + ", " + 
					 D_PARENT_ID + ", " +
					 D_NAME + ", " +
					 D_TYPE + ", " +
					 D_LAT + ", " +
					 D_LNG + ")" +
					 " VALUES(" + destId + "," + sortOrder + "," + parentID + ",?,?," +
					 Double.parseDouble(latitude) + "," + Double.parseDouble(longitude) + ");";
		// A coordinate that is neither numeric nor "null" makes parseDouble throw inside the try,
		// so the row is skipped.
		db.execSQL(sql, new Object[]{name, type});
		} catch(Exception e) {
	    }
	}

	/**
	 * Returns all destinations in D_SORT_ORDER order.
	 */
	public Cursor getDestinations() {
		db = this.getWritableDatabase();
		String sql = "SELECT * ";
		sql += " FROM " + TABLE_DESTINATIONS;
		sql += " ORDER BY " + D_SORT_ORDER + ";" ;
		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	public Cursor getDestinationByDestId(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT *";
		sql += " FROM " + TABLE_DESTINATIONS;
		sql += " WHERE " + D_DESTID + " =  " + destId + "; ";
		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}

	/**
	 * Same handling as addDestination, writing to the city/region table; rows stored with latitude
	 * 0 are skipped by getNearestCityRegion.
	 */
	public void addCityRegion(Integer destId, Integer sortOrder, Integer parentID, String name, String type,
							  String latitude, String longitude) {

		db = this.getWritableDatabase();

		if (latitude.equals("null")) latitude = "0";
		if (longitude.equals("null")) longitude = "0";

		try {
			String sql = "INSERT INTO " + TABLE_CITYREGIONS + "" +
					"(" +
					CR_DESTID + ", " +
					CR_SORT_ORDER + ", " +
					CR_PARENT_ID + ", " +
					CR_NAME + ", " +
					CR_TYPE + ", " +
					CR_LAT + ", " +
					CR_LNG + ")" +
					" VALUES(" + destId + "," + sortOrder + "," + parentID + ",?,?," +
					Double.parseDouble(latitude) + "," + Double.parseDouble(longitude) + ");";
			db.execSQL(sql, new Object[]{name, type});
		} catch(Exception e) {
		}
	}

	public Cursor getCityRegionByDestId(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT *";
		sql += " FROM " + TABLE_CITYREGIONS;
		sql += " WHERE " + CR_DESTID + " =  " + destId + "; ";

		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}


	/**
	 * Computes the same squared-degree distance for every city or region with a nonzero latitude
	 * and sorts nearest first, so the first row is the closest; there is no radius limit.
	 */
	public Cursor getNearestCityRegion(double latitude, double longitude) {

		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);

		db = this.getWritableDatabase();
		String sql = "SELECT " + CR_DESTID + ", " + CR_PARENT_ID + ", " + CR_NAME + ", " + CR_TYPE
				+ ", " + CR_LAT + ", " + CR_LNG
				+ ", CAST (("
				+ mCurrentLatitude + " - " + CR_LAT + ") * (" + mCurrentLatitude + "- " + CR_LAT
				+ ") + ( " + mCurrentLongitude + " - " + CR_LNG + ") * (" + mCurrentLongitude
				+ " - " + CR_LNG + ") * " + cos2 + " AS FLOAT) AS Distance" +
				"";

		sql += " FROM " + TABLE_CITYREGIONS;
		sql += " WHERE " + CR_LAT + " <> 0 ";

		sql += " Order by " + "distance " + "asc ; ";

		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}

	/**
	 * Same as getNearestCityRegion but over the destinations table.
	 */
	public Cursor getNearestDestination(double latitude, double longitude) {

		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		double cos2 = Math.pow(Math.cos(Math.toRadians(mCurrentLatitude)),2);

		db = this.getWritableDatabase();
		String sql = "SELECT " + D_DESTID + ", " + D_PARENT_ID + ", " + D_NAME + ", " + D_TYPE
						+ ", " + D_LAT + ", " + D_LNG
						+ ", CAST (("
						+ mCurrentLatitude + " - " + D_LAT + ") * (" + mCurrentLatitude + "- " + D_LAT
						+ ") + ( " + mCurrentLongitude + " - " + D_LNG + ") * (" + mCurrentLongitude
						+ " - " + D_LNG + ") * " + cos2 + " AS FLOAT) AS Distance" +
						"";

		sql += " FROM " + TABLE_DESTINATIONS;
		sql += " WHERE " + D_LAT + " <> 0 ";

		sql += " Order by " + "distance " + "asc ; ";

		mCursor = db.rawQuery(sql, null);
		return mCursor;
	}

	/**
	 * Returns direct children of destId whose type is exactly 'REGION', in sort order.
	 */
	public Cursor getRegions(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT *";
		sql += " FROM " + TABLE_CITYREGIONS;
		sql += " WHERE " + CR_PARENT_ID + " =  " + destId + " and cr_type='REGION' ";
		sql += " ORDER BY " + CR_SORT_ORDER + ";" ;
		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	/**
	 * Unites two sets: any row whose parent is itself a child of destId, of any type, plus direct
	 * children of destId typed 'CITY'. Example: region 20 under destination 10 with city 30 under
	 * 20 gives 30 from the first half, and a city 40 directly under 10 comes from the second.
	 * UNION drops duplicate rows, and ORDER BY sorts the combined result.
	 */
	public Cursor getCities(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT b.* FROM " + TABLE_CITYREGIONS + " a ";
				sql += " JOIN " + TABLE_CITYREGIONS + " b ";
				sql += " ON a.cr_destID=b.cr_parent_id ";
				sql += " WHERE a.CR_PARENT_ID  =" + destId + " ";
				sql += "UNION ";
				sql += "SELECT *";
				sql += " FROM " + TABLE_CITYREGIONS;
				sql += " WHERE " + CR_PARENT_ID + " =  " + destId + " and cr_type='CITY' ";
				sql += " ORDER BY " + CR_SORT_ORDER + ";" ;
		mCursor = db.rawQuery(sql, null);

		return mCursor;
	}

	/**
	 * Counts the direct children of destId of every type by loading them and reading the cursor
	 * size.
	 */
	public Integer getCityRegionCount(Integer destId) {
		db = this.getWritableDatabase();
		String sql = "SELECT *  FROM " + TABLE_CITYREGIONS;
		sql += " WHERE " + CR_PARENT_ID + " =  " + destId + "; ";
		mCursor = db.rawQuery(sql, null);
		Integer count = mCursor.getCount();
		mCursor.close();
		return count;
	}

    /**
     * Returns SC_VALUE for a key. A missing key leaves moveToFirst false, so getString throws a
     * CursorIndexOutOfBoundsException before the cursor is closed.
     */
    public String getSystemControl(String key) {

        db = this.getWritableDatabase();
        String sql = "SELECT *  FROM " + TABLE_SYSCONTROL;
        sql += " WHERE " + SC_KEY + " =  ? ; ";
        this.mCursor = db.rawQuery(sql, new String[]{key});
        this.mCursor.moveToFirst();
        String value = this.mCursor.getString(this.mCursor.getColumnIndex(SC_VALUE));
        this.mCursor.close();
        return value;

    }

    /**
     * Writes a setting by trying an UPDATE and falling back to an INSERT; desc is only used when a
     * new row is inserted.
     */
    public void updateSystemControl(String key, String value, String desc) {

        db = this.getWritableDatabase();
        try {
            String sql = "UPDATE " + TABLE_SYSCONTROL + " SET " + SC_VALUE + "=? WHERE " + SC_KEY + " = ?;";
            SQLiteStatement update = db.compileStatement(sql);
            update.bindAllArgsAsStrings(new String[]{value, key});
            // A key with no row yet updates nothing: that goes on to the INSERT below.
            if (update.executeUpdateDelete() == 0) {
                throw new SQLException("No row for " + key);
            }
        } catch (Exception e) {
            // Any exception from the update path, not only the missing-row one, leads to this
            // INSERT, and an exception here goes to the caller.
            String sql = "INSERT INTO " + TABLE_SYSCONTROL + " (SC_KEY, SC_DESC, SC_VALUE) VALUES(?,?,?);";
            db.execSQL(sql, new Object[]{key, desc, value});
        }

    }
    /**
     * Closes the helper's connection when the object is garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
