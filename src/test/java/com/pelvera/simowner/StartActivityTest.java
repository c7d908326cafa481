package com.pelvera.simowner;

import static com.pelvera.simowner.TestSupport.idle;
import static com.pelvera.simowner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import catalog.CatalogServer;
import com.ncorti.slidetoact.SlideToActView;
import com.pelvera.simowner.activity.BackActivity;
import com.pelvera.simowner.activity.ImageGrid;
import com.pelvera.simowner.activity.MyCreationActivity;
import com.pelvera.simowner.activity.StartActivity;
import lib.app.base.data.PrefsStore;
import lib.app.base.util.AppConfig;
import lib.app.base.util.HttpHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private CatalogServer server;
    private final PrefsStore store = PrefsStore.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static GridView grid(StartActivity activity) {
        return activity.findViewById(R.id.grid_More_Apps);
    }

    private void cache(String json, int hoursAgo) {
        store.putString("splash1_json", json);
        store.putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
    }

    @Test
    public void fetchesCachesAndShowsCatalogueAndATapOpensTheWrappedLink() throws Exception {
        final StartActivity activity = start();
        waitFor(() -> grid(activity).getAdapter() != null);
        assertEquals(4, grid(activity).getAdapter().getCount());
        assertEquals("market://details?id=example.camera.app", AppConfig.acLink);
        assertTrue(store.getString("splash1_json").contains("Sticker Studio"));
        waitFor(() -> ((ImageView) ((ViewGroup) grid(activity).getChildAt(0)).getChildAt(0)).getDrawable() != null);

        grid(activity).performItemClick(null, 5, 5);
        assertEquals("market://details?id=example.blender", shadowOf(activity).getNextStartedActivity().getDataString());

        server.stop();
        assertEquals(4, grid(start()).getAdapter().getCount());
    }

    @Test
    public void cacheYoungerThanSixHoursIsShownAndAnOlderOneFetchedAgain() throws Exception {
        String oneApp = "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"l\",\"icon\":\"i.png\"}]}";
        cache(oneApp, 5);
        assertEquals(1, grid(start()).getAdapter().getCount());

        cache(oneApp, 6);
        final StartActivity stale = start();
        waitFor(() -> grid(stale).getAdapter() != null && grid(stale).getAdapter().getCount() == 4);
    }

    @Test
    public void emptyDataFetchesAgainAndMissingDataShowsNoGrid() throws Exception {
        cache("{\"data\":[]}", 0);
        final StartActivity empty = start();
        waitFor(() -> grid(empty).getAdapter() != null && grid(empty).getAdapter().getCount() == 4);

        cache("{\"ac_link\":\"market://details?id=cached.camera\"}", 0);
        assertNull(grid(start()).getAdapter());
        assertEquals("market://details?id=cached.camera", AppConfig.acLink);
    }

    @Test
    public void anEmptyListFromTheServerIsFetchedOnce() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "catalog");
        File list = new File(data, "main_11/" + AppConfig.appCode);
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "{\"data\":[]}".getBytes());
        server.stop();
        server = new CatalogServer(data, 0);
        server.start();
        AppConfig.serverUrl = server.url();
        final StartActivity activity = start();
        waitFor(() -> store.getString("splash1_json").equals("{\"data\":[]}"));
        // A second fetch would now take the full list.
        Files.copy(new File("stubs/catalog/data/main_11/" + AppConfig.appCode).toPath(), list.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Thread.sleep(500);
        idle();
        assertNull(grid(activity).getAdapter());
    }

    @Test
    public void failingServerReportsFailure() {
        final int[] failure = {0};
        HttpHelper.ResponseCallback callback = new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(int code, String body) {
                failure[0] = code;
            }

            @Override
            public void onFailure(int code, String body) {
                failure[0] = code;
            }
        };
        HttpHelper.request("", "main_11/unknown", false, callback);
        assertEquals(404, failure[0]);
        server.stop();
        HttpHelper.request("", "main_11/" + AppConfig.appCode, false, callback);
        assertEquals(-1, failure[0]);
    }

    @Test
    public void firstLaunchSendsFeedbackOnce() throws Exception {
        start();
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("com.pelvera.simowner", Context.MODE_PRIVATE).getString("gm", ""));
        waitFor(() -> server.feedback().size() == 1);
        assertEquals("app_name=Photo+Frame+Editor", server.feedback().get(0));
        start();
        Thread.sleep(300);
        assertEquals(1, server.feedback().size());
    }

    @Test
    public void cameraOpensAcLinkOrToasts() {
        StartActivity activity = start();
        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(AppConfig.acLink, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideAsksForStorageThenOpensFrameGrid() {
        StartActivity activity = start();
        SlideToActView slider = activity.findViewById(R.id.btn_gallery);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // A cancelled request and a denial are not asked again.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ImageGrid.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsButtonOpensMyCreations() {
        StartActivity activity = start();
        activity.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitScreenWithNetworkElseNeedsTwoPresses() {
        StartActivity online = start();
        online.onBackPressed();
        Intent exit = shadowOf(online).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), exit.getComponent().getClassName());

        TestSupport.networkDown();
        StartActivity offline = start();
        offline.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!offline.isFinishing());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }
}
