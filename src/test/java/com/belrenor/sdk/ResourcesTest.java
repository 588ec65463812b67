/*
 * Checks the SDK's generated resource table under Robolectric by reading every declared id back
 * through the Android resource system. It also checks that strings format, hex-named colours match
 * their names, dimension series grow, dialog and text styles apply their attributes, layouts and
 * drawables load, and the file-provider XML lists the expected entries. Each test reads the shared
 * application resources and walks R's nested classes by reflection, so adding or removing a
 * resource changes the fixed counts asserted here.
 */
package com.belrenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /**
     * Keeps only fields of type int, so array-typed fields in a nested class are skipped. The JVM
     * does not guarantee the order of getDeclaredFields, so no test relies on that order.
     */
    private static List<Field> ids(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() == int.class) {
                fields.add(field);
            }
        }
        return fields;
    }

    @Test
    public void everyIdResolvesToItsTypeAndName() throws Exception {
        Class<?>[] types = R.class.getDeclaredClasses();
        // Fails fast if a resource type is added or removed, before the per-field checks run.
        assertEquals(8, types.length);
        int count = 0;
        for (Class<?> type : types) {
            for (Field field : ids(type)) {
                int id = field.getInt(null);
                count++;
                // Prefixes each failure message with the id as eight hex digits, so a mismatch
                // shows which id was wrong.
                String at = String.format("0x%08x ", id);
                assertEquals(at + field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(at + type.getSimpleName(), field.getName(), res.getResourceEntryName(id));
                assertEquals(at, "com.belrenor.sdk", res.getResourcePackageName(id));
            }
        }
        // Total number of int fields across all nested classes, which guards against resources
        // silently disappearing.
        assertEquals(739, count);
    }

    @Test
    public void everyTextReadsAndFormatsItsValues() throws Exception {
        // One matcher is reused through reset for every string. Only the first %d or %s found
        // decides which argument is passed.
        Matcher format = Pattern.compile("%([ds])").matcher("");
        int formatted = 0;
        for (Field field : ids(R.string.class)) {
            String text = res.getString(field.getInt(null));
            // A string that is empty or equal to its own field name counts as unresolved.
            assertFalse(field.getName(), text.isEmpty() || text.equals(field.getName()));
            if (format.reset(text).find()) {
                Object value = format.group(1).equals("d") ? 42 : "Belrenor";
                String shown = res.getString(field.getInt(null), value);
                // A leftover percent sign means a second placeholder got no value, or the
                // placeholder was not one the format call understood.
                assertTrue(field.getName() + ": " + shown, shown.contains(value.toString()) && !shown.contains("%"));
                formatted++;
            }
        }
        assertEquals(15, formatted);
    }

    @Test
    public void hexNamedColoursAreTheirNamesValue() throws Exception {
        Matcher hex = Pattern.compile("_([0-9a-f]{6}|[0-9a-f]{8})$").matcher("");
        int named = 0;
        for (Field field : ids(R.color.class)) {
            if (hex.reset(field.getName()).find()) {
                // A six-digit suffix gets an opaque alpha prefix; an eight-digit suffix already
                // carries its alpha.
                String digits = hex.group(1).length() == 6 ? "ff" + hex.group(1) : hex.group(1);
                // The value is parsed as a long and then narrowed, because eight hex digits can
                // exceed the int range. For example, sdm_color_999999 becomes ff999999, which is
                // 4288256409 as a long and -6710887 as an int, the same value getColor returns for
                // an opaque colour.
                assertEquals(field.getName(), (int) Long.parseLong(digits, 16), app.getColor(field.getInt(null)));
                named++;
            }
        }
        assertEquals(11, named);
    }

    @Test
    public void rankedDimensionsKeepTheirOrder() throws Exception {
        // Each row lists suffixes from smallest to largest. The empty suffix stands for the base
        // name itself.
        String[][] ranks = {{"_xs", "_s", "", "_l"}, {"_small", "_middle", "_large"}, {"_normal", "_large"}};
        int groups = 0;
        for (Field field : ids(R.dimen.class)) {
            for (String[] rank : ranks) {
                String top = rank[rank.length - 1];
                // Only the largest member of a series starts a check, so each series is visited
                // once per matching row. A name ending in _large matches the top of both the
                // second and third rows.
                if (!field.getName().endsWith(top)) {
                    continue;
                }
                // For example, a name such as foo_l gives base foo, and the lookups are foo_xs,
                // foo_s, foo and foo_l.
                String base = field.getName().substring(0, field.getName().length() - top.length());
                List<Float> sizes = new ArrayList<>();
                for (String suffix : rank) {
                    int id = res.getIdentifier(base + suffix, "dimen", "com.belrenor.sdk");
                    // getIdentifier returns 0 for a name that does not exist, so missing sizes are
                    // skipped rather than failing the test.
                    if (id != 0) {
                        sizes.add(res.getDimension(id));
                    }
                }
                for (int i = 1; i < sizes.size(); i++) {
                    assertTrue(base + " " + sizes, sizes.get(i - 1) < sizes.get(i));
                }
                // A series counts only when at least two of its sizes exist to compare.
                groups += sizes.size() > 1 ? 1 : 0;
            }
        }
        assertEquals(5, groups);
    }

    @Test
    public void dialogThemesGiveWindowsWithoutTitle() {
        int[] themes = {R.style.sdm_system_dialog, R.style.sdm_myoffer_feedback_dialog,
                R.style.sdm_style_full_screen_translucent_dialog, R.style.sdm_myoffer_half_screen,
                R.style.sdm_myoffer_half_screen_fit_by_o};
        for (int theme : themes) {
            Window window = new Dialog(app, theme).getWindow();
            // Building the decor view is when the theme's window flags, such as no-title, become
            // window features.
            window.getDecorView();
            assertTrue(res.getResourceEntryName(theme), window.hasFeature(Window.FEATURE_NO_TITLE));
        }
        int[] translucent = {android.R.attr.windowIsTranslucent};
        // The defaults are chosen against each assertion, so both checks pass only if the style
        // sets windowIsTranslucent explicitly.
        assertTrue(app.obtainStyledAttributes(R.style.sdm_myoffer_half_screen, translucent).getBoolean(0, false));
        assertFalse(app.obtainStyledAttributes(R.style.sdm_myoffer_half_screen_fit_by_o, translucent).getBoolean(0, true));
    }

    @Test
    public void textStylesGiveTheirAttributes() {
        TextView single = new TextView(app, null, 0, R.style.sdm_myoffer_single_line);
        assertEquals(1, single.getMaxLines());
        assertTrue(single.getIncludeFontPadding());
        TextView bare = new TextView(app, null, 0, R.style.sdm_myoffer_single_line_nofontpadding);
        assertEquals(1, bare.getMaxLines());
        assertFalse(bare.getIncludeFontPadding());
        TextView title = new TextView(app, null, 0, R.style.sdm_myoffer_feedback_title);
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        TextView reason = new TextView(app, null, 0, R.style.sdm_myoffer_feedback_textview_style);
        TextView reasonLand = new TextView(app, null, 0, R.style.sdm_myoffer_feedback_textview_style_land);
        assertEquals(Gravity.CENTER, reasonLand.getGravity());
        assertTrue(reasonLand.getTextSize() < reason.getTextSize());
        TextView privacy = new TextView(app, null, 0, R.style.sdm_myoffer_banner_privacy_text_style);
        assertEquals(app.getColor(R.color.sdm_color_999999), privacy.getCurrentTextColor());
        ImageView close = new ImageView(app, null, 0, R.style.sdm_myoffer_banner_close_view);
        assertNotNull(close.getDrawable());
    }

    @Test
    public void everyLayoutInflatesToAPlainRootView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        for (Field field : ids(R.layout.class)) {
            View root = inflater.inflate(field.getInt(null), null);
            assertNotNull(field.getName(), root);
            // The cast throws if a layout's root is not a ViewGroup, so this asserts both the root
            // type and that it has no children.
            assertEquals(field.getName(), 0, ((ViewGroup) root).getChildCount());
        }
    }

    @Test
    public void everyDrawableIsABlankPlaceholder() throws Exception {
        for (Field field : ids(R.drawable.class)) {
            // The cast throws for any drawable that is not a ColorDrawable, and a colour of 0 is
            // fully transparent.
            assertEquals(field.getName(), 0, ((ColorDrawable) app.getDrawable(field.getInt(null))).getColor());
        }
    }

    @Test
    public void filePathsListTheDownloadFolders() throws Exception {
        List<String> entries = new ArrayList<>();
        XmlResourceParser parser = res.getXml(R.xml.sdm_file_paths);
        // Entries are collected in document order. The root paths tag has no name or path
        // attribute, so it is recorded with two nulls.
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlResourceParser.START_TAG) {
                entries.add(parser.getName() + " " + parser.getAttributeValue(null, "name")
                        + " " + parser.getAttributeValue(null, "path"));
            }
        }
        assertEquals(List.of("paths null null",
                "external-files-path sdm_download Download/",
                "files-path sdm_download_internal Download/"), entries);
    }
}
