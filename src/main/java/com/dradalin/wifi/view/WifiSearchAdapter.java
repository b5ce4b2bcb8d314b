/*
 * Fills a list whose rows each show up to two hotspot entries side by side, each with a name, an
 * icon and its distance from the user's position. Each row is a HashMap in data that holds a
 * SearchMode under "keyleft", "keyright" or both. getView parses each entry's latitude and
 * longitude strings, measures the great-circle distance with getdistance and shows it in
 * kilometres or metres. Tapping a filled cell starts wifi_hotdetails with the entry's type, its id
 * and both coordinate pairs. The user's position is set once by the constructor, and each drawn
 * cell overwrites the shared targetLatitude and targetLongitude fields.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalin.wifi.R;
import com.dradalin.wifi.model.SearchMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class WifiSearchAdapter extends BaseAdapter{

	
	    Wifi_Search serch=new Wifi_Search();   
	    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	    private Context ctx;
	    private SearchMode wifi;
	    private SearchMode wifi_right;
	    private LinearLayout mainLayout;
		private static float[] mValues;
		private static WayView mView;
		private static SensorManager mSensorManager;
		private Sensor mSensor;
		private static double directionAngle;
		private ProgressDialog pd;
		/**
		 * Defaults only; getView replaces both with the parsed coordinates of each cell before
		 * measuring.
		 */
		private double targetLatitude = 127.646635;
		private double targetLongitude = 39.914889;
		/**
		 * User position in degrees; the constructor overwrites these defaults, and every distance
		 * and details intent is taken from it.
		 */
		private double mLat1 = 23.1317;
		private double mLon1 = 113.33109;
		/**
		 * Sphere radius in metres, so getdistance returns metres.
		 */
		private final double EARTH_RADIUS = 6378137.0;
	    public WifiSearchAdapter(ArrayList<HashMap<String, Object>> data,
				Context ctx,double mLat1,double mLon1) {
		
			this.data = data;
			this.ctx = ctx;
			this.mLat1=mLat1;
			this.mLon1=mLon1;
		}

		@Override
		public int getCount() {

			// A null list gives an empty view rather than failing.
			return data == null ? 0 : data.size(); 
		
		}

		@Override
		public Object getItem(int position) {
		
			
			// Returns the index itself, not the row map; code that needs the entry must read data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			
			// A fresh row is inflated on each call, so a half left without an entry keeps the
			// layout's default content.
			LinearLayout layout = (LinearLayout)View.inflate(ctx, R.layout.wifiitem,null);
			
			// A missing left entry skips the whole left block, so that half gets no text, icon or
			// click listener.
			wifi = (SearchMode)data.get(position).get("keyleft");
			if (wifi != null) {
				
			    TextView nameleft=(TextView)layout.findViewById(R.id.nameleft);
				TextView distanleft=(TextView)layout.findViewById(R.id.distanleft);
				ImageView iconleft=(ImageView)layout.findViewById(R.id.iconleft);
				nameleft.setText(wifi.name);
				// Double.parseDouble throws on a null or non-numeric string, so each entry must
				// carry valid degree strings.
				targetLatitude=Double.parseDouble(wifi.mLat);
				targetLongitude=Double.parseDouble(wifi.mLon);
				double jl=getdistance(mLat1, mLon1, targetLatitude, targetLongitude);
				double kilometre=jl/1000;
				// Example: 2350 m gives 2.35 and is shown as "2.35" with the kilometre suffix;
				// exactly 1000 m is not over 1 and stays in metres.
				if (kilometre>1) {
					 DecimalFormat df = new DecimalFormat("#.00");  
		             String kil = df.format(kilometre);  			
					distanleft.setText(kil+"公里");
				}else {
					// getdistance returns whole metres, so the text ends in ".0" and the replace
					// drops it: 850.0 becomes "850".
					String text=""+jl;
					text=text.replace(".0", "");
					distanleft.setText(text+"米");
					
				}
				
				iconleft.setImageDrawable(wifi.theImg);
				LinearLayout area=(LinearLayout)layout.findViewById(R.id.leftarea);
				// The listener keeps only the position and looks the entry up again when it is
				// clicked.
				area.setOnClickListener(new IvLeftListener(position));
			}
			
			// The right entry is optional; when it is null the right half stays blank and cannot
			// be clicked.
			wifi_right = (SearchMode)data.get(position).get("keyright");
		
			if (wifi_right != null) {
			    TextView nameright=(TextView)layout.findViewById(R.id.nameright);
				TextView distanright=(TextView)layout.findViewById(R.id.distanright);
				ImageView iconright=(ImageView)layout.findViewById(R.id.iconright);
				nameright.setText(wifi_right.name);	
				targetLatitude=Double.parseDouble(wifi_right.mLat);
				targetLongitude=Double.parseDouble(wifi_right.mLon);
				double jl=getdistance(mLat1, mLon1, targetLatitude, targetLongitude);
				
				double kilometre=jl/1000;
				
				// Shown like the left column: kilometres with two decimals over 1000 m, else metres.
				if (kilometre>1) {
					distanright.setText(new DecimalFormat("#.00").format(kilometre)+"公里");
				}else {
				String text=""+jl;
				text=text.replace(".0", "");
				distanright.setText(text+"米");
				}
				iconright.setImageDrawable(wifi_right.theImg);
				LinearLayout rightarea=(LinearLayout)layout.findViewById(R.id.rightarea);
				rightarea.setOnClickListener(new IvRightListener(position));
			}
			
		
			
			return layout;
		}
		
		/**
		 * Fills the left cell's name and distance text from the wifi field, so wifi must already
		 * hold the entry; unlike getView it sets no icon and no listener.
		 */
		private void setLeft(LinearLayout layout,int position){
			
		    TextView nameleft=(TextView)layout.findViewById(R.id.nameleft);
			TextView distanleft=(TextView)layout.findViewById(R.id.distanleft);
			ImageView iconView=(ImageView)layout.findViewById(R.id.iconleft);
			nameleft.setText(wifi.name);
			targetLatitude=Double.parseDouble(wifi.mLat);
			targetLongitude=Double.parseDouble(wifi.mLon);
			double jl=getdistance(mLat1, mLon1, targetLatitude, targetLongitude);
			double kilometre=jl/1000;
			if (kilometre>1) {
				DecimalFormat df = new DecimalFormat("#.00");  
	            String kil = df.format(kilometre);  
				distanleft.setText(kil+"公里");
			}else {
				String text=""+jl;
				text=text.replace(".0", "");
				distanleft.setText(text+"米");
				
			}
			
		}
		
		/**
		 * Fills the right cell's name and distance from the wifi field, using the same metre and
		 * kilometre rule.
		 */
		private void setRight(LinearLayout layout,int position){
			
			TextView nameright=(TextView)layout.findViewById(R.id.nameright);
			TextView distanright=(TextView)layout.findViewById(R.id.distanright);
			ImageView iconView=(ImageView)layout.findViewById(R.id.iconright);
			nameright.setText(wifi.name);	
			targetLatitude=Double.parseDouble(wifi.mLat);
			targetLongitude=Double.parseDouble(wifi.mLon);
			double jl=getdistance(mLat1, mLon1, targetLatitude, targetLongitude);
			double kilometre=jl/1000;
			if (kilometre>1) {
				DecimalFormat df = new DecimalFormat("#.00");  
	            String kil = df.format(kilometre);  
				distanright.setText(kil+"公里");
			}else {
				String text=""+jl;
				text=text.replace(".0", "");
				distanright.setText(text+"米");
				
			}
				
		}
	    
	    /**
	     * Opens the details screen for the left entry of the row at the captured position.
	     */
	    class IvLeftListener implements View.OnClickListener{
			
			private  int position;
		    IvLeftListener(int pos){
		        this.position = pos;
		    }   
		   
			@Override
			public void onClick(View v) {
			    
				// The row is fetched at click time rather than captured when the cell was drawn.
				HashMap<String,Object> map = data.get(position);
	        
				SearchMode	wifi=(SearchMode)map.get("keyleft");
			    						
				Intent i=new Intent(ctx,wifi_hotdetails.class);
				i.putExtra("hottype", wifi.hotspottype);
				i.putExtra("wifiid", wifi.id);
				// The user's position is sent as strings, like lat2 and lng2, which pass on the
				// entry's own coordinate strings unchanged.
				i.putExtra("lat1", String.valueOf(mLat1));
				i.putExtra("lng1", String.valueOf(mLon1));
				i.putExtra("lat2", wifi.mLat);
				i.putExtra("lng2", wifi.mLon);
				ctx.startActivity(i);
			}
		}
	    
	    class IvRightListener implements View.OnClickListener{
			
			private  int position;
		    IvRightListener(int pos){
		        this.position = pos;
		    }   
		    
			@Override
			public void onClick(View v) {
				HashMap<String,Object> map = data.get(position);
	        
				// Sends the same extras as the left listener, taken from the right entry.
				SearchMode	wifi=(SearchMode)map.get("keyright");
			    						
				Intent i=new Intent(ctx,wifi_hotdetails.class);
				i.putExtra("hottype", wifi.hotspottype);
				i.putExtra("wifiid", wifi.id);
				i.putExtra("lat1", String.valueOf(mLat1));
				i.putExtra("lng1", String.valueOf(mLon1));
				i.putExtra("lat2", wifi.mLat);
				i.putExtra("lng2", wifi.mLon);
				ctx.startActivity(i);
				
			}
		}
	    
	    /** 
	     * 角度的计算
	    * @param lat1
	    * @param lon1
	    * @param lat2
	    * @param lon2
	    * @return double
	    */

	    private double computeAzimuth(double lat1,double lon1,double lat2,double lon2){
	    	double azimuth = 0.0; 
	    	
	    	// Coordinates become integers in hundredths of an arcsecond (degrees × 360000,
	    	// rounded), so nearly equal points compare as equal; for example, 23.1317 becomes
	    	// 8327412.
	    	int ilat1 = (int) (0.50 + lat1 * 360000.0);  
	        int ilat2 = (int) (0.50 + lat2 * 360000.0);  
	        int ilon1 = (int) (0.50 + lon1 * 360000.0);  
	        int ilon2 = (int) (0.50 + lon2 * 360000.0);  
	    
	        lat1 = Math.toRadians(lat1);  
	        lon1 = Math.toRadians(lon1);  
	        lat2 = Math.toRadians(lat2);  
	        lon2 = Math.toRadians(lon2);  
	    
	        // Identical points give 0; on the same meridian the result is 0 going north and 180
	        // going south.
	        if ((ilat1 == ilat2) && (ilon1 == ilon2))  
	        {  
	            return azimuth;  
	        }  
	        else if (ilon1 == ilon2)  
	        {  
	            if (ilat1 > ilat2)  
	                azimuth = 180.0;  
	        }  
	        else  
	        {  
	            // c is the central angle between the points and A is the bearing from asin, which
	            // spans only -90 to 90, so the branches below move it into the right quadrant.
	            double c = Math.acos(Math.sin(lat2) * Math.sin(lat1) + Math.cos(lat2) * Math.cos(lat1) * Math.cos((lon2 - lon1)));  
	            double A = Math.asin(Math.cos(lat2) * Math.sin((lon2 - lon1)) / Math.sin(c));  
	            azimuth = Math.toDegrees(A);  
	            // North-east keeps A, both southward cases use 180 − A, and north-west adds 360 to
	            // the negative A, so −30 becomes 330; equal latitudes match no branch and keep A.
	            if((ilat2 > ilat1) && (ilon2 > ilon1))  
	            {}  
	            else if((ilat2 < ilat1) && (ilon2 < ilon1))  
	                azimuth = 180.0 - azimuth;  
	            else if((ilat2 < ilat1) && (ilon2 > ilon1))  
	                azimuth = 180.0 - azimuth;  
	            else if((ilat2 > ilat1) && (ilon2 < ilon1))  
	                azimuth += 360.0;  
	        }
			return azimuth;  
	  }

	    /** 
	     * 两点间的距离
	    * @param lat_a
	    * @param lng_a
	    * @param lat_b
	    * @param lng_b
	    * @return double
	    */

	    private double getdistance(double lat_a, double lng_a, double lat_b, double lng_b){
	        // Haversine formula on a sphere: a and b are the latitude and longitude differences in
	        // radians, and s is the central angle.
	        double radLat1 = (lat_a * Math.PI / 180.0);  
	        double radLat2 = (lat_b * Math.PI / 180.0);  
	        double a = radLat1 - radLat2;  
	        double b = (lng_a - lng_b) * Math.PI / 180.0;  
	        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)  
	                + Math.cos(radLat1) * Math.cos(radLat2)  
	                * Math.pow(Math.sin(b / 2), 2)));  
	        s = s * EARTH_RADIUS;  
	        // Math.round yields a long, and dividing it by the int 10000 is integer division, so
	        // the result is whole metres: 1234.5678 m becomes 12345678 and then 1234.
	        s = Math.round(s * 10000) / 10000;  
	        return  s;  
	    } 
	    
	    
	    
	
}
