package com.dradalin.wifi.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SearchMode implements Serializable,Comparable {

		public String id;////热点ID
		public String name;////热点名称
		public String address;////地址
		public String call;///电话
		public String reviewqty;///评论数
		public int distance;///距离
		public String introduce;
		public String icon;
		public Drawable theImg;
		public String nature;////热点性质
		public String sharelimit;////分享限制
		public String hotspottype;/////热点类型
		
		///百度
		public double mLat1 = 39.90923; // 纬度  
        /**
         * Both coordinate pairs start with the same default values, stored as doubles here and as
         * strings below.
         */
        public double mLon1 = 116.357428; // 经度
        
    	///谷歌
        public String mLat="39.90923";
        public String mLon="116.357428";

        
		/**
		 * Sorts nearest first: 300 m against 500 m gives 300 - 500 = -200. An argument that is not a
		 * SearchMode throws ClassCastException.
		 */
		@Override
		public int compareTo(Object another) {
	  		SearchMode mMode=(SearchMode) another;
		    return this.distance - mMode.distance;    //返回负数表示当前对象小
		}
	
}
