/*
 * Drives the exit screen from outside. Each test builds a fresh BackActivity through its full
 * lifecycle, then clicks its views or its back dialog and checks what it started, toasted or
 * stored. Started screens and links are read through started(), which takes intents from
 * Robolectric's queue one at a time. Each check therefore sees the intent that follows the one
 * before it. The catalogue test starts the local server from TestSupport before building the
 * screen, and stops it once the grid has an adapter.
 */
package com.pelvera.simowner;

import static com.pelvera.simowner.TestSupport.idle;
import static com.pelvera.simowner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import catalog.CatalogServer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvera.simowner.activity.BackActivity;
import com.pelvera.simowner.activity.StartActivity;
import com.pelvera.simowner.activity.WebActivity;
import lib.app.base.data.PrefsStore;
import lib.app.base.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

    /**
     * setup() runs create, start and resume, so views exist and any loading begun in onCreate has
     * already been started.
     */
    private static BackActivity exitScreen() {
        return Robolectric.buildActivity(BackActivity.class).setup().get();
    }

    /**
     * Gives an activity start as its class name and a link start as its data URI, so one helper
     * checks both kinds.
     */
    private static String started(BackActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void showsExitCatalogueRunsShimmersAndATapOpensTheLink() throws Exception {
        // The server must be up before the screen is built, because the catalogue is fetched while
        // the activity starts.
        CatalogServer server = TestSupport.startServer();
        final BackActivity activity = exitScreen();
        final GridView grid = activity.findViewById(R.id.gvAppList);
        // The catalogue arrives off the main thread, so the test polls until an adapter is
        // attached instead of checking at once.
        waitFor(() -> grid.getAdapter() != null);
        server.stop();
        assertEquals(3, grid.getAdapter().getCount());
        // The raw catalogue is also stored under "exit_json", and it holds a name that the served
        // data contains.
        assertTrue(PrefsStore.getInstance(activity).getString("exit_json").contains("Frame Gallery"));
        assertTrue(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_view_container)).isAnimationStarted());
        assertTrue(((ShimmerFrameLayout) activity.findViewById(R.id.shimmer_view_container1)).isAnimationStarted());
        // A tap on this entry starts a market link rather than an activity, so started() returns
        // the URI.
        grid.performItemClick(null, 4, 4);
        assertEquals("market://details?id=example.text", started(activity));
    }

    @Test
    public void rateUsOpensPrivacyPageWithNetworkElseToasts() {
        // Sets the page the rate button must open, so the loaded URL can be compared exactly.
        AppConfig.privacyLink = "https://apps.example/privacy.html";
        BackActivity online = exitScreen();
        online.findViewById(R.id.llRateUs).performClick();
        Intent web = shadowOf(online).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The web screen's WebView is the first child of its content root.
        WebView webView = (WebView) page.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(AppConfig.privacyLink, shadowOf(webView).getLastLoadedUrl());

        // From here the helper reports no network, and the button gives a toast instead of opening
        // the page.
        TestSupport.networkDown();
        exitScreen().findViewById(R.id.llRateUs).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    /**
     * onBackPressed only posts the dialog, so the looper is idled before the latest dialog is
     * read.
     */
    private static Dialog backDialog(BackActivity activity) {
        activity.onBackPressed();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void rate(Dialog dialog, int level) {
        View smiles = dialog.findViewById(R.id.smile_rating);
        // Touches the centre of the level-th of five equal slots; for a 500 px wide bar, level 5
        // gives x = 500 × 4.5 / 5 = 450 and level 3 gives 250.
        float x = smiles.getWidth() * (level - 0.5f) / 5;
        smiles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        smiles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void backDialogRatesAndItsButtonsLeaveOrReturn() {
        BackActivity activity = exitScreen();
        Dialog dialog = backDialog(activity);
        // Five smiles sends the user to the market page of this app's own package.
        rate(dialog, 5);
        assertEquals("market://details?id=com.pelvera.simowner", started(activity));
        // Three smiles stays in the app and only thanks with a toast.
        rate(dialog, 3);
        assertEquals("Thank you for given Review", ShadowToast.getTextOfLatestToast());

        // "No" returns to the start screen and closes this one.
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());

        // A fresh screen is needed because the first one is already finishing.
        BackActivity leaving = exitScreen();
        backDialog(leaving).findViewById(R.id.btn_yes).performClick();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void exitShowsInterstitialThenThankYouWhoseOkFinishes() {
        BackActivity activity = exitScreen();
        activity.findViewById(R.id.llConfirmExit).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        TextView text = thanks.findViewById(R.id.textty);
        assertTrue(text.getTypeface() != null);
        // The interstitial is not loaded here, so the click goes straight to the thank-you dialog.
        assertTrue(!ReflectionHelpers.<InterstitialAd>getField(activity, "interstitialAd").isLoaded());
        thanks.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
