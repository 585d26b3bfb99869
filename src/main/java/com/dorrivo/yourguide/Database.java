/*
 * An activity that, on creation, shows the main layout and has DatabaseHelper initialize the
 * database. It then opens a writable connection and closes it again.
 */
package com.dorrivo.yourguide;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class Database extends Activity{

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);

        DatabaseHelper myDbHelper = new DatabaseHelper(this);


        // Runs outside the try, so an exception thrown here is not caught below.
        myDbHelper.initializeDataBase();
        SQLiteDatabase db = null;
        try {


            db = myDbHelper.getWritableDatabase();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                myDbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }
}
