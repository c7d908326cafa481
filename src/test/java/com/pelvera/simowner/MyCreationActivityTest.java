/*
 * Tests the saved-pictures screen and the folder scan behind it. The test writes empty files into
 * the app's folder on external storage, then builds the screen or calls AppConfig.scanFolder
 * directly. The list lives in the static AppConfig.creations and scanning adds to it. That list is
 * cleared before every test so files found by one test do not show up in the next. Reading the
 * folder needs READ_EXTERNAL_STORAGE, and the permission test steps the grant through pause and
 * resume.
 */
package com.pelvera.simowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.pelvera.simowner.activity.MyCreationActivity;
import lib.app.base.util.AppConfig;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * The same folder that the editor saves into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);

    @Before
    public void emptyList() {
        // creations is static and scanning appends to it, so it would otherwise carry files over
        // from earlier tests.
        AppConfig.creations.clear();
    }

    /**
     * Empty files are enough because the screen lists paths, not image content.
     */
    private void save(String... names) throws Exception {
        folder.mkdirs();
        for (String name : names) {
            new File(folder, name).createNewFile();
        }
    }

    private static void grantRead() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void listsSavedPicturesNewestFirstAndBackCloses() throws Exception {
        save("20260101_100000.jpg", "20260102_100000.jpg");
        grantRead();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.lstList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The name that sorts later comes first in the list.
        assertEquals(new File(folder, "20260102_100000.jpg").getPath(), grid.getAdapter().getItem(0));
        assertEquals(2, grid.getAdapter().getCount());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPicturesShowsOnlyThePlaceholder() {
        grantRead();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // An empty folder hides the grid and shows only the placeholder.
        assertEquals(View.GONE, activity.findViewById(R.id.lstList).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noImg).getVisibility());
    }

    @Test
    public void asksForReadPermissionAndListsAfterTheGrant() throws Exception {
        save("20260101_100000.jpg");
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Without the grant the screen asks with request code 5 and shows the placeholder
        // meanwhile.
        assertEquals(5, asked.requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noImg).getVisibility());
        // A cancelled request and a denial are not asked again, not even on resume.
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        activity.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // The same request object is still the last one, so neither the empty answer, the denial
        // nor the resume asked again.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        grantRead();
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission dialog pauses the screen; it resumes when the dialog closes.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lstList).getVisibility());
        assertEquals(1, ((GridView) activity.findViewById(R.id.lstList)).getAdapter().getCount());
    }

    @Test
    public void scanTakesOnlyPictureFilesAndEmptyOrMissingFoldersAddNothing() throws Exception {
        // Only .jpg, .jpeg and .png names are taken, in any letter case. .txt and .gif are
        // skipped, and so is a directory named e.jpg.
        save("a.jpg", "b.JPEG", "c.png", "notes.txt", "d.gif");
        new File(folder, "e.jpg").mkdir();
        AppConfig.scanFolder(folder);
        String[] names = new String[AppConfig.creations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(AppConfig.creations.get(i)).getName();
        }
        // Sorted first because the test does not rely on scan order.
        Arrays.sort(names);
        assertEquals(Arrays.asList("a.jpg", "b.JPEG", "c.png"), Arrays.asList(names));
        // Scanning that empty directory and a path that does not exist both leave the list at 3
        // entries.
        AppConfig.scanFolder(new File(folder, "e.jpg"));
        AppConfig.scanFolder(new File(folder, "missing"));
        assertEquals(3, AppConfig.creations.size());
    }
}
