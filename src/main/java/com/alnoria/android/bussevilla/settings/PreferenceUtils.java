package com.alnoria.android.bussevilla.settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alnoria.android.bussevilla.map.layers.MapTypeConverter;

/**
 * Clase util para leer las preferencias de la aplicacion.
 */
public class PreferenceUtils {

	/**
	 * Obtiene el tipo de mapa que será mostrado segun las preferencias.
	 * <p/>
	 * @param context Contexto de aplicacion
	 * @return int Tipo de mapa.
	 */
	public static int getMapType(Context context)
	{
		// The preference is stored as a string, so it is parsed here; a missing key yields "1",
		// and a non-numeric value throws NumberFormatException.
		int value = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_map_type",
				"1"));
		return MapTypeConverter.toMapType(value);

	}

	/**
	 * Obtiene la distancia configurada para buscar la parada mas cercana.
	 *
	 * @param context Contexto de aplicacion
	 * @return int Distancia a la parada mas cercana.
	 */
	public static int getNearestStopDistance(Context context)
	{
		// Defaults to 250 when unset; a non-numeric stored string throws NumberFormatException
		// rather than falling back.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(
				"pref_distance_nearest_bus_stop", "250"));
	}
}
