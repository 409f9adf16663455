package com.alnoria.android.bussevilla.map.layers;

import com.google.android.gms.maps.GoogleMap;

/**
 * Clase encargada de convertir los tipos de mapa
 * de las preferencias a los tipos de mapa
 * que brinda el API de Google Maps.
 * <p/>
 */
public class MapTypeConverter
{
	/**
	 * Convierte el tipo de mapa a mostrar en la aplicacion.
	 * @param value Valor del tipo de mapa en las preferencias.
	 * @return int Tipo de mapa que se muestra en la aplicacion.
	 */
	public static int toMapType(int value)
	{
		// Any value other than 2 or 3, including 1, zero and negatives, ends up as the normal map
		// type.
		int type = GoogleMap.MAP_TYPE_NORMAL;
		switch (value)
		{
			case 1:
                type = GoogleMap.MAP_TYPE_NORMAL;
				break;
			case 2:
                type = GoogleMap.MAP_TYPE_SATELLITE;
				break;
			case 3:
				// El valor 3 se muestra como mapa hibrido
                type = GoogleMap.MAP_TYPE_HYBRID;
				break;
		}
		return type;
	}
}
