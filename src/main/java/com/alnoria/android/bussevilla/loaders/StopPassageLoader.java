/*
 * Fetches the upcoming bus passages at one stop from the GetPasoParada SOAP service and returns
 * them sorted. loadInBackground calls loadPassages on a worker thread, which calls the service for
 * the stop and turns each child of the first response element into a BusPassage with two Arrival
 * estimates through parsePassages. It then sorts the passages either by arrival time or by the
 * line order stored in the local database. The deliver, cancel and reset steps keep the newest
 * list in passages and clear lists that are replaced or discarded.
 */
package com.alnoria.android.bussevilla.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.alnoria.android.bussevilla.comparators.ArrivalComparator;
import com.alnoria.android.bussevilla.comparators.LineNumberComparator;
import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.model.Arrival;
import com.alnoria.android.bussevilla.model.BusPassage;
import com.alnoria.util.Connectivity;
import com.alnoria.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class StopPassageLoader extends AsyncTaskLoader<List<BusPassage>> {
	
	private String namespace = "http://tempuri.org/";
	private String serviceUrl= "http://www.infobustussam.com:9001/services/dinamica.asmx"; 
	private String methodName = "GetPasoParada";
	private String soapAction = "http://tempuri.org/GetPasoParada";
	
	/**
	 * Stop whose passages are requested.
	 */
	private int stopNumber;
	/**
	 * A value of 2 sorts by arrival time; every other value sorts by line order.
	 */
	private int sortMode;
	/**
	 * Last list delivered. It is null before the first delivery, after reset, and whenever a load
	 * returned null; in each case the next start loads again.
	 */
	private List<BusPassage> passages;
	
	private static final String TAG = StopPassageLoader.class.getSimpleName();

	public StopPassageLoader(Context context, int stopNumber, int sortMode) {
		super(context);
		
        this.stopNumber = stopNumber;
        this.sortMode = sortMode;
	}
	
	/**
	 * The list is presized to the child count. The header flag comes from the cabecera text, and
	 * Boolean.valueOf yields true only for "true" in any letter case. The values read at indexes 3
	 * to 6 go to line number, order number, route and vehicle id.
	 */
	private List<BusPassage> parsePassages(SoapObject response) {
		int size = response.getPropertyCount();
		
         List<BusPassage> passages = new ArrayList<BusPassage>(size);
         
         for(int i = 0; i< response.getPropertyCount(); i++){
 			SoapObject child = (SoapObject) response.getProperty(i);
 			boolean header = Boolean.valueOf(((SoapPrimitive) child.getProperty("cabecera")).toString());
 			
 			SoapObject firstData = (SoapObject)child.getProperty(1);
 			// The time value is multiplied by 60 before it goes into Arrival. A negative value
 			// selects the "Sin estimación" text, and the third value is then never read. Example:
 			// 4 becomes 240 with the third value as its text, and -1 becomes -60 with "Sin
 			// estimación".
 			int firstMinutes = Integer.valueOf(firstData.getProperty(0).toString());
 			String firstText = "Sin estimación";
 			if(firstMinutes>=0){
 			    firstText = firstData.getProperty(2).toString();
 			}
         	Arrival firstArrival = new Arrival(firstMinutes*60, 
         			Integer.valueOf(firstData.getProperty(1).toString()),
         			firstText); 
 			
 			SoapObject secondData = (SoapObject)child.getProperty(2);
 			int secondMinutes = Integer.valueOf(secondData.getProperty(0).toString());

         	// The second arrival follows the same rule as the first, written inline.
         	Arrival secondArrival = new Arrival(
         			secondMinutes*60,
         			Integer.valueOf(secondData.getProperty(1).toString()),
         			(secondMinutes>=0)?secondData.getProperty(2).toString():"Sin estimación"); 
         	
 			String lineNumber = child.getProperty(3).toString();
         	int orderNumber = Integer.valueOf(child.getProperty(4).toString());
 			String route = child.getProperty(5).toString();
 		    String vehicleId = child.getProperty(6).toString();
 		    
 		    BusPassage passage = new BusPassage(header, firstArrival, secondArrival, lineNumber, orderNumber, route, vehicleId);
 		    
 		    passages.add(passage);
         }
         return passages;
	}
	
	private void clearList(List<BusPassage> list) {
		if (list != null) {
			list.clear();
		}
	}
	
	/**
	 * Returns null with no connectivity. It returns the empty list when the call fails before
	 * parsing, and the sorted passages otherwise. The three caught exception kinds are logged and
	 * reported to Google Analytics.
	 */
	public List<BusPassage> loadPassages() {
		List<BusPassage> items = null;
		
		if (Connectivity.isConnected(getContext())) {

		    items = new ArrayList<BusPassage>();
		    
			SoapObject request = new SoapObject(namespace, methodName);

	        request.addProperty("linea", "*");
	        request.addProperty("parada", Integer.valueOf(stopNumber));
	        request.addProperty("status", Integer.valueOf(0));
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

	        envelope.dotNet = true;      
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE(serviceUrl);
			
			
			try {
				transport.call(soapAction, envelope);

                Vector<?> responses = (Vector<?>)envelope.getResponse();
                
                // Only the first element of the returned vector is parsed; any further elements
                // are ignored.
                SoapObject response = (SoapObject)responses.get(0);
                items = parsePassages(response);
                
                // sort mode 2 orders by arrival time, any other by line order
                if(sortMode == 2)
                {
                	Collections.sort(items, new ArrivalComparator());
                }
                else
                {
                	// Line order comes from the local lines table. Each row's line_number is
                	// compared with every passage, and matching passages take that row's
                	// order_number. Example: a row for line "05" with order 3 gives every "05"
                	// passage order 3 before sorting. Passages with no matching row keep the order
                	// read from the response.
                	Cursor orderCursor = getContext().getContentResolver().query(
                			LinesUri.busLinesUri,
                            new String[]{ "_id", "line_number", "order_number" },
                            null, null, null);
                    
                    // Each row scans the whole passage list, so the cost grows with rows times
                    // passages. If a line appears in more than one row, the order from the last of
                    // those rows wins.
                    if(orderCursor.moveToFirst()) {
                    	do {
                    		String number = orderCursor.getString(1);
                    		int order = orderCursor.getInt(2);
                    		for(int i=0; i<items.size(); ++i) {
                    			BusPassage passage = items.get(i);
                    			if (passage.getLineNumber().equals(number)) {
                    				passage.setOrderNumber(order);
                    			}
                    		}
                    	} while(orderCursor.moveToNext());
                    }
                    orderCursor.close();
                    Collections.sort(items, new LineNumberComparator());
                }
                
                Collections.sort(items,
                                (sortMode == 2)
                                ? new ArrivalComparator()
                                : new LineNumberComparator());
                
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

		}		
		
		return items;
	}
	
	/**
	 * Runs on the UI thread. The old list is cleared only when it differs from the new one, so
	 * re-delivery from onStartLoading keeps it. A null result after reset is simply skipped by
	 * clearList.
	 */
	public void deliverPassages(List<BusPassage> data)
    {
        if ( isReset() )
        {
            // The loader has been reset; ignore the result and invalidate the data.
        	clearList(data);
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        List<BusPassage> oldData = passages;

        passages = data;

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
	
	/**
	 * Lets the base class handle the cancelled result, then empties the list that will never reach
	 * the client. A null list is accepted.
	 */
	public void cancelPassages(List<BusPassage> data)
    {
        super.onCanceled(data);
        clearList(data);
    }

	/* Runs on the UI thread */
	@Override public void deliverResult(List<BusPassage> data) {
	    deliverPassages(data);
	}

	@Override 
	public List<BusPassage> loadInBackground() {
	    return loadPassages();
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override 
	public void onCanceled(List<BusPassage> data) {
	    cancelPassages(data);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override protected void onReset() {
	    super.onReset();
	
		// Ensure the loader is stopped
		onStopLoading();
		
		// At this point we can release the loaded passages.
		if ( passages != null )
		{
		    // Clearing before the reference is dropped empties any list the client still holds.
		    // The null field then makes the next start request fresh passages.
		    clearList(passages);
		    passages = null;
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
	    if (passages != null) {
	        // Deliver any previously loaded data immediately.
	        deliverPassages(passages);
	    }
	
	    if (takeContentChanged() || passages == null) {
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
