/*
 * Checks under Robolectric that the generated R constants point at working resources. It confirms
 * that each id maps back to its own type and name, that layouts and menus inflate with the
 * expected views and items, that the hex keyboard produces the digits in order, and that the
 * manifest's application uses the app name, theme and icon. All tests share one themed context and
 * its Resources.
 */
package com.microchip.bluetoothsmartdiscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * Layout attributes that refer to the theme resolve only through a themed context, so
     * inflation runs against AppTheme rather than the bare application.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final Resources res = context.getResources();

    @Test
    public void everyConstantNamesAResourceOfItsTypeAndName() throws Exception {
        // Each nested class of R is a resource type, for example layout or id, and each public
        // static field holds an id of that type.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
                // R field names cannot contain dots while resource entry names can, so dots become
                // underscores before the names are compared.
                assertEquals(type.getSimpleName() + "/" + field.getName(), name.replace('.', '_'));
            }
        }
    }

    @Test
    public void everyLayoutInflatesWithTheViewsOfItsIds() {
        // Each row holds a layout, then the first and last id to look for in it; every id in that
        // numeric range must be found in that layout.
        int[][] layouts = {
            {R.layout.action_bar, R.id.toolbar_title, R.id.toolbar_title},
            {R.layout.activity_device_characteristic, R.id.textView, R.id.characteristic_uuid},
            {R.layout.gatt_services_characteristics, R.id.device_name, R.id.gatt_services_list},
            {R.layout.list_header, R.id.listHeader, R.id.listHeader},
            {R.layout.listitem_device, R.id.j_cell, R.id.imageView3},
            {R.layout.simple_expandable_list_item_3, R.id.text3, R.id.text3},
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        Map<Integer, View> views = new HashMap<>();
        for (int[] layout : layouts) {
            View root = inflater.inflate(layout[0], null);
            // The range walk covers ids not listed here, such as keyboard_view and
            // gatt_services_list, which are checked later.
            for (int id = layout[1]; id <= layout[2]; id++) {
                views.put(id, root.findViewById(id));
                // The entry name is the failure message, so a missing view is reported by name.
                assertNotNull(res.getResourceEntryName(id), views.get(id));
            }
        }
        // An id outside every range was never stored, so get returns null and the instanceof check
        // fails.
        assertTrue(views.get(R.id.keyboard_view) instanceof KeyboardView);
        assertTrue(views.get(R.id.gatt_services_list) instanceof ExpandableListView);
        ProgressBar progress = (ProgressBar) inflater.inflate(R.layout.actionbar_indeterminate_progress, null);
        assertTrue(progress.isIndeterminate());
    }

    @Test
    public void menusInflateWithTheirTitledItems() {
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.inflate(R.menu.gatt_services);
        popup.inflate(R.menu.main);
        Menu menu = popup.getMenu();
        // Both menus go into one popup, and the count is the four titled items plus refresh.
        assertEquals(5, menu.size());
        assertNotNull(menu.findItem(R.id.menu_refresh));
        int[][] titled = {
            {R.id.menu_connect, R.string.menu_connect},
            {R.id.menu_disconnect, R.string.menu_disconnect},
            {R.id.menu_scan, R.string.menu_scan},
            {R.id.menu_stop, R.string.menu_stop},
        };
        for (int[] item : titled) {
            assertEquals(res.getString(item[1]), menu.findItem(item[0]).getTitle().toString());
        }
    }

    @Test
    public void hexKeyboardTypesTheHexDigits() {
        StringBuilder typed = new StringBuilder();
        for (Keyboard.Key key : new Keyboard(context, R.xml.keyboard_hex).getKeys()) {
            // Only each key's first code is used, in the order the keyboard XML lists the keys.
            typed.append((char) key.codes[0]);
        }
        assertEquals("0123456789ABCDEF", typed.toString());
    }

    @Test
    public void manifestDeclaresTheApplicationAndUnknownIdsThrow() {
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals(res.getString(R.string.app_name), app.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.style.AppTheme, app.theme);
        assertEquals(R.mipmap.ic_launcher, app.icon);
        // This assumes that no string resource has the id one past unknown_service.
        assertThrows(Resources.NotFoundException.class, () -> res.getString(R.string.unknown_service + 1));
    }
}
