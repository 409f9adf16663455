/*
 * Exposes the BusSevilla SQLite database through content URIs, turning each URI into the SQL it
 * stands for. The static UriMatcher maps a path to an integer code. query, delete and update pass
 * that code through createQueryBuilder or createWriteBuilder, which pick the table or join, the
 * column mappings and any row filter taken from the path; the caller's selection is then added and
 * the builder runs against the database from BusSevillaDbHelper. Reads may use joins and computed
 * columns, while writes touch single tables. Writes notify observers of their URI, and most query
 * cursors watch that URI, so lists refresh after a change.
 */
package com.alnoria.android.bussevilla.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alnoria.util.SelectionBuilder;

/**
 * Clase para crear un ContentProvider que de acceso a la base de datos de BusSevilla.
 */
public class BusSevillaProvider extends ContentProvider {

    /** Códigos para la creación del UriMatcher. Los TABLES corresponden con las URIS para las tablas
     * de la base de datos, los ITEMS con las URIS para un sólo item. */
    private static final int BUS_LINES_TABLE = 100;
    private static final int BUS_LINES_ITEM = 101;
    private static final int BUS_LINES_TYPE_OF_LINES = 102;
    private static final int BUS_LINES_TYPE_OF_LINES_WITH_ROUTES = 103;
    private static final int BUS_LINES_BUS_STOPS = 304;
    private static final int BUS_STOPS_TABLE = 200;
    private static final int BUS_STOPS_ITEM = 201;
    private static final int BUS_STOPS_BUS_LINES = 202;
    private static final int BUS_LINES_WITH_BUS_STOPS_TABLE = 300;
    private static final int BUS_LINES_WITH_BUS_STOPS_ITEM = 301;
    private static final int BUS_STOPS_WITH_BUS_LINES_ITEM = 302;
    private static final int BUS_STOPS_BUS_LINES_BY_BUS_STOPS = 303;
    private static final int FAVORITE_BUS_STOPS_TABLE = 500;
    private static final int FAVORITE_BUS_STOPS_ITEM = 501;
    private static final int TYPE_OF_LINES_TABLE = 600;
    private static final int TYPE_OF_LINES_ITEM = 601;
    private static final int ROUTES_TABLE = 700;
    private static final int ROUTES_BUS_STOPS = 701;
    private static final int BUS_LINES_ROUTES_BUS_STOPS = 800;

    /** UriMatcher que facilita el parseado de los Uris. Nos facilita la detección del tipo que
     * accedemos permitiendo cambiar los SQL según corresponda. */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Registers every supported path under the authority of BusSevillaAuthority.contentUri, so
     * URIs built by the helper classes in this package match. '#' accepts only digits and '*' any
     * single segment, which is why 'bus_lines/type_of_lines' never lands on 'bus_lines/#', and why
     * 'bus_lines/5/bus_stops' and 'bus_lines/bus_stops/5' reach different codes. A path not listed
     * gives NO_MATCH, which every switch below turns into UnsupportedOperationException.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = BusSevillaAuthority.contentUri.getAuthority();

        matcher.addURI(authority, "bus_lines", BUS_LINES_TABLE);
        matcher.addURI(authority, "bus_lines/#", BUS_LINES_ITEM);
        matcher.addURI(authority, "bus_lines/type_of_lines", BUS_LINES_TYPE_OF_LINES);
        matcher.addURI(authority, "bus_lines/type_of_lines/with/routes", BUS_LINES_TYPE_OF_LINES_WITH_ROUTES);
        matcher.addURI(authority, "bus_stops", BUS_STOPS_TABLE);
        matcher.addURI(authority, "bus_stops/#", BUS_STOPS_ITEM);
        matcher.addURI(authority, "bus_stops/with/bus_lines", BUS_STOPS_BUS_LINES);
        matcher.addURI(authority, "bus_lines/#/bus_stops", BUS_LINES_BUS_STOPS);
        matcher.addURI(authority, "bus_stops/#/bus_lines", BUS_STOPS_BUS_LINES_BY_BUS_STOPS);
        matcher.addURI(authority, "favorite_bus_stops", FAVORITE_BUS_STOPS_TABLE);
        matcher.addURI(authority, "favorite_bus_stops/#", FAVORITE_BUS_STOPS_ITEM);
        matcher.addURI(authority, "type_of_lines", TYPE_OF_LINES_TABLE);
        matcher.addURI(authority, "type_of_lines/*", TYPE_OF_LINES_ITEM);
        matcher.addURI(authority, "routes/#", ROUTES_TABLE);
        matcher.addURI(authority, "routes_with_bus_stops/#", ROUTES_BUS_STOPS);
        matcher.addURI(authority, "bus_lines/bus_stops/#", BUS_LINES_ROUTES_BUS_STOPS);

        return matcher;
    }

    /**
     * Created in onCreate and shared by every operation; SQLiteOpenHelper opens the database
     * lazily on the first getWritableDatabase call.
     */
    private BusSevillaDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        this.dbHelper = new BusSevillaDbHelper(getContext());
        // Returning true reports the provider as loaded; no database work happens here, so opening
        // the file and the first-run table creation wait for the first request.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Collection URIs answer with the vnd.android.cursor.dir prefix and single-row URIs with
        // vnd.android.cursor.item, following the platform convention, and the subtype after the
        // slash names the kind of row. Any code without a case here throws the same exception as
        // an unknown path.
        int uriCode = uriMatcher.match(uri);
        switch (uriCode) {
            case BUS_LINES_TABLE:
                return "vnd.android.cursor.dir/vnd.alnoria.busline";
            case BUS_LINES_ITEM:
                return "vnd.android.cursor.item/vnd.alnoria.busline";
            case BUS_LINES_TYPE_OF_LINES:
                return "vnd.android.cursor.dir/vnd.alnoria.busline";
            case BUS_LINES_TYPE_OF_LINES_WITH_ROUTES:
                return "vnd.android.cursor.dir/vnd.alnoria.busline";
            case BUS_LINES_BUS_STOPS:
                return "vnd.android.cursor.dir/vnd.alnoria.buslinebybusstop";
            case BUS_STOPS_TABLE:
                return "vnd.android.cursor.dir/vnd.alnoria.busstop";
            case BUS_STOPS_ITEM:
                return "vnd.android.cursor.item/vnd.alnoria.busstop";
            case BUS_STOPS_BUS_LINES:
                return "vnd.android.cursor.dir/vnd.alnoria.busstop";
            case BUS_STOPS_BUS_LINES_BY_BUS_STOPS:
                return "vnd.android.cursor.dir/vnd.alnoria.buslinebybusstop";
            case FAVORITE_BUS_STOPS_TABLE:
                return "vnd.android.cursor.dir/vnd.alnoria.favoritebusstop";
            case FAVORITE_BUS_STOPS_ITEM:
                return "vnd.android.cursor.item/vnd.alnoria.favoritebusstop";
            case TYPE_OF_LINES_TABLE:
                return "vnd.android.cursor.dir/vnd.alnoria.typeofline";
            case TYPE_OF_LINES_ITEM:
                return "vnd.android.cursor.item/vnd.alnoria.typeofline";
            case ROUTES_TABLE:
                return "vnd.android.cursor.dir/vnd.alnoria.route";
            case ROUTES_BUS_STOPS:
                return "vnd.android.cursor.dir/vnd.alnoria.route";
            default:
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the favorites table accepts inserts; every other URI throws. insertOrThrow raises
        // SQLException instead of returning -1, so adding a stop that is already a favorite, which
        // breaks the UNIQUE constraint on favorite_bus_stop, reaches the caller as an exception.
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case FAVORITE_BUS_STOPS_TABLE: {
                db.insertOrThrow("favorite_bus_stops", null, values);
                // Tells observers of the favorites URI to requery, so open favorites lists pick up
                // the new row.
                getContext().getContentResolver().notifyChange(uri, null);
                // values must carry favorite_bus_stop, because the returned URI is built from it:
                // inserting favorite_bus_stop 123 returns .../favorite_bus_stops/123, which
                // matches FAVORITE_BUS_STOPS_ITEM.
                return BusStopContract.favoriteBusStopUri(values.getAsInteger("favorite_bus_stop").intValue());
            }
            default:
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor resultado;
        // This case overrides the caller's ordering. Its join walks line, route and route-stop
        // rows, so a line with two routes through the stop yields two rows; the fixed arguments
        // group them by bus_lines.line_number and order by bus_lines.order_number, and sortOrder
        // is not used. No notification URI is set on this cursor.
        if (uriMatcher.match(uri) == BUS_LINES_ROUTES_BUS_STOPS) {
            resultado = this.createQueryBuilder(uri).where(selection, selectionArgs).query(db, projection, "bus_lines.line_number", null, "bus_lines.order_number", null);
        } else {
            // Other queries keep the caller's sortOrder. The caller's selection is combined with
            // any filter the URI already set, so a selection on bus_stops/123 only narrows that
            // one stop further.
            resultado = this.createQueryBuilder(uri).where(selection, selectionArgs).query(db, projection, sortOrder);
            // Registers the cursor on the request URI, so notifyChange from insert, update or
            // delete on that URI makes loaders reload.
            resultado.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return resultado;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Goes through the single-table write builder. The return is the number of rows removed,
        // so deleting favorite_bus_stops/123 when 123 is not a favorite returns 0.
        int registros = this.createWriteBuilder(uri).where(selection, selectionArgs).delete(db);
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return registros;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Same single-table path as delete. The count is the number of rows whose values were set,
        // and 0 when the URI filter plus selection match nothing.
        int registros = this.createWriteBuilder(uri).where(selection, selectionArgs).update(db, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return registros;
    }

    /**
     * Devuelve un builder para consultas segun el uri que hayamos obtenido.
     * @param uri El Uri recibido por parametro en el metodo que debemos construir el query.
     * @return Un querybuilder con la tabla seleccionada segun el Uri dado.
     */
    private SelectionBuilder createQueryBuilder(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        switch (uriMatcher.match(uri)) {
            case BUS_LINES_TABLE:
                // type_of_lines is left-joined so that a line whose type_id has no matching type
                // still appears, with null type columns. _id and type_id exist in both tables, so
                // mapToTable qualifies them with bus_lines to avoid an ambiguous-column error.
                builder.table("bus_lines LEFT OUTER JOIN type_of_lines ON bus_lines.type_id = type_of_lines.type_id")
                        .mapToTable("_id", "bus_lines")
                        .mapToTable("type_id", "bus_lines");
                break;
            case BUS_LINES_ITEM:
                // For bus_lines/5 the id is '5', and the filter is on line_id, not on the row _id.
                String idLinea = LinesUri.getLineIdFromUri(uri);
                builder.table("bus_lines LEFT OUTER JOIN type_of_lines ON bus_lines.type_id = type_of_lines.type_id")
                        .mapToTable("_id", "bus_lines")
                        .mapToTable("type_id", "bus_lines")
                        .where("line_id=?", new String[]{idLinea});
                break;
            case BUS_LINES_TYPE_OF_LINES:
                // Same join and mappings as the table URI.
                builder.table("bus_lines LEFT OUTER JOIN type_of_lines ON bus_lines.type_id = type_of_lines.type_id")
                        .mapToTable("_id", "bus_lines")
                        .mapToTable("type_id", "bus_lines");
                break;
            case BUS_LINES_TYPE_OF_LINES_WITH_ROUTES:
                // routes_number is a correlated subquery evaluated per bus_lines row. A line with
                // three rows in routes gets 3, and a line with none gets 0 instead of being
                // dropped.
                builder.table("bus_lines LEFT OUTER JOIN type_of_lines ON bus_lines.type_id = type_of_lines.type_id")
                        .map("routes_number", "(SELECT COUNT(*) FROM routes WHERE routes.line_id = bus_lines.line_id)")
                        .mapToTable("_id", "bus_lines")
                        .mapToTable("type_id", "bus_lines");
                break;
            case BUS_STOPS_TABLE:
                builder.table("bus_stops");
                break;
            case BUS_STOPS_ITEM:
                // For bus_stops/123 the filter is bus_stop_number = '123', the stop's public
                // number, not its _id.
                String busStopNumber = BusStopUris.getBusStopNumberFromUri(uri);
                builder.table("bus_stops").where("bus_stop_number=?", new String[]{busStopNumber});
                break;
            case BUS_STOPS_BUS_LINES:
                // Adds the computed column bus_lines_by_bus_stop, one string per stop listing the
                // lines that serve it. The subquery refers to bus_stops.bus_stop_number, so it
                // only works where bus_stops is in the FROM clause.
                builder.table("bus_stops").map("bus_lines_by_bus_stop", BusStopUris.busLinesByBusStopSql());
                break;
            case BUS_STOPS_BUS_LINES_BY_BUS_STOPS:
                // bus_stops/123/bus_lines gives '123' as segment 1. The WHERE on the left-joined
                // table keeps only lines that have a link row for that stop, so it behaves as an
                // inner join.
                String busStop = BusLineStopUris.getBusStopNumberFromUri(uri);
                builder.table("bus_lines LEFT OUTER JOIN bus_lines_with_bus_stops ON bus_lines.line_id = bus_lines_with_bus_stops.line_id")
                        .where("bus_lines_with_bus_stops.bus_stop_number=?", new String[]{busStop});
                break;
            case BUS_LINES_BUS_STOPS:
                // bus_lines/7/bus_stops gives line '7'. _id, bus_stop_number and line_id are taken
                // from bus_lines_with_bus_stops, so the bare line_id filter and the returned ids
                // refer to the link rows.
                String idLine = BusLineStopUris.getLineIdFromUri(uri);
                builder.table("bus_stops LEFT OUTER JOIN bus_lines_with_bus_stops ON bus_stops.bus_stop_number = bus_lines_with_bus_stops.bus_stop_number")
                        .mapToTable("_id", "bus_lines_with_bus_stops")
                        .mapToTable("bus_stop_number", "bus_lines_with_bus_stops")
                        .mapToTable("line_id", "bus_lines_with_bus_stops")
                        .where("line_id=?", new String[]{idLine});
                break;
            case BUS_LINES_ROUTES_BUS_STOPS:
                // Here the stop number is the last segment, e.g. '45' in bus_lines/bus_stops/45,
                // rather than segment 1 as in the helper classes.
                String stopNumber = uri.getLastPathSegment();
                // Walks from each line to its routes, their stops and its type, with routes_number
                // counted as in the WITH_ROUTES case. The bus_lines mappings keep _id, line_id and
                // type_id from clashing with the same names in the joined tables.
                builder.table("bus_lines LEFT OUTER JOIN routes ON bus_lines.line_id=routes.line_id LEFT OUTER JOIN routes_with_bus_stops ON routes.route_id=routes_with_bus_stops.route_id LEFT OUTER JOIN type_of_lines ON bus_lines.type_id = type_of_lines.type_id")
                        .map("routes_number", "(SELECT COUNT(*) FROM routes WHERE routes.line_id = bus_lines.line_id)")
                        .mapToTable("_id", "bus_lines")
                        .mapToTable("line_id", "bus_lines")
                        .mapToTable("line_number", "bus_lines")
                        .mapToTable("order_number", "bus_lines")
                        .mapToTable("type_id", "bus_lines")
                        .where("routes_with_bus_stops.bus_stop_number=?", new String[]{stopNumber});
                break;
            case FAVORITE_BUS_STOPS_TABLE:
                // Favorites drive the join, so a favorite whose number has no row in bus_stops
                // still appears, with null stop columns; each row also carries the
                // bus_lines_by_bus_stop list.
                builder.table("favorite_bus_stops LEFT OUTER JOIN bus_stops ON favorite_bus_stops.favorite_bus_stop = bus_stops.bus_stop_number")
                        .map("bus_lines_by_bus_stop", BusStopUris.busLinesByBusStopSql())
                        .mapToTable("_id", "favorite_bus_stops")
                        .mapToTable("favorite_bus_stop", "favorite_bus_stops");
                break;
            case FAVORITE_BUS_STOPS_ITEM:
                // favorite_bus_stops/123 filters on favorite_bus_stop = '123'.
                String paradaFavorita = BusStopContract.getFavoriteBusStopFromUri(uri);
                builder.table("favorite_bus_stops LEFT OUTER JOIN bus_stops ON favorite_bus_stops.favorite_bus_stop = bus_stops.bus_stop_number")
                        .mapToTable("_id", "favorite_bus_stops")
                        .mapToTable("favorite_bus_stop", "favorite_bus_stops")
                        .where("favorite_bus_stop=?", new String[]{paradaFavorita});
                break;
            case ROUTES_TABLE:
                idLinea = RouteUris.getLineIdFromUri(uri);
                builder.table("routes")
                        .where("line_id=?", new String[]{idLinea});
                break;
            case ROUTES_BUS_STOPS:
                // routes_with_bus_stops/12 lists the stops of route 12, each with its line list.
                // _id and bus_stop_number are taken from the link table.
                String idRoute = RouteStopUris.getRouteIdFromUri(uri);
                builder.table("bus_stops LEFT OUTER JOIN routes_with_bus_stops ON bus_stops.bus_stop_number = routes_with_bus_stops.bus_stop_number")
                        .map("bus_lines_by_bus_stop", BusStopUris.busLinesByBusStopSql())
                        .mapToTable("_id", "routes_with_bus_stops")
                        .mapToTable("bus_stop_number", "routes_with_bus_stops")
                        .where("route_id=?", new String[]{idRoute});
                break;
            case TYPE_OF_LINES_TABLE:
                builder.table("type_of_lines");
                break;
            case TYPE_OF_LINES_ITEM:
                String typeOfLine = TypeOfLineUris.getTypeOfLineIdFromUri(uri);
                builder.table("type_of_lines").where("type_of_line=?", new String[]{typeOfLine});
                break;
            default:
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }

        return builder;
    }

    /**
     * Devuelve un builder para escritura segun el uri que hayamos obtenido.
     * @param uri El Uri recibido por parametro en el metodo que debemos construir el query.
     * @return Un querybuilder con la tabla seleccionada segun el Uri dado.
     */
    private SelectionBuilder createWriteBuilder(Uri uri) {
        // Writes use bare tables with no joins or computed columns, since SQLite UPDATE and DELETE
        // act on one table. Item URIs add the same key filter that their query counterpart uses.
        SelectionBuilder builder = new SelectionBuilder();
        switch (uriMatcher.match(uri)) {
            case BUS_LINES_TABLE:
                builder.table("bus_lines");
                break;
            case BUS_LINES_ITEM:
                String idLinea = LinesUri.getLineIdFromUri(uri);
                builder.table("bus_lines").where("line_id=?", new String[]{idLinea});
                break;
            case BUS_STOPS_TABLE:
                builder.table("bus_stops");
                break;
            case BUS_STOPS_ITEM:
                String busStopNumber = BusStopUris.getBusStopNumberFromUri(uri);
                builder.table("bus_stops").where("bus_stop_number=?", new String[]{busStopNumber});
                break;
            case BUS_LINES_WITH_BUS_STOPS_TABLE:
                builder.table("bus_lines_with_bus_stops");
                break;
            case BUS_LINES_WITH_BUS_STOPS_ITEM:
                String lineId = BusLineStopUris.getLineIdFromUri(uri);
                builder.table("bus_lines_with_bus_stops").where("line_id=?", new String[]{lineId});
                break;
            case BUS_STOPS_WITH_BUS_LINES_ITEM:
                String busStop = BusLineStopUris.getBusStopNumberFromUri(uri);
                builder.table("bus_lines_with_bus_stops").where("bus_stop_number=?", new String[]{busStop});
                break;
            case FAVORITE_BUS_STOPS_TABLE:
                builder.table("favorite_bus_stops");
                break;
            case FAVORITE_BUS_STOPS_ITEM:
                String paradaFavorita = BusStopContract.getFavoriteBusStopFromUri(uri);
                builder.table("favorite_bus_stops").where("favorite_bus_stop=?", new String[]{paradaFavorita});
                break;
            case TYPE_OF_LINES_TABLE:
                builder.table("type_of_lines");
                break;
            case TYPE_OF_LINES_ITEM:
                String typeOfLine = TypeOfLineUris.getTypeOfLineIdFromUri(uri);
                builder.table("type_of_lines").where("type_of_line=?", new String[]{typeOfLine});
                break;
            default:
                throw new UnsupportedOperationException("Uri no reconocida: " + uri);
        }

        return builder;
    }
}
