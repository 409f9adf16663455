/*
 * Draws one bus route on a Google Map as a coloured polyline through its stops, with one tinted
 * marker per stop, and supplies the info window and tap handling for those markers. The
 * constructor builds all map options up front from the stop list. addMarkers and addPolyline then
 * place them on a map, and removeMarkers, removePolyline or clear take them off again. The marker
 * list is filled in stop order, so a marker's index in it is also its stop's index, which the info
 * window and click code use to find the stop. Layout inflation, the content query and the activity
 * start all go through the context given to the constructor.
 */
package com.alnoria.android.bussevilla.map.layers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.model.BusStop;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.busscreens.BusLineColumns;

import java.util.ArrayList;
import java.util.List;

public class BusStopLayer implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener
{
    private String name;

    private List<BusStop> stops;

    /**
     * Live markers, in the same order as stops once addMarkers has run; empty before that and
     * after removeMarkers.
     */
    private List<Marker> markers;

    private List<MarkerOptions> markerOptions;

    private Polyline polyline;

    private PolylineOptions polylineOptions;

    private int color;

    private Context context;

    private View infoWindow;

    private boolean visible;

    public BusStopLayer(String name, List<BusStop> stops, int color, Context context)
    {
        this.name = name;
        this.stops = stops;
        this.color = color;
        this.context = context;

        polylineOptions = new PolylineOptions();
        markerOptions = new ArrayList<MarkerOptions>();
        markers = new ArrayList<Marker>();

        LatLng latLng;
        MarkerOptions options;
        // Both icons are built once and shared by every marker; color was assigned above, so the
        // tint uses the layer colour.
        Bitmap bitmapStop = createMarkerIcon(context, false);
        Bitmap bitmapRoute  = createMarkerIcon(context, true);
        BitmapDescriptor iconStop = BitmapDescriptorFactory.fromBitmap(bitmapStop);
        BitmapDescriptor iconRoute = BitmapDescriptorFactory.fromBitmap(bitmapRoute);
        for (BusStop stop : stops)
        {
            latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
            polylineOptions.add(latLng);
            options = new MarkerOptions();
            options.icon((stop.isRouteMarker() ? iconRoute: iconStop));
            options.position(latLng);
            options.title("Parada " + stop.getNumber()).snippet(stop.getName());
            // Plain stop icons are centred on the point, while route icons keep the default
            // bottom-centre anchor so their tip marks the point.
            if (!stop.isRouteMarker()) {
                options.anchor(0.5f, 0.5f);
            }
            markerOptions.add(options);
        }

        polylineOptions.color(color);
        // The line width comes from a dimension resource, in pixels.
        polylineOptions.width(context.getResources().getDimension(R.dimen
                .stroke_with_route));

        visible = false;
    }

    /**
     * Decodes the route or stop drawable, crops one pixel off its right and bottom edges, and
     * redraws it over itself through a LightingColorFilter that multiplies its RGB channels by the
     * layer colour. Route icons then get the overlay drawable painted on top at the origin.
     */
    private Bitmap createMarkerIcon(Context context, boolean isRoute) {
        Paint imagePaint = new Paint();
        imagePaint.setColorFilter(new LightingColorFilter(color, 1));

        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, (isRoute ? R.drawable.ic_marker_route :
                R.drawable.stop_marker));
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, imagePaint);

        if (isRoute) {
            Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Bitmap bitmapNumber = BitmapFactory.decodeResource(resources, R.drawable
                    .ic_marker_route_overlay);
            canvas.drawBitmap(bitmapNumber, 0, 0, drawPaint);
        }

        return bitmap;
    }

    /**
     * Returning null makes the Maps API keep its default window frame and ask getInfoContents for
     * the body.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Walks backwards so each removal from the list doesn't shift the indexes still to visit; it
     * ends with the list empty and the markers gone from the map.
     */
    public void removeMarkers() {
        for (int i = markers.size() - 1; i >= 0; i--)
        {
            markers.get(i).remove();
            markers.remove(i);
        }
    }

    public void addPolyline(GoogleMap map) {
        polyline = map.addPolyline(polylineOptions);
    }

    /**
     * Only records the flag; nothing in this class hides or shows the markers or polyline from it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * One inflated view is reused for every marker and refilled on each call; clear drops it, so
     * the next call inflates a fresh one.
     */
    @Override
    public View getInfoContents(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(context).inflate(R.layout
                    .info_window_bus_stop, null);
        }
        TextView stopNumber = (TextView) infoWindow.findViewById(R.id.infoWindowStopNumber);
        TextView stopName = (TextView) infoWindow.findViewById(R.id.infoWindowStopName);
        TextView lines = (TextView) infoWindow.findViewById(R.id.infoWindowLines);
        // The index lookup relies on markers matching stops one to one, in order.
        BusStop busStop = stops.get(markers.indexOf(marker));
        stopNumber.setText("" + busStop.getNumber());
        stopName.setText(busStop.getName());
        // Queries the lines that serve this stop through the content resolver; column 2 of each
        // row is the line label.
        Cursor cursor = context.getContentResolver().query(LinesUri.busLinesForBusStopUri(busStop
                        .getNumber()),
                BusLineColumns.LINE_PROJECTION, null, null, null);
        StringBuilder sb = new StringBuilder();
        if (cursor.moveToFirst()) {
            do {
                sb.append(cursor.getString(2));
                sb.append("  ");
            } while(cursor.moveToNext());
            // Trims the two-space separator left after the last label, e.g. C1 and C2 build "C1
            // C2  " and end as "C1  C2"; with no rows the text stays empty.
            if (sb.length() > 2) {
                sb.setLength(sb.length() - 2);
            }
        }
        // The cursor is closed before the view is returned, so nothing keeps it open.
        cursor.close();
        lines.setText(sb.toString());
        return infoWindow;
    }

    /**
     * Precondition: addPolyline has already run, since polyline is set only there; clear relies on
     * this too.
     */
    public void removePolyline() {
        polyline.remove();
    }

    /**
     * Adds one marker per option, in stop order; calling it again without removeMarkers appends a
     * second set to the list.
     */
    public void addMarkers(GoogleMap map) {
        for (int i = 0; i < markerOptions.size(); i++) {
            Marker addMarker =
                    map.addMarker(markerOptions.get(i));
            markers.add(addMarker);
        }
    }

    public void clear() {
        removeMarkers();
        removePolyline();
        infoWindow = null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        BusStop stop = stops.get(markers.indexOf(marker));
        Intent intent = new Intent(context, BusLinesEstimatedTimeActivity.class);
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", stop.getNumber());
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", stop.getName());
        // NEW_TASK lets startActivity run when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getName() {
        return name;
    }

    /**
     * The layer manager uses this to find which layer owns a tapped marker; it is false before
     * addMarkers and after removeMarkers.
     */
    public boolean containsMarker(Marker marker) {
        return markers.contains(marker);
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }
}
