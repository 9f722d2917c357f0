// Stand-in for the AMap keyword POI search (not to be had). It searches the POI data file
// assets/amap_pois.json: places whose title or address holds the keyword, in the city given by
// its code or name (any city when empty), within the bound when one is set; one page of them.
// The answer comes on the main thread with code 0, or 27 when the file can't be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        final String query;
        final String city;
        int pageSize = 20;
        int pageNum;

        /** category is not used by this stand-in. */
        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 0;
                try (Reader in = new InputStreamReader(context.getAssets().open("amap_pois.json"), StandardCharsets.UTF_8)) {
                    List<PoiItem> found = new ArrayList<>();
                    for (PoiItem poi : new Gson().fromJson(in, PoiItem[].class)) {
                        if (matches(poi)) {
                            found.add(poi);
                        }
                    }
                    int from = Math.min(query.pageNum * query.pageSize, found.size());
                    result = new PoiResult(found.subList(from, Math.min(from + query.pageSize, found.size())));
                } catch (Exception e) {
                    code = 27;
                }
                final PoiResult answer = result;
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean matches(PoiItem poi) {
        // Matching is a plain case-sensitive substring test of the title or address, not the AMap
        // service's own keyword search and ranking, so the found places keep the file's order.
        boolean keyword = contains(poi.getTitle(), query.query) || contains(poi.getSnippet(), query.query);
        boolean city = query.city.isEmpty() || query.city.equals(poi.getCityCode()) || query.city.equals(poi.getCityName());
        return keyword && city && (bound == null || within(poi.getLatLonPoint()));
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private boolean within(LatLonPoint point) {
        if (point == null) {
            return false;
        }
        double dLat = Math.toRadians(point.getLatitude() - bound.center.getLatitude());
        double dLng = Math.toRadians(point.getLongitude() - bound.center.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(bound.center.getLatitude()))
                * Math.cos(Math.toRadians(point.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= bound.radius;
    }
}
