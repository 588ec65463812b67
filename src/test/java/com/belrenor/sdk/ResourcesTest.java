package com.belrenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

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
        Class<?>[] types = {R.id.class, R.drawable.class, R.layout.class, R.xml.class};
        for (Class<?> type : types) {
            for (Field field : ids(type)) {
                int id = field.getInt(null);
                String at = String.format("0x%08x ", id);
                assertEquals(at + field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(at + type.getSimpleName(), field.getName(), res.getResourceEntryName(id));
                assertEquals(at, "com.belrenor.sdk", res.getResourcePackageName(id));
            }
        }
    }

    @Test
    public void everyLayoutInflatesToAPlainRootView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        for (Field field : ids(R.layout.class)) {
            View root = inflater.inflate(field.getInt(null), null);
            assertNotNull(field.getName(), root);
            assertEquals(field.getName(), 0, ((ViewGroup) root).getChildCount());
        }
    }

    @Test
    public void everyDrawableIsABlankPlaceholder() throws Exception {
        for (Field field : ids(R.drawable.class)) {
            Drawable drawable = app.getDrawable(field.getInt(null));
            assertEquals(field.getName(), 0, ((ColorDrawable) drawable).getColor());
        }
    }

    @Test
    public void filePathsListTheDownloadFolders() throws Exception {
        List<String> entries = new ArrayList<>();
        XmlResourceParser parser = res.getXml(R.xml.sdm_file_paths);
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
