/*
 * Covers the download helper, gzip streams, distance on the globe and annotation-driven sorting.
 * The download test swaps in a DownloadManager shadow whose query cursor also answers the media
 * type column. It then drives completion by broadcasting ACTION_DOWNLOAD_COMPLETE and idling the
 * main looper, so the helper's receiver runs. The remaining tests are round trips or fixed-value
 * checks.
 */
package com.selnotro.baselib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;

import com.selnotro.anotation.db.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DownloadHelper, GzipHelper, MathHelper and SortHelper. */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {

    public static class Item {
        @Order
        private int rank;
        public String name;

        Item(int rank, String name) {
            this.rank = rank;
            this.name = name;
        }
    }

    /**
     * ShadowDownloadManager's cursor lacks the media_type column that the platform's has and
     * DownloadHelper reads; this adds it (as null: no type was set) and keeps the rest.
     */
    @Implements(DownloadManager.class)
    public static class ShadowDownloadManagerWithMediaType extends ShadowDownloadManager {
        /**
         * A column index the wrapped cursor is taken not to use, so requests for it can be told
         * apart from real columns.
         */
        private static final int MEDIA_TYPE = 100;

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getColumnIndexOrThrow(String column) {
                    // Only the media type column is remapped; every other name resolves as the
                    // shadow's own cursor does.
                    return DownloadManager.COLUMN_MEDIA_TYPE.equals(column) ? MEDIA_TYPE
                            : super.getColumnIndexOrThrow(column);
                }

                @Override
                public String getString(int column) {
                    // Reads of the added column give null; all other reads pass through unchanged.
                    return column == MEDIA_TYPE ? null : super.getString(column);
                }
            };
        }
    }

    // DownloadHelper
    @Test
    @Config(shadows = ShadowDownloadManagerWithMediaType.class)
    public void downloadReportsTheFinishedRowOnce() {
        Context context = RuntimeEnvironment.getApplication();
        final List<DownloadHelper.DownloadBean> done = new ArrayList<>();
        DownloadHelper.startDownload(context, "http://example.com/files/app.apk", "app.apk", done::add);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // One startDownload call enqueues exactly one request, titled with the given name.
        assertEquals(1, shadowOf(dm).getRequestCount());
        long id = 0; // ShadowDownloadManager numbers requests from 0, as the platform does
        assertEquals("app.apk", shadowOf(shadowOf(dm).getRequest(id)).getTitle().toString());

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        context.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        // The same completion is sent twice but must yield one report, because the second is
        // ignored.
        context.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, done.size());
        assertEquals("app.apk", done.get(0).title);
        // The description is supplied by the helper itself; the title and uri come from the
        // arguments.
        assertEquals("文件正在下载中", done.get(0).description);
        assertEquals("http://example.com/files/app.apk", done.get(0).uri);

        // Two downloads started together: the first completion keeps the receiver for the second.
        DownloadHelper.startDownload(context, "http://example.com/files/a.apk", "a.apk", done::add);
        DownloadHelper.startDownload(context, "http://example.com/files/b.apk", "b.apk", done::add);
        // Ids 1 and 2 follow on from the first download's 0.
        for (long next = 1; next <= 2; next++) {
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, next));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both completions are reported, in the order the downloads finished.
        assertEquals(3, done.size());
        assertEquals("a.apk b.apk", done.get(1).title + " " + done.get(2).title);
    }

    // GzipHelper
    @Test
    public void gzipRoundTrip() throws Exception {
        // Repeating mixed multi-byte and ASCII text 200 times gives a sizeable input, and the
        // round trip must give back the same bytes.
        byte[] text = "你好 gzip, gzip, gzip!".repeat(200).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // compress writes into one stream, and decompress reads that stream's bytes back.
        GzipHelper.compress(new ByteArrayInputStream(text), packed);
        ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
        GzipHelper.decompress(new ByteArrayInputStream(packed.toByteArray()), unpacked);
        assertArrayEquals(text, unpacked.toByteArray());
    }

    // MathHelper
    @Test
    public void distanceBeijingShanghaiInKm() {
        // Beijing 39.9042 N 116.4074 E, Shanghai 31.2304 N 121.4737 E
        assertEquals(1068, MathHelper.getDistance(39.9042, 31.2304, 116.4074, 121.4737), 5);
        // Arguments go latitudes first, then longitudes; the same point given twice must give 0
        // within 1e-9.
        assertEquals(0, MathHelper.getDistance(31.2304, 31.2304, 121.4737, 121.4737), 1e-9);
    }

    // SortHelper
    @Test
    public void sortsByOrderFieldUpAndDown() {
        ArrayList<Item> items = new ArrayList<>(Arrays.asList(new Item(2, "b"), new Item(3, "c"), new Item(1, "a")));
        // Both sorts reorder the list in place, the second undoing the first: ranks 1, 2, 3, then
        // 3, 2, 1.
        SortHelper.sortASC(items);
        assertEquals("abc", items.get(0).name + items.get(1).name + items.get(2).name);
        SortHelper.sortDESC(items);
        assertEquals("cba", items.get(0).name + items.get(1).name + items.get(2).name);
    }
}
