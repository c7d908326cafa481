/*
 * Tests the photo editor on native graphics, so decoded photos, matrices and colour filters hold
 * real values. Most tests begin with editorWithPhoto(), which picks a photo the way the gallery
 * returns it. That is needed because the effect, brightness, text and save tools refuse to work
 * without one. After that they click tools, send raw touch events to the photo or the canvas, and
 * read the editor's fields by reflection to see which sticker is selected or listed. Each test
 * builds a new activity, but savedPath and the palette builder are static members of EditActivity.
 */
package com.pelvera.simowner;

import static com.pelvera.simowner.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelvera.simowner.Model.ImageFilters;
import com.pelvera.simowner.activity.EditActivity;
import com.pelvera.simowner.activity.ImageGrid;
import com.pelvera.simowner.activity.ShareActivity;
import com.pelvera.simowner.view.FrameView;
import com.pelvera.simowner.view.StickerView;
import lib.app.base.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Real pixels: the picked photo is decoded and the canvas drawn as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Opens the editor for the frame at the given index, passed as the "position" extra, as the
     * frame grid does.
     */
    private EditActivity editor(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /**
     * Picks the photo the way the gallery returns it.
     */
    static EditActivity editorWithPhoto() throws Exception {
        // The grant must come before the click; otherwise the gallery button asks for permission
        // instead of starting the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        activity.findViewById(R.id.galary).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the sample photo's URI back as the picker's result, and idle() lets the decoding
        // and drawing that follow it finish.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.photoFile()));
        idle();
        return activity;
    }

    /**
     * Reads the 4×5 colour matrix behind the view's filter as 20 floats, in row order.
     */
    private static float[] filterOf(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void showsTheFrameOfItsPositionAndNeedsAPhotoForTools() {
        // With no photo picked, the screen still shows frame 5 from ImageGrid's list, which is how
        // the shown frame is checked against the position.
        EditActivity activity = editor(5);
        ImageView frame = activity.findViewById(R.id.frame);
        assertEquals(ImageGrid.frameDrawables[5], shadowOf(frame.getDrawable()).getCreatedFromResId());
        for (int tool : new int[]{R.id.img_effect, R.id.brightness, R.id.text, R.id.save}) {
            // Clears earlier toasts so that the latest toast belongs to this tool's click.
            ShadowToast.reset();
            activity.findViewById(tool).performClick();
            assertEquals("Please Select Image first", ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.galary).performClick();
        // Without the read grant, the gallery button asks for permission with request code 1
        // instead of opening the picker.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void pickedPhotoShowsMovesZoomsAndTakesTaps() throws Exception {
        EditActivity activity = editorWithPhoto();
        ImageView photo = activity.findViewById(R.id.img_gallrey1);
        assertNotNull(photo.getDrawable());

        float[] fitted = new float[9];
        photo.getImageMatrix().getValues(fitted);
        // A one-finger drag from (100, 100) to (130, 90) must shift the photo by +30 in x and −10
        // in y.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 90);
        touch(photo, MotionEvent.ACTION_UP, 130, 90);
        // The first drag switches the photo to a matrix scale type, so its image matrix starts
        // from the fitted placement.
        assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(fitted[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(fitted[Matrix.MTRANS_Y] - 10, moved[Matrix.MTRANS_Y], 0.01f);

        // A second finger 20 px from the first moves to 60 px: three times the zoom.
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, or the two fingers would count as one.
        pointers[1].id = 1;
        MotionEvent.PointerCoords[] near = {coords(100, 100), coords(120, 100)};
        MotionEvent.PointerCoords[] far = {coords(100, 100), coords(160, 100)};
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, near, 0, 0, 1, 1, 0, 0, 0, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pointers, far, 0, 0, 1, 1, 0, 0, 0, 0));
        float[] zoomed = new float[9];
        photo.getImageMatrix().getValues(zoomed);
        // The spread goes from 20 px to 60 px, so the x scale must be three times what it was
        // after the drag.
        assertEquals(3f * moved[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01f);

        activity.findViewById(R.id.sticker).performClick();
        GridView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        stickers.performItemClick(null, 0, 0);
        // A sticker picked from the dialog becomes currentFrame and starts in edit mode.
        FrameView sticker = ReflectionHelpers.getField(activity, "currentFrame");
        assertTrue(ReflectionHelpers.<Boolean>getField(sticker, "inEdit"));
        // A plain tap on the photo clears the sticker's edit mode, and the change only shows after
        // the looper is idled.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertTrue(!ReflectionHelpers.<Boolean>getField(sticker, "inEdit"));
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        return coords;
    }

    @Test
    public void allFramesListShowsEighteenFramesAndATapSwapsTheFrame() {
        EditActivity activity = editor(0);
        activity.findViewById(R.id.all_frame).performClick();
        idle();
        AdapterView<?> list = activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Every one of the 18 frames is laid out as a child once the list shows.
        assertEquals(18, list.getChildCount());
        View third = list.getChildAt(2);
        // A down and an up 50 ms apart at the same spot inside the third child make a tap on it.
        // The up's time differs from the down's, so the pair reads as a short press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, third.getLeft() + 5, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, third.getLeft() + 5, 10, 0));
        ImageView frame = activity.findViewById(R.id.frame);
        // Tapping child 2 swaps in frame 2 of ImageGrid's list.
        assertEquals(ImageGrid.frameDrawables[2], shadowOf(frame.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.all_frame).performClick();
        // The frames button toggles the list, so a second click hides it.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void eachEffectSetsItsFilter() throws Exception {
        EditActivity activity = editorWithPhoto();
        activity.findViewById(R.id.img_effect).performClick();
        AdapterView<?> effects = activity.findViewById(R.id.effect_list);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(16, effects.getAdapter().getCount());
        // Maps each of the 16 list positions to the ImageFilters method that the effect at that
        // position must apply.
        List<String> order = Arrays.asList("noFilter", "grayscale", "grayscaleTinted", "brighten", "bluish", "muted",
                "contrast", "dimmed", "invert", "warm", "vivid", "faded", "boostGreen", "vintage", "fade", "cool");
        ImageView photo = activity.findViewById(R.id.img_gallrey1);
        ImageView expected = new ImageView(activity);
        for (int i = 0; i < 16; i++) {
            effects.performItemClick(null, i, i);
            Method filter = ImageFilters.class.getMethod(order.get(i), ImageView.class);
            // Applies the named filter to a spare view, so the photo's matrix is compared with the
            // one that method builds. The method name is the failure message.
            filter.invoke(null, expected);
            assertTrue(order.get(i), Arrays.equals(filterOf(expected), filterOf(photo)));
        }
    }

    @Test
    public void brightnessBarOffsetsEveryColourChannel() throws Exception {
        EditActivity activity = editorWithPhoto();
        activity.findViewById(R.id.brightness).performClick();
        SeekBar bar = activity.findViewById(R.id.brightness_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ImageView photo = activity.findViewById(R.id.img_gallrey1);
        // At progress 55 the red, green and blue offsets, at indices 4, 9 and 14, must each be
        // −100, while the alpha offset at index 19 stays 0.
        bar.setProgress(55);
        float[] dark = filterOf(photo);
        assertEquals(-100f, dark[4], 0f);
        assertEquals(-100f, dark[9], 0f);
        assertEquals(-100f, dark[14], 0f);
        assertEquals(0f, dark[19], 0f);
        bar.setProgress(155);
        // At progress 155 the red offset must be back to 0.
        assertEquals(0f, filterOf(photo)[4], 0f);
    }

    @Test
    public void stickerLandsAndIsSelectedMovedBroughtToFrontAndDeleted() throws Exception {
        EditActivity activity = editorWithPhoto();
        FrameLayout canvas = activity.findViewById(R.id.framelayout);
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.sticker).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            GridView grid = dialog.findViewById(R.id.gridview);
            // The sticker dialog offers 37 stickers, and picking one closes it.
            assertEquals(37, grid.getAdapter().getCount());
            grid.performItemClick(null, i, i);
            assertTrue(!dialog.isShowing());
        }
        idle();
        // The two stickers are children 2 and 3 of the canvas, in the order they were added.
        FrameView first = (FrameView) canvas.getChildAt(2);
        FrameView second = (FrameView) canvas.getChildAt(3);
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f;

        // A drag that starts at the centre selects the top sticker, the second one added, and
        // moves it 100 px to the right.
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(canvas, MotionEvent.ACTION_UP, x + 100, y);
        assertSame(second, ReflectionHelpers.getField(activity, "currentFrame"));

        // With the second sticker moved away, a tap at the centre selects the first one. It is
        // then raised to child 3 and moved to index 1 of stickerViews.
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        assertSame(first, ReflectionHelpers.getField(activity, "currentFrame"));
        assertSame(first, canvas.getChildAt(3));
        ArrayList<View> stickers = ReflectionHelpers.getField(activity, "stickerViews");
        assertSame(first, stickers.get(1));

        Bitmap bitmap = ReflectionHelpers.getField(first, "bitmap");
        // A touch at the top-left corner of the first sticker's bitmap, centred on the canvas,
        // removes the sticker from the canvas and from stickerViews. That leaves the second at
        // child 2.
        touch(canvas, MotionEvent.ACTION_DOWN, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f);
        assertNull(first.getParent());
        assertEquals(1, stickers.size());
        assertSame(second, canvas.getChildAt(2));
    }

    @Test
    public void colourPaletteRunsFromFullHuesToGreys() {
        ArrayList<?> colours = EditActivity.buildColorPalette();
        // The grey steps add up float tenths, so value 1.0 (white) is never reached.
        assertEquals(19 + 57 + 38 + 10, colours.size());
        // Indices 0 and 18 are the first and last full hues and are both red. Index 19 starts the
        // next block, and index 114 (19 + 57 + 38) starts the greys at black.
        assertEquals(Color.RED, colours.get(0));
        assertEquals(Color.RED, colours.get(18));
        assertEquals(Color.HSVToColor(new float[]{0f, 0.25f, 1f}), colours.get(19));
        assertEquals(Color.HSVToColor(new float[]{20f, 1f, 0.75f}), colours.get(19 + 57 + 3));
        assertEquals(Color.BLACK, colours.get(19 + 57 + 38));
    }

    @Test
    public void textDialogStylesTheTextAndDoneAddsItAsASticker() throws Exception {
        EditActivity activity = editorWithPhoto();
        activity.findViewById(R.id.text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        EditText input = dialog.findViewById(R.id.edittext);
        View fontPanel = dialog.findViewById(R.id.lyfontlist);
        View colourPanel = dialog.findViewById(R.id.lycolorlist);
        dialog.findViewById(R.id.iv_done).performClick();
        // Done with empty text only toasts and keeps the dialog open.
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.iv_fontstyle).performClick();
        assertEquals(View.VISIBLE, fontPanel.getVisibility());
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        assertEquals(14, fonts.getAdapter().getCount());
        Typeface before = input.getTypeface();
        fonts.performItemClick(null, 3, 3);
        // Choosing font 3 gives the input a different Typeface object.
        assertNotSame(before, input.getTypeface());

        dialog.findViewById(R.id.iv_color).performClick();
        assertEquals(View.VISIBLE, colourPanel.getVisibility());
        // Opening the colour panel closes the font panel, so at most one panel shows.
        assertEquals(View.GONE, fontPanel.getVisibility());
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, 0, 0);
        // Palette entry 0 is red, as in the palette test.
        assertEquals(Color.RED, input.getCurrentTextColor());

        // Each tap on the gravity button moves the alignment on, in the order right, left, centre.
        for (int gravity : new int[]{Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL}) {
            dialog.findViewById(R.id.iv_gravity).performClick();
            assertEquals(gravity, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        dialog.findViewById(R.id.iv_keyboard).performClick();
        assertEquals(View.GONE, colourPanel.getVisibility());

        input.setText("Hello");
        dialog.findViewById(R.id.iv_done).performClick();
        assertTrue(!dialog.isShowing());
        FrameLayout canvas = activity.findViewById(R.id.framelayout);
        // The finished text is added as a StickerView on top of the canvas, its last child.
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        Bitmap text = ReflectionHelpers.getField(sticker, "bitmap");
        // The text bitmap is checked to be non-empty and narrower than the canvas.
        assertTrue(text.getWidth() > 0 && text.getWidth() < canvas.getWidth());
    }

    @Test
    public void saveWritesTheCanvasAsJpegAndOpensShare() throws Exception {
        EditActivity activity = editorWithPhoto();
        FrameLayout canvas = activity.findViewById(R.id.framelayout);
        // A file where the folder belongs: the picture can't be written and Share stays shut.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
        // Creating a file at the folder's path makes the save fail, so the next clicks show the
        // error path.
        folder.createNewFile();
        activity.findViewById(R.id.save).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // With the file gone, the save can create the folder.
        folder.delete();

        activity.findViewById(R.id.save).performClick();
        // savedPath is static and holds the path written by the last successful save.
        File saved = new File(EditActivity.savedPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConfig.folderName), saved.getParentFile());
        byte[] head = new byte[3];
        FileInputStream in = new FileInputStream(saved);
        in.read(head);
        in.close();
        // The first three bytes must be the JPEG start-of-image marker followed by the next
        // marker's 0xFF.
        assertTrue(Arrays.equals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head));
        // The saved picture is the canvas at full width.
        assertEquals(canvas.getWidth(), BitmapFactory.decodeFile(EditActivity.savedPath).getWidth());
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trimTransparentCropsToVisiblePixels() {
        EditActivity activity = editor(0);
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        // A bitmap whose pixels are all fully transparent trims to null.
        assertNull(trim(activity, bitmap));
        // An alpha of 1 still counts as visible. Pixels at (3, 2) and (7, 4) give a crop from x 3
        // to 7 (width 5) and y 2 to 4 (height 3), so the blue pixel lands at (7 − 3, 4 − 2) = (4,
        // 2).
        bitmap.setPixel(3, 2, Color.argb(1, 0, 0, 0));
        bitmap.setPixel(7, 4, Color.BLUE);
        Bitmap trimmed = trim(activity, bitmap);
        assertEquals(5, trimmed.getWidth());
        assertEquals(3, trimmed.getHeight());
        assertEquals(Color.BLUE, trimmed.getPixel(4, 2));
    }

    /**
     * Calls the private trimTransparent by reflection with a single Bitmap argument.
     */
    private static Bitmap trim(EditActivity activity, Bitmap bitmap) {
        return ReflectionHelpers.callInstanceMethod(activity, "trimTransparent", ReflectionHelpers.ClassParameter.from(Bitmap.class, bitmap));
    }
}
