// Stand-in for AMap's POI keyword search: instead of AMap's cloud service it filters the bundled
// classpath file /amap/poi.tsv by keyword and city, pages the matches and answers on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers keyword searches from the bundled /amap/poi.tsv instead of AMap's online search. It
 * keeps rows whose title contains the keyword and whose city or province contains the city, then
 * posts one page to the listener.
 */
public class PoiSearch {
    private static final String DATA_FILE = "/amap/poi.tsv";
    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1900;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The category is stored but never used when matching, while AMap filters results by it.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 1-based: 1 is the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches now, then delivers onPoiSearched(result, 1000) or (null, 1900) on the main looper. */
    public void searchPOIAsyn() {
        List<PoiItem> all;
        try {
            // Reading and filtering run on the calling thread, and only the delivery is posted.
            // AMap's asynchronous search does its work off the caller's thread.
            all = readAll();
        } catch (IOException e) {
            all = null;
        }
        final PoiResult result = all == null ? null : new PoiResult(page(filter(all)));
        final int code = all == null ? CODE_FAILED : CODE_OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    private List<PoiItem> filter(List<PoiItem> all) {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        String city = query.city == null ? "" : query.city.trim();
        List<PoiItem> matches = new ArrayList<>();
        for (PoiItem item : all) {
            if (!item.getTitle().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (!city.isEmpty()
                    && !item.getCityName().contains(city)
                    && !item.getProvinceName().contains(city)) {
                continue;
            }
            matches.add(item);
        }
        return matches;
    }

    private ArrayList<PoiItem> page(List<PoiItem> matches) {
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int num = Math.max(query.pageNum, 1);
        long from = (long) (num - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        if (from < matches.size()) {
            int to = (int) Math.min(from + size, matches.size());
            page.addAll(matches.subList((int) from, to));
        }
        return page;
    }

    /** Reads every well-formed POI line; columns: title, address, province, city, district, lat, lon. */
    private static List<PoiItem> readAll() throws IOException {
        InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IOException("missing resource " + DATA_FILE);
        }
        List<PoiItem> items = new ArrayList<>();
        try (BufferedReader reader =
                new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t");
                if (cols.length < 7) {
                    continue;
                }
                try {
                    LatLonPoint point = new LatLonPoint(
                            Double.parseDouble(cols[5].trim()), Double.parseDouble(cols[6].trim()));
                    items.add(new PoiItem(point, cols[0], cols[1], cols[2], cols[3], cols[4]));
                } catch (NumberFormatException e) {
                    // skip a malformed line
                }
            }
        }
        return items;
    }
}
