package com.pelvera.simowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.pelvera.simowner.activity.EditActivity;
import com.pelvera.simowner.activity.ShareActivity;
import com.pelvera.simowner.activity.StartActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void saved() {
        EditActivity.outputBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        EditActivity.savedPath = "/sdcard/PhotoFrameEditor/20260101_100000.jpg";
    }

    private ShareActivity share() {
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    private static Intent shared(ShareActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsTheSavedPictureAndSharesItsPath() {
        ShareActivity activity = share();
        ImageView picture = activity.findViewById(R.id.finalimg);
        assertSame(EditActivity.outputBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertTrue(picture.getHeight() > 0);
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_instagram, R.id.iv_facebook};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < 3; i++) {
            Intent send = shared(activity, buttons[i]);
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.parse(EditActivity.savedPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        Intent more = shared(activity, R.id.iv_Share_More);
        assertEquals(Uri.fromFile(new File(EditActivity.savedPath)), more.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT).contains("Create By : "));

        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    /**
     * The rating dialog's title, rating bar, feedback box and submit button.
     */
    private static ViewGroup ratingForm() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void ratingAtThresholdOpensStoreAndBelowShowsFeedbackForm() {
        ShareActivity activity = share();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) ratingForm().getChildAt(1)).setRating(3);
        assertEquals(View.VISIBLE, ratingForm().getChildAt(2).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ratingForm().getChildAt(3).performClick();
        assertTrue(!dialog.isShowing());

        ShareActivity again = share();
        ((RatingBar) ratingForm().getChildAt(1)).setRating(4);
        assertEquals("market://details?id=com.pelvera.simowner", shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeAdWithNetworkElseBanner() {
        ShareActivity online = share();
        ViewGroup ads = online.findViewById(R.id.native_ad_container);
        assertEquals(1, ads.getChildCount());
        assertEquals(View.INVISIBLE, online.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(1, ((ViewGroup) online.findViewById(R.id.ad_choices_container)).getChildCount());
        assertEquals(View.INVISIBLE, online.findViewById(R.id.banner_layout).getVisibility());

        TestSupport.networkDown();
        ShareActivity offline = share();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.native_ad_container).getVisibility());
    }
}
