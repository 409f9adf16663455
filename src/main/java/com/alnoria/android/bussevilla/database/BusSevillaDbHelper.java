/*
 * Creates the BusSevilla SQLite schema on first open and fills it from SQL files in the app
 * assets. SQLiteOpenHelper calls onCreate when the file has no schema and onUpgrade when dbVersion
 * rises. onCreate builds the six tables, then runAssetScripts loads the reference data; favorites
 * start empty and are filled by the user. onUpgrade drops and rebuilds every table except
 * favorite_bus_stops, whose CREATE uses IF NOT EXISTS, so the user's favorites survive.
 */
package com.alnoria.android.bussevilla.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alnoria.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Clase para generar el SQLiteOpenHelper que contiene toda la información de la base de datos de BusSevilla.
 */
public class BusSevillaDbHelper extends SQLiteOpenHelper {

    /** Tag para facilitar el Log. */
    private static final String TAG = BusSevillaDbHelper.class.getName();

    /** Nombre del archivo de la base de datos. */
    private static final String dbName = "bussevilla.db";

    /** Ficheros SQL de los assets con los datos iniciales, en orden de carga. */
    private static final String[] assetFiles = new String[] {
            "type_of_lines.sql",
            "bus_lines.sql",
            "bus_stops.sql",
            "routes.sql",
            "routes_with_bus_stops.sql"
    };

    /** Version de la base de datos. */
    private static final int dbVersion = 1;

    /** El contexto en el que se usa el SQLiteOpenHelper. */
    private Context context;

    /** Constructor de la clase.
     * @param context El contexto de la aplicación para poder leer los ficheros.
     */
    public BusSevillaDbHelper(Context context) {
        // Passing dbVersion lets the framework compare it with the stored version; raising it to 2
        // makes the next open run onUpgrade(db, 1, 2).
        super(context, dbName, null, dbVersion);
        // Kept so that onCreate, which runs later on first open rather than in this constructor,
        // can read the asset files.
        this.context = context;
    }

    /** Ejecuta los creates de la base de datos. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table has an autoincrement _id next to its own UNIQUE id (line_id, bus_stop_number,
        // type_id, route_id), and the REFERENCES clauses and provider joins use those ids, not
        // _id.
        db.execSQL("CREATE TABLE bus_lines (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "line_id INTEGER NOT NULL UNIQUE, " +
                "line_name TEXT NOT NULL, " +
                "line_number TEXT NOT NULL, " +
                "order_number INTEGER NOT NULL, " +
                "type_id INTEGER NOT NULL REFERENCES type_of_lines(type_id));");
        db.execSQL("CREATE TABLE bus_stops (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bus_stop_number INTEGER NOT NULL UNIQUE, " +
                "bus_stop_name TEXT NOT NULL, " +
                "bus_stop_latitude DOUBLE NOT NULL, " +
                "bus_stop_longitude DOUBLE NOT NULL);");
        // IF NOT EXISTS is needed because onUpgrade never drops this table and then calls
        // onCreate; without it the rebuild would fail with 'table already exists'.
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_bus_stops (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "favorite_bus_stop INTEGER NOT NULL UNIQUE REFERENCES bus_stops(bus_stop_number));");
        db.execSQL("CREATE TABLE type_of_lines (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type_id INTEGER NOT NULL UNIQUE, " +
                "type_of_line TEXT NOT NULL);");
        db.execSQL("CREATE TABLE routes (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "route_id INTEGER NOT NULL UNIQUE, " +
                "route_name TEXT NOT NULL, " +
                "line_id INTEGER NOT NULL REFERENCES bus_lines(line_id)" +
                ");");
        // Link table between routes and stops. A stop appears once per route serving it, which is
        // why the line lists group by line_number.
        db.execSQL("CREATE TABLE routes_with_bus_stops (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "route_id INTEGER NOT NULL REFERENCES routes(route_id),bus_stop_number TEXT NOT NULL REFERENCES bus_stops(bus_stop_number)" +
                ");");

        // Data is loaded after every CREATE so that the INSERT statements find their tables.
        runAssetScripts(db);
    }

    /** Lee SQL de los assets y los ejecuta */
    private void runAssetScripts(SQLiteDatabase db) {
        InputStream stream = null;
        String line = null;
        try {
            // Files run in assetFiles order, each after the tables its rows point to: types before
            // lines, lines before routes, and routes and stops before route stops.
            for (String fileName : assetFiles) {
                stream = context.getAssets().open(fileName);
                if (stream != null) {
                    // Each line is one SQL statement, read as UTF-8.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
                    line = reader.readLine();
                    // Reading ends at end of file, where readLine returns null, and also at the
                    // first empty line, so nothing after a blank line in a file is run.
                    while (!TextUtils.isEmpty(line)) {
                        db.execSQL(line);
                        line = reader.readLine();
                    }
                    stream.close();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or a bad statement, ends loading of all
            // remaining files. It is only logged, so onCreate still finishes and the schema keeps
            // whatever rows were inserted so far.
            Logger.error(TAG, "Error al cargar los datos en la BBDD: " + e);
        } finally {
            if (stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "Error al cerrar el Stream de datos: " + e);
                }
            }
        }
    }

    /** Ejecuta los drops de la base de datos. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "Actualizando version de BBDD. OldVersion: " + oldVersion + ". NewVersion: " + newVersion);
        db.execSQL("DROP TABLE IF EXISTS bus_lines");
        db.execSQL("DROP TABLE IF EXISTS bus_stops");
        db.execSQL("DROP TABLE IF EXISTS type_of_lines");
        db.execSQL("DROP TABLE IF EXISTS routes");
        db.execSQL("DROP TABLE IF EXISTS routes_with_bus_stops");
        // Rebuilds the dropped tables and reruns the asset scripts. oldVersion and newVersion are
        // only logged, so every upgrade does the same full reload.
        onCreate(db);
    }
}
