/*
 * Keeps a list of bus stop layers on a single Google Map and acts as that map's info-window
 * adapter and click listener, passing each callback to the first layer that owns the marker.
 * setMap must run before addLayer, because each added layer puts its markers and polyline on the
 * stored map. release removes every layer, clears the map and forgets it, so a later setMap can
 * attach a new map.
 */
package com.alnoria.android.bussevilla.map.layers;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alnoria.util.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Manejador de las capas del mapa.
 */
public class MapLayerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener
{
	private static final String logTag = Logger.makeLogTag(MapLayerManager.class);

	private List<BusStopLayer> layers;

	private GoogleMap map;

	public MapLayerManager()
	{
		layers = new LinkedList<BusStopLayer>();
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		View view = null;
		for (BusStopLayer layer : layers)
		{
			if (layer.containsMarker(marker))
			{
				// Layers return null here, so the default window frame is kept.
				view = layer.getInfoWindow(marker);
				break;
			}
		}
		return view;
	}

	public void release()
	{
		clearLayers();
		if (null != map)
		{
			map.clear();
			map = null;
		}

	}

	public void setMap(GoogleMap map)
	{
		// Later calls are ignored until release sets map back to null.
		if (null == this.map)
		{
			this.map = map;
			map.setInfoWindowAdapter(this);
			map.setOnInfoWindowClickListener(this);
		}
	}

	public void addLayer(BusStopLayer layer)
	{
		layers.add(layer);
		layer.addMarkers(map);
		layer.addPolyline(map);
		layer.setVisible(true);
		Logger.log(logTag, "addLayer(): " + layers.size());
	}

	/**
	 * Same lookup as getInfoWindow(): first owning layer wins, null when none matches.
	 */
	@Override
	public View getInfoContents(Marker marker)
	{
		View view = null;
		for (BusStopLayer layer : layers)
		{
			if (layer.containsMarker(marker))
			{
				view = layer.getInfoContents(marker);
				break;
			}
		}
		return view;
	}

	public void clearLayers()
	{
		BusStopLayer layer;
		// Clears the layers from last to first so that removing by index never skips one.
		for (int i = layers.size()-1; i >= 0 ; i--)
		{
			layer = layers.get(i);
            layer.clear();
			layers.remove(i);
		}
        // Runs after the loop; with no map set yet there is nothing to clear.
        if (null != map)
        {
            map.clear();
        }
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		for (BusStopLayer layer : layers)
		{
			if (layer.containsMarker(marker))
			{
                layer.onInfoWindowClick(marker);
				break;
			}
		}
	}

}
