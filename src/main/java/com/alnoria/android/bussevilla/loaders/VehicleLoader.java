/*
 * Fetches the current vehicle positions of one bus line from a SOAP web service and returns them
 * as a list of VehiclePosition points. loadInBackground calls loadVehicles on a worker thread,
 * which builds a GetVehiculos request with ksoap2, posts it over HTTP and passes the response to
 * parseVehicles. Each position is reprojected with proj4j from the UTM zone 30 system to WGS84,
 * using the two reference systems built as fields. The deliver, cancel and reset steps keep the
 * newest list in vehicles and clear lists that are replaced or discarded.
 */
package com.alnoria.android.bussevilla.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.alnoria.android.bussevilla.model.VehiclePosition;
import com.alnoria.util.Connectivity;
import com.alnoria.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.osgeo.proj4j.CRSFactory;
import org.osgeo.proj4j.CoordinateReferenceSystem;
import org.osgeo.proj4j.CoordinateTransform;
import org.osgeo.proj4j.CoordinateTransformFactory;
import org.osgeo.proj4j.ProjCoordinate;
import org.xmlpull.v1.XmlPullParserException;

public class VehicleLoader extends AsyncTaskLoader<List<VehiclePosition>> {
	/**
	 * Namespace, endpoint, method name and SOAP action together address the one remote call this
	 * loader makes. The action string is the namespace followed by the method name.
	 */
	private String namespace = "http://tempuri.org/";
	private String serviceUrl="http://www.infobustussam.com:9001/services/dinamica.asmx";
	private String methodName="GetVehiculos";
	private String soapAction ="http://tempuri.org/GetVehiculos";
	
	/**
	 * Line code sent with the request, passed through exactly as the caller gives it.
	 */
	private String lineNumber;

	/**
	 * Last list delivered to the client. It is null before the first delivery and after reset, and
	 * in either case onStartLoading forces a load.
	 */
	private List<VehiclePosition> vehicles;
	
	private static final String TAG = VehicleLoader.class.getSimpleName();
	
	final CoordinateTransformFactory transformFactory = new CoordinateTransformFactory();
	/**
	 * Field initializers run in declaration order, so crsFactory must stay declared above the two
	 * reference systems it builds.
	 */
	CRSFactory crsFactory = new CRSFactory();
	
	/**
	 * WGS84 longitude/latitude in degrees; vehicle positions are converted into this system.
	 */
	final String wgs84Params = "+title=long/lat:WGS84 +proj=longlat +datum=WGS84 +units=degrees";
	CoordinateReferenceSystem wgs84Crs = crsFactory.createFromParameters("WGS84", wgs84Params);

	/**
	 * UTM zone 30 on the international ellipsoid, with a fixed three-value shift to WGS84 and
	 * units in metres. Incoming vehicle x and y are read in this system.
	 */
	final String utmParams = "+proj=utm +zone=30 +ellps=intl +towgs84=-87,-98,-121,0,0,0,0 +units=m +no_defs";
	CoordinateReferenceSystem utmCrs = crsFactory.createFromParameters("EPGS:23030", utmParams);
	
	public VehicleLoader(Context context, String lineNumber) {
		super(context);
		
		this.lineNumber = lineNumber;
	}
	
	/**
	 * Turns every child of the response into one vehicle, reading its xcoord and ycoord text as
	 * doubles.
	 */
	private List<VehiclePosition> parseVehicles(SoapObject response) {
		
        List<VehiclePosition> vehicles = new ArrayList<VehiclePosition>();        
        
        for(int i = 0; i< response.getPropertyCount(); i++){
			SoapObject child = (SoapObject) response.getProperty(i);
			
			double y = Double.valueOf(((SoapPrimitive) child.getProperty("ycoord")).toString());
			double x = Double.valueOf(((SoapPrimitive) child.getProperty("xcoord")).toString());
			
			// Convert the UTM zone 30 position to WGS84
			ProjCoordinate wgs84Point = new ProjCoordinate();
			ProjCoordinate utmPoint = new ProjCoordinate(x,y);
			// The transform runs from utmCrs to wgs84Crs, so x is taken as easting and y as
			// northing, and the converted point is written into wgs84Point.
			CoordinateTransform utmToWgs84 = transformFactory.createTransform(utmCrs, wgs84Crs);
			utmToWgs84.transform(utmPoint, wgs84Point);
			
			vehicles.add(new VehiclePosition(wgs84Point.y,wgs84Point.x));
        }
        
        return vehicles;
	}
	
	private Map<String, String> buildLineHashes() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("01", "320297c1cd99b43fd28c71738fb167d9");
        map.put("02", "fbcff87813846c14bf8b3c784bf5b5bb");
        map.put("03", "5298109d1f6cc137afa3d5bfd9984d15");
        map.put("04", "694199b11ddeda3e29067361b9e3ddf6");
        map.put("05", "ac2a38f3d86074f88470b21f60aac455");
        map.put("06", "3fb97bfca94d5c928b770a99ae0a3cfa");
        map.put("07", "9e8e6c8dbf1ccb3c628911f76d8cd2ac");
        map.put("08", "9b7a0a06fb065106f1ccb0973e5e0b6e");
        map.put("09", "efad42fb01ad3f5ebf49868cc886f42b");
        map.put("10", "d809badc2b21b5a2460c5e859f474c43");
        map.put("11", "0d27a3a7153fd611996864bf95551c87");
        map.put("12", "db970098ff97af70173c53cb2319d08c");
        map.put("13", "094fdc3925e83ddef603679e19defeb4");
        map.put("14", "65bcce30dd4ff75ed30e83543e726687");
        map.put("C2", "ce48e1701522e21c3487efc7796a672c");
        
        return map;
	}
	
	/**
	 * Returns null when the device has no connectivity. It returns an empty list when the call
	 * fails or the result is null, and the parsed vehicles otherwise. Failures are logged and
	 * reported to Google Analytics rather than thrown.
	 */
	public List<VehiclePosition> loadVehicles() {
		
	    // Check to see if we have connectivity
		if (!Connectivity.isConnected(getContext())) {
			return null;
		}

		List<VehiclePosition> items = new ArrayList<VehiclePosition>();
		
		Map<String, String> map = buildLineHashes();
		
		// create request and envelope
		SoapObject request = new SoapObject(namespace, methodName);
		request.addProperty("linea", lineNumber);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

        envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		final HttpTransportSE transport = new HttpTransportSE(serviceUrl);
		
		try {
			
			// Blocks the worker thread until the HTTP exchange ends. HTTP response failures take
			// their own branch and, unlike I/O and XML failures, print no stack trace.
			transport.call(soapAction, envelope);
            
	        SoapObject result = (SoapObject)envelope.getResponse();

	        
	        // A null result leaves items as the empty list created above.
	        if (result != null) {
	        	items = parseVehicles(result);
	        }
	        
		} catch (HttpResponseException ex) {
			
        	Logger.log(TAG, "EXCEPCION: " + ex.getMessage());
        			        			        		
			EasyTracker.getInstance(getContext()).send(MapBuilder.createException(new StandardExceptionParser(getContext(), null)
					.getDescription(Thread.currentThread().getName(), ex),
					Boolean.valueOf(false)).build());       			        	
		} catch (IOException ex) {
	        Logger.log(TAG, "EXCEPCION: " + ex.getMessage());
			
			EasyTracker.getInstance(getContext()).send(MapBuilder.createException(new StandardExceptionParser(getContext(), null)
					.getDescription(Thread.currentThread().getName(), ex),
					Boolean.valueOf(false)).build());       			        				        			        	
			ex.printStackTrace();
		} catch (XmlPullParserException ex) {
			Logger.log(TAG, "excepcionxml");       	        	

			EasyTracker.getInstance(getContext()).send(MapBuilder.createException(new StandardExceptionParser(getContext(), null)
					.getDescription(Thread.currentThread().getName(), ex),
					Boolean.valueOf(false)).build());       			        				        			        		

			ex.printStackTrace();
		}

		return items;
	}
	
	/**
	 * Runs on the UI thread. A result that arrives after reset is cleared and dropped. The held
	 * list is replaced before delivery, and the old list is cleared only when it is a different
	 * object, so re-delivering vehicles from onStartLoading keeps it intact.
	 */
	public void deliverVehicles(List<VehiclePosition> data)
    {
        if ( isReset() )
        {
            // The loader has been reset; ignore the result and invalidate the data.
            clearList(data);
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        List<VehiclePosition> oldData = vehicles;

        vehicles = data;

        if (isStarted())
        {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if ( oldData != null && oldData != data )
        {
            clearList(oldData);
        }
    }
	
	private void clearList(List<VehiclePosition> vs) {
		if (vs != null) {
			vs.clear();
		}
	}
	
	/**
	 * Lets the base class handle the cancelled result before the discarded list is emptied. A null
	 * list is accepted because clearList skips it.
	 */
	public void cancelVehicles(List<VehiclePosition> data)
    {
        super.onCanceled(data);
        clearList(data);
    }

	/* Runs on the UI thread */
	@Override public void deliverResult(List<VehiclePosition> data) {
	    deliverVehicles(data);
	}

	@Override 
	public List<VehiclePosition> loadInBackground() {
	    return loadVehicles();
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override 
	public void onCanceled(List<VehiclePosition> data) {
	    cancelVehicles(data);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override protected void onReset() {
	    super.onReset();
	
		// Ensure the loader is stopped
		onStopLoading();
		
		// At this point we can release the loaded vehicles.
		if ( vehicles != null )
		{
		    // Clearing before the reference is dropped empties any list the client still holds.
		    // vehicles then being null forces a fresh request on the next start.
		    clearList(vehicles);
		    vehicles = null;
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
	    if (vehicles != null) {
	        // Deliver any previously loaded data immediately.
	        deliverVehicles(vehicles);
	    }
	
	    if (takeContentChanged() || vehicles == null) {
	        // When the observer detects a change, it should call onContentChanged()
	        // on the Loader, which will cause the next call to takeContentChanged()
	        // to return true. If this is ever the case (or if the current data is
	        // null), we force a new load.
	        forceLoad();
	    }
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override protected void onStopLoading() {
	    // Attempt to cancel the current load task if possible.
	    cancelLoad();
	}
}
