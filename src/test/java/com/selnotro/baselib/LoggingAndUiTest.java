/*
 * Robolectric tests for the base library's logging, view injection, text spans and shape
 * drawables, each checked through what Android or the file system shows afterwards. Log files are
 * read back from external storage under logs/, and logcat output is read through ShadowLog.
 * LogHelper's level and output switches are static, so the test that changes them restores the
 * defaults in a finally block.
 */
package com.selnotro.baselib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

// the app's generated R: its ids are constants (usable in annotations) and, through
// res/values/public.xml, equal to com.selnotro.network.R's non-final ones
import com.melrolio.b2b2c.reactNative.R;
import com.selnotro.anotation.view.InjectContentView;
import com.selnotro.anotation.view.InjectResource;
import com.selnotro.anotation.view.InjectView;
import com.selnotro.baselib.ioc.UIInjector;
import com.selnotro.baselib.util.MyLogger;
import com.selnotro.baselib.util.ShapeHelper;
import com.selnotro.baselib.util.TextStyleHelper;
import com.selnotro.logs.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** LogHelper and MyLogger, UIInjector / InjectorTools, TextStyleHelper and ShapeHelper. */
@RunWith(RobolectricTestRunner.class)
public class LoggingAndUiTest {

    /**
     * The annotation names the layout to inflate; the tests find its buttons and their labels
     * after injection.
     */
    @InjectContentView(id = R.layout.main)
    public static class InjectedActivity extends Activity {
        @InjectView(id = R.id.jsonGet)
        Button jsonGet;
        /**
         * The test expects this field to read "hello" after injection.
         */
        @InjectResource(str = "hello")
        String greeting;
        /**
         * Resolved from a resource id and compared with getString on the same id.
         */
        @InjectResource(id = android.R.string.ok)
        String ok;
        /**
         * Not annotated, so injection leaves it alone; it is the container the layout is put into.
         */
        LinearLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new LinearLayout(this);
            setContentView(root);
            // Runs after root is set as the content, so views inflated into root are also found
            // through the activity's findViewById, which the test relies on.
            UIInjector.injectView(this, root);
        }
    }

    @InjectContentView(id = R.layout.main)
    public static class InjectedPanel extends LinearLayout {
        @InjectView(id = R.id.filePost)
        Button filePost;

        public InjectedPanel(Context context) {
            super(context);
            // The one-argument form inflates into the view itself; the test sees a single child
            // holding the layout.
            UIInjector.injectView(this);
        }
    }

    @InjectContentView(id = R.layout.main)
    public static class InjectedFragment extends Fragment {
        @InjectView(id = R.id.jsonPost)
        Button jsonPost;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout content = new LinearLayout(getActivity());
            // The layout goes into content, which becomes the fragment's view, so
            // getView().findViewById reaches the injected button.
            UIInjector.injectView(this, content);
            return content;
        }
    }

    /**
     * A FragmentActivity is needed to host the support-library fragment.
     */
    public static class HostActivity extends FragmentActivity {
    }

    private static String read(String level) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "logs/" + level + ".log");
        // A missing file reads as an empty string, so absent output fails the contains checks
        // instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    // LogHelper, MyLogger
    @Test
    public void logHelperWritesEachLevelToLogcatAndItsOwnFile() throws Exception {
        LogHelper log = LogHelper.getInstance("LogTest");
        log.trace("t-msg");
        log.debug("d-msg");
        log.info("i-msg");
        log.warn("w-msg");
        // error also takes the throwable; its class and message end up in the error file.
        log.error("e-msg", new IllegalStateException("boom"));

        assertTrue(read("trace").contains("【LogTest-") && read("trace").contains("t-msg"));
        assertTrue(read("debug").contains("d-msg"));
        // Each level writes its own file: the info file must not contain the debug message.
        assertTrue(read("info").contains("i-msg") && !read("info").contains("d-msg"));
        assertTrue(read("warn").contains("w-msg"));
        assertTrue(read("error").contains("e-msg") && read("error").contains("IllegalStateException: boom"));

        // Logcat uses the name wrapped in 【】 as its tag, while the file entries contain 【LogTest-.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("【LogTest】");
        assertEquals(5, items.size());
        // trace maps to VERBOSE, and the five entries appear in call order.
        int[] levels = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], items.get(i).type);
        }
        assertTrue(items.get(2).msg.endsWith("i-msg"));
    }

    @Test
    public void logHelperLevelAndSwitchesFilterBothOutputs() throws Exception {
        LogHelper log = LogHelper.getInstance("LevelTest");
        try {
            // These are static settings shared by every LogHelper, hence the restore in finally.
            LogHelper.setLogLevel(Log.WARN);
            log.info("quiet");
            log.warn("loud");
            LogHelper.setIsConsoleRecord(false);
            LogHelper.setIsFileRecord(false);
            // With both outputs off this message goes nowhere, so only "loud" reaches logcat.
            log.error("silenced");
        } finally {
            LogHelper.setLogLevel(Log.VERBOSE);
            LogHelper.setIsConsoleRecord(true);
            LogHelper.setIsFileRecord(true);
        }
        assertFalse(read("info").contains("quiet"));
        assertTrue(read("warn").contains("loud"));
        assertFalse(read("error").contains("silenced"));
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("【LevelTest】");
        assertEquals(1, items.size());
        assertTrue(items.get(0).msg.endsWith("loud"));
    }

    @Test
    public void myLoggerWritesToLogcatUntilClosed() {
        MyLogger logger = MyLogger.getLogger("MyLoggerTest");
        logger.i("hello");
        logger.e("bad");
        // While the logger is closed nothing is logged, so w is dropped; reopening at the end
        // leaves the logger open.
        logger.closeLogger();
        logger.w("hidden");
        logger.openLogger();

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("MyLoggerTest");
        assertEquals(2, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        // Messages carry the calling source file name and end with " - " followed by the text.
        assertTrue(items.get(0).msg.contains("LoggingAndUiTest.java") && items.get(0).msg.endsWith(" - hello"));
        assertEquals(Log.ERROR, items.get(1).type);
    }

    @Test
    public void myLoggerAppendsRecordsToItsOwnFileUntilClosed() throws Exception {
        MyLogger logger = MyLogger.getLogger("Orders");
        logger.info("paid 128.50");
        logger.e("refund failed", new IllegalStateException("boom"));
        // Read before closing, so the later comparison proves nothing was written while the logger
        // was closed.
        String written = read("Orders");
        logger.closeLogger();
        logger.info("after close");
        logger.openLogger();

        // The first record is a timestamp of the form yyyy-MM-dd HH:mm:ss, a space and the
        // message, then a newline.
        assertTrue(written.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d paid 128\\.50\n.*"));
        int refund = written.indexOf("refund failed");
        // The stack trace text follows the message in the same file.
        assertTrue(refund > 0 && written.indexOf("IllegalStateException: boom", refund) > refund);
        assertEquals(written, read("Orders"));
    }

    // UIInjector / InjectorTools
    @Test
    public void injectsActivityCustomViewAndSupportFragment() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.jsonGet), activity.jsonGet);
        assertEquals("GET JSON", activity.jsonGet.getText().toString());
        // The layout's root, inflated into root, holds four children.
        assertEquals(4, ((ViewGroup) activity.root.getChildAt(0)).getChildCount());
        assertEquals("hello", activity.greeting);
        assertEquals(activity.getString(android.R.string.ok), activity.ok);

        InjectedPanel panel = new InjectedPanel(activity);
        assertEquals(1, panel.getChildCount());
        assertEquals("POST form", panel.filePost.getText().toString());

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        InjectedFragment fragment = new InjectedFragment();
        // Committed and then executed at once, so the fragment's view exists before the
        // assertions.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        assertSame(fragment.getView().findViewById(R.id.jsonPost), fragment.jsonPost);
        assertEquals("POST values", fragment.jsonPost.getText().toString());
    }

    // TextStyleHelper, ShapeHelper
    @Test
    public void textStyleSpansAndSearchHighlight() {
        TextStyleHelper helper = new TextStyleHelper("Hello World");
        // Ranges include the start and exclude the end: 0 to 5 covers "Hello" and the span ends at
        // 5.
        helper.setForegroundColorSpan(0, 5, Color.RED);
        helper.setUnderlineSpan(6, 11);
        helper.setStyleSpan(6, 12, Typeface.BOLD); // past the end: ignored
        // getSpannable returns live text: the blur added afterwards is visible on the same object.
        Spanned text = helper.getSpannable();
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.RED, colors[0].getForegroundColor());
        assertEquals(5, text.getSpanEnd(colors[0]));
        assertEquals(6, text.getSpanStart(text.getSpans(0, text.length(), UnderlineSpan.class)[0]));
        assertEquals(0, text.getSpans(0, text.length(), StyleSpan.class).length);
        helper.setBlurMaskSpan(0, 5);
        MaskFilterSpan[] masks = text.getSpans(0, 5, MaskFilterSpan.class);
        assertEquals(1, masks.length); // a second filter on the range would replace the blur
        assertTrue(masks[0].getMaskFilter() instanceof BlurMaskFilter);

        // The search ignores case: "WORLD" finds "World" at 6 to 11, which gets both bold and the
        // colour.
        Spanned found = TextStyleHelper.getBoldSpanString("Hello World", "WORLD", Color.BLUE);
        StyleSpan bold = found.getSpans(0, found.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(6, found.getSpanStart(bold));
        assertEquals(11, found.getSpanEnd(bold));
        assertEquals(Color.BLUE, found.getSpans(0, found.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // No match returns null rather than unstyled text.
        assertNull(TextStyleHelper.getBoldSpanString("Hello World", "moon", Color.BLUE));
    }

    @Test
    public void shapeDrawablesCarryRadiiColorAndSize() {
        GradientDrawable round = (GradientDrawable) ShapeHelper.getRadiusShape(8, Color.RED);
        // The radius applies to all corners, and the test pins the intrinsic width at 16.
        assertEquals(8f, round.getCornerRadius(), 0f);
        assertEquals(Color.RED, round.getColor().getDefaultColor());
        assertEquals(16, round.getIntrinsicWidth());

        GradientDrawable left = (GradientDrawable) ShapeHelper.getLeftRadiusShape(6, Color.GREEN, 2, Color.BLACK);
        // Radii come in top-left, top-right, bottom-right and bottom-left pairs, so only the left
        // corners are rounded here, and only the top two below.
        assertArrayEquals(new float[] {6, 6, 0, 0, 0, 0, 6, 6}, left.getCornerRadii(), 0f);
        GradientDrawable top = (GradientDrawable) ShapeHelper.getTopRadiusShape(6, Color.GREEN, 0, 0);
        assertArrayEquals(new float[] {6, 6, 6, 6, 0, 0, 0, 0}, top.getCornerRadii(), 0f);
        // The transparent drawable is a GradientDrawable filled with Color.TRANSPARENT.
        assertEquals(Color.TRANSPARENT,
                ((GradientDrawable) ShapeHelper.getTransparentDrawable()).getColor().getDefaultColor());
    }
}
