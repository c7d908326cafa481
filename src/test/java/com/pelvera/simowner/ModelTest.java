/*
 * Checks the image filters and the rounded item layout on real pixels. filtered() draws one pixel
 * of a given colour through a view's colour filter and reads the result back. This tests what the
 * filter does to the colour rather than the numbers in its matrix. The layout test inflates the
 * grid item, lays it out at 100 × 140 and draws it, to see which corner pixels are clipped.
 */
package com.pelvera.simowner;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvera.simowner.Model.ImageFilters;
import com.pelvera.simowner.Model.RoundCornerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The filters and the rounded clip, drawn on real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelTest {

    /**
     * Each filter method returns the view it styled, so its filter can be passed straight in here.
     */
    private static int filtered(ImageView view, int colour) {
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(colour);
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(view.getColorFilter());
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    /**
     * Each channel may be off by one, to allow for rounding in the native colour pipeline.
     */
    private static void assertArgb(int a, int r, int g, int b, int colour) {
        assertEquals(a, Color.alpha(colour), 1);
        assertEquals(r, Color.red(colour), 1);
        assertEquals(g, Color.green(colour), 1);
        assertEquals(b, Color.blue(colour), 1);
    }

    @Test
    public void filtersMapPixelsAsTheirMatricesSay() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Expected outputs for sample inputs: grayscale turns pure red into a grey of 54; the
        // tinted grey turns white into (255, 255, 204); invert leaves white fully transparent;
        // faded gives green an alpha near 112; and brighten raises a grey of 128 to 129.
        assertArgb(255, 54, 54, 54, filtered(ImageFilters.grayscale(view), Color.RED));
        assertArgb(255, 255, 255, 204, filtered(ImageFilters.grayscaleTinted(view), Color.WHITE));
        assertEquals(0, Color.alpha(filtered(ImageFilters.invert(view), Color.WHITE)));
        assertEquals(112, Color.alpha(filtered(ImageFilters.faded(view), Color.GREEN)), 1);
        assertArgb(255, 129, 129, 129, filtered(ImageFilters.brighten(view), Color.rgb(128, 128, 128)));
        assertEquals(Color.BLUE, filtered(ImageFilters.noFilter(view), Color.BLUE));
    }

    @Test
    public void roundCornerLayoutClipsItsChildrenToItsRadius() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptercustom, parent, false);
        // The item's root must be the rounded layout, or the clip below would not be tested.
        assertEquals(RoundCornerFrameLayout.class, item.getClass());
        item.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, 100, 140);
        Bitmap drawn = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(drawn));
        // The top-left and bottom-right pixels lie outside the rounded corners, so nothing is
        // drawn there.
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        assertEquals(0, Color.alpha(drawn.getPixel(99, 139)));
        assertEquals(Color.rgb(0xEE, 0xEE, 0xEE), drawn.getPixel(50, 70));
        // (12, 0) on the top edge is already painted #EEEEEE, so the rounding reaches no more than
        // 12 px along that edge.
        assertEquals(Color.rgb(0xEE, 0xEE, 0xEE), drawn.getPixel(12, 0));
    }
}
