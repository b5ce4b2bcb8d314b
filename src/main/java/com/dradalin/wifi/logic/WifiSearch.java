/*
 * Fetches hotspot lists from the server and turns them into SearchMode lists. Each public method
 * sends a GET request through BaseAuthenicationHttpClient to an endpoint under
 * HttpLogiclAccessor.HOST_URL and parses the reply as a JSON object. Only when the reply's
 * "return" field is the string "1" does it read the "content" array into new SearchMode objects.
 * Any other reply, a missing field or any exception ends with the list built so far, which is
 * empty unless the failure came part way through the array. The location searches also set each
 * item's distance from the caller with getdistance, and both getwifisearch overloads add an icon
 * drawable and sort the result.
 */
package com.dradalin.wifi.logic;

import com.dradalin.wifi.util.HttpLogiclAccessor;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dradalin.wifi.R;
import com.dradalin.wifi.model.SearchMode;
import com.dradalin.wifi.util.BaseAuthenicationHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近WIFI网络搜索
 */
public class WifiSearch
{
    /** 赤道半径 */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Requests the shares for one IMEI and keeps only id, name and two more fields: the server's
     * "states" value is stored in hotspottype and "reason" in icon, so code reading these fields
     * must know which method filled them.
     */
    public static ArrayList<SearchMode> getwifimyshare_map(Context cxt,
            String imei)
    {
        ArrayList<SearchMode> entity = new ArrayList<SearchMode>();
        try
        {

            Map<String, String> params = new HashMap<String, String>();
            params.put("imei", imei);

            String url = HttpLogiclAccessor.HOST_URL + "s_newwifi_getmyshare_map.php";

            String json = BaseAuthenicationHttpClient.sendGetRequestJson(cxt,
                    url, params, "UTF-8");
            JSONObject ret = new JSONObject(json);
            if (ret.getString("return").equals("1"))
            {
                JSONArray jo = ret.getJSONArray("content");
                // An empty array and a return code other than "1" both produce the same empty
                // list, so callers cannot tell the two cases apart.
                if (jo.length() == 0)
                {
                    return entity;
                }
                else
                {

                    for (int i = 0; i < jo.length(); i++)
                    {
                        SearchMode sear = new SearchMode();

                        JSONObject ob = jo.getJSONObject(i);

                        sear.id = ob.getString("id");
                        sear.name = ob.getString("name");
                        sear.hotspottype = ob.getString("states");
                        sear.icon = ob.getString("reason");

                        entity.add(sear);
                    }
                    return entity;

                }
            }
            else
            {
                return entity;
            }
        }
        catch (Exception e)
        {
            // The exception is only printed, and the method still returns entity with any items
            // added before the failure.
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Requests the same IMEI's shares but reads the full record, remapping server fields: "pwd"
     * goes to call, "mac" to icon, "ssid" to nature and "floor" to hotspottype. No id or distance
     * is set.
     */
    public static ArrayList<SearchMode> getwifimyshare(Context cxt, String imei)
    {
        ArrayList<SearchMode> entity = new ArrayList<SearchMode>();
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("imei", imei);
            String url = HttpLogiclAccessor.HOST_URL + "s_newwifi_getmyshare.php";
            String json = BaseAuthenicationHttpClient.sendGetRequestJson(cxt,
                    url, params, "UTF-8");
            JSONObject ret = new JSONObject(json);
            if (ret.getString("return").equals("1"))
            {
                JSONArray jo = ret.getJSONArray("content");
                if (jo.length() == 0)
                {
                    return entity;
                }
                else
                {

                    for (int i = 0; i < jo.length(); i++)
                    {
                        SearchMode sear = new SearchMode();

                        JSONObject ob = jo.getJSONObject(i);
                        System.out.println(ob.getString("name") + "34");
                        sear.name = ob.getString("name");
                        sear.address = ob.getString("address");
                        sear.mLat = ob.getString("ba_latitude");
                        sear.mLon = ob.getString("ba_longitude");
                        sear.call = ob.getString("pwd");
                        sear.icon = ob.getString("mac");
                        sear.nature = ob.getString("ssid");
                        sear.hotspottype = ob.getString("floor");

                        entity.add(sear);
                    }
                    return entity;

                }
            }
            else
            {
                return entity;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Searches for shares near lat/lng and passes pagesize and range through unchanged as query
     * parameters. All four arguments are strings, and lat and lng must also parse as doubles
     * because each item's distance is computed from them.
     */
    public static ArrayList<SearchMode> getwifishare(Context cxt, String lat,
            String lng, String pagesize, String range)
    {
        ArrayList<SearchMode> entity = new ArrayList<SearchMode>();
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pagesize", pagesize);
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("range", range);

            String url = HttpLogiclAccessor.HOST_URL + "s_newwifi_getshare.php";
            String json = BaseAuthenicationHttpClient.sendGetRequestJson(cxt,
                    url, params, "UTF-8");
            JSONObject ret = new JSONObject(json);
            if (ret.getString("return").equals("1"))
            {
                JSONArray jo = ret.getJSONArray("content");
                if (jo.length() == 0)
                {
                    return entity;
                }
                else
                {
                    for (int i = 0; i < jo.length(); i++)
                    {
                        SearchMode sear = new SearchMode();

                        JSONObject ob = jo.getJSONObject(i);
                        System.out.println(ob.getString("name") + "34");
                        sear.name = ob.getString("name");
                        sear.address = ob.getString("address");
                        sear.mLat = ob.getString("ba_latitude");
                        sear.mLon = ob.getString("ba_longitude");
                        sear.call = ob.getString("pwd");
                        sear.icon = ob.getString("mac");
                        sear.nature = ob.getString("ssid");
                        sear.hotspottype = ob.getString("floor");
                        // The caller's position and the item's coordinates are parsed on every
                        // pass. A non-numeric value throws NumberFormatException, which lands in
                        // the catch, so only the items already added are returned. getdistance
                        // already yields whole metres, so the int cast keeps the full value.
                        sear.distance = (int) getdistance(Double
                                .parseDouble(lat), Double.parseDouble(lng),
                                Double.parseDouble(ob.getString("ba_latitude")),
                                Double.parseDouble(ob.getString("ba_longitude")));
                        entity.add(sear);
                    }
                    return entity;
                }
            }
            else
            {
                return entity;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Looks up a drawable resource named after the icon value plus "_big" in the app package; for
     * example, icon "cafe" resolves "cafe_big". getIdentifier returns 0 when no such resource
     * exists, and in that case the code falls back to R.drawable.shop, so an unknown icon name
     * still yields an image.
     */
    private static Drawable getIconImage(String iconname, Context ctx)
    {
        Drawable image;
        Resources res = ctx.getResources();
        int id = res.getIdentifier(iconname + "_big", "drawable",
                "com.dradalin.wifi");
        if (id == 0)
        {
            image = ctx.getResources().getDrawable(R.drawable.shop);
        }
        else
        {
            image = ctx.getResources().getDrawable(id);
        }
        return image;
    }

    /**
     * Searches for hotspots near lat/lng with the range fixed at "0.55", so the caller cannot
     * choose it, unlike in getwifishare. Each item gets its distance and icon drawable, and the
     * list is sorted with SearchMode's own ordering before it is returned.
     */
    public static ArrayList<SearchMode> getwifisearch(Context cxt, String lat,
            String lng, String pagesize)
    {
        ArrayList<SearchMode> entity = new ArrayList<SearchMode>();
        try
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pagesize", pagesize);
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("range", "0.55");

            String url = HttpLogiclAccessor.HOST_URL + "getwifi.php";
            String json = BaseAuthenicationHttpClient.sendGetRequestJson(cxt,
                    url, params, "UTF-8");
            JSONObject ret = new JSONObject(json);
            if (ret.getString("return").equals("1"))
            {
                JSONArray jo = ret.getJSONArray("content");
                if (jo.length() == 0)
                {
                    return entity;
                }
                else
                {
                    for (int i = 0; i < jo.length(); i++)
                    {
                        SearchMode sear = new SearchMode();

                        JSONObject ob = jo.getJSONObject(i);

                        sear.id = ob.getString("id");
                        sear.name = ob.getString("name");
                        sear.address = ob.getString("address");
                        sear.mLat = ob.getString("ba_latitude");
                        sear.mLon = ob.getString("ba_longitude");
                        // The server's "phone" field is kept in call, and reviewqty is read only
                        // by this overload.
                        sear.call = ob.getString("phone");
                        sear.icon = ob.getString("icon");
                        sear.sharelimit = ob.getString("sharelimit");
                        sear.hotspottype = ob.getString("hotspottype");
                        sear.reviewqty = ob.getString("reviewqty");
                        sear.nature = ob.getString("nature");

                        sear.distance = (int) getdistance(Double
                                .parseDouble(lat), Double.parseDouble(lng),
                                Double.parseDouble(ob.getString("ba_latitude")),
                                Double.parseDouble(ob.getString("ba_longitude")));

                        sear.theImg = getIconImage(sear.icon, cxt);
                        entity.add(sear);
                    }
                    // Collections.sort relies on SearchMode being Comparable, and the order is
                    // defined there. Sorting happens only on a non-empty list that was fully
                    // parsed.
                    Collections.sort(entity);
                    return entity;
                }
            }
            else
            {
                return entity;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Overload in which the caller builds the whole query map. lat and lng are not added to the
     * request here and serve only to compute each item's distance. It reads the same fields as the
     * other overload except reviewqty.
     */
    public static ArrayList<SearchMode> getwifisearch(Context cxt,
            Map<String, String> params, String lat, String lng)
    {
        ArrayList<SearchMode> entity = new ArrayList<SearchMode>();
        try
        {
            String url = HttpLogiclAccessor.HOST_URL + "getwifi.php";
            String json = BaseAuthenicationHttpClient.sendGetRequestJson(cxt,
                    url, params, "UTF-8");
            // Logs the raw reply before parsing, so a reply that is not JSON shows up in the log
            // before JSONObject throws.
            Log.i("sss",json);
            JSONObject ret = new JSONObject(json);
            if (ret.getString("return").equals("1"))
            {
                JSONArray jo = ret.getJSONArray("content");
                if (jo.length() == 0)
                {
                    return entity;

                }
                else
                {
                    for (int i = 0; i < jo.length(); i++)
                    {
                        SearchMode sear = new SearchMode();

                        JSONObject ob = jo.getJSONObject(i);

                        sear.id = ob.getString("id");
                        sear.name = ob.getString("name");
                        sear.address = ob.getString("address");
                        sear.mLat = ob.getString("ba_latitude");
                        sear.mLon = ob.getString("ba_longitude");
                        sear.call = ob.getString("phone");
                        sear.icon = ob.getString("icon");
                        sear.sharelimit = ob.getString("sharelimit");
                        sear.hotspottype = ob.getString("hotspottype");
                        sear.nature = ob.getString("nature");

                        sear.distance = (int) getdistance(Double
                                .parseDouble(lat), Double.parseDouble(lng),
                                Double.parseDouble(ob.getString("ba_latitude")),
                                Double.parseDouble(ob.getString("ba_longitude")));

                        sear.theImg = getIconImage(sear.icon, cxt);

                        entity.add(sear);
                    }
                    Collections.sort(entity);
                    return entity;
                }
            }
            else
            {
                return entity;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("wf", e.toString());
        }
        return entity;
    }

    /**
     * Computes the great-circle distance in metres by the haversine formula. Here a and b are the
     * latitude and longitude differences in radians, and s is first the central angle and is then
     * scaled by EARTH_RADIUS. Example: from (0,0) to (0,1), b = 0.0174533, the central angle is
     * 0.0174533, and s is about 111319.49 m.
     */
    private static double getdistance(double lat_a, double lng_a,
            double lat_b, double lng_b)
    {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long and 10000 is an int, so this is integer division and the
        // result is whole metres: 111319.49 becomes 1113194908 / 10000 = 111319.
        s = Math.round(s * 10000) / 10000;
        return s;
    }
}
