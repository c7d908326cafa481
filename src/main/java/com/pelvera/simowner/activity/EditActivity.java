/*
 * Provides the editing screen where a gallery photo sits under a chosen frame image, and the user
 * can layer sticker and text overlays, tint or brighten the photo, and export the result.
 * Everything is drawn inside canvasLayout. Taps on the bottom buttons show or hide panels in
 * bottomPanel, and each panel keeps its own open flag. Stickers and typed text become FrameView
 * and StickerView children of canvasLayout and are tracked in stickerViews. Only the current
 * sticker and current frame show edit handles. Saving renders canvasLayout to a bitmap, writes it
 * as a JPEG, opens ShareActivity and then shows an interstitial ad if one has loaded.
 */
package com.pelvera.simowner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import photo.frame.editor.adapter.EffectAdapter;
import photo.frame.editor.adapter.FilterAdapter;
import photo.frame.editor.adapter.FontAdapter;
import photo.frame.editor.adapter.FrameAdapter;
import photo.frame.editor.touch.PhotoTouchListener;
import lib.app.base.util.AppConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pelvera.simowner.Model.ImageFilters;
import com.pelvera.simowner.Model.ValueHolder;
import com.pelvera.simowner.R;
import com.pelvera.simowner.view.FrameView;
import com.pelvera.simowner.view.HorizontalListView;
import com.pelvera.simowner.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditActivity extends AppCompatActivity {
    /**
     * Holds the most recent bitmap made by captureView; each call replaces it, so the static field
     * keeps only the latest render.
     */
    public static Bitmap captureBitmap;
    /**
     * Canvas that captureView draws onto, bound to captureBitmap.
     */
    public static Canvas captureCanvas;
    /**
     * Holds the full-canvas render made when the user saves; the same bitmap is passed to
     * saveBitmap.
     */
    public static Bitmap outputBitmap;
    /**
     * Holds the photo, the frame image and every added overlay; captureFrameLayout renders exactly
     * this view.
     */
    public FrameLayout canvasLayout;
    /**
     * Stays null until a font cell is tapped, and is then applied to the final text overlay.
     */
    private Typeface currentTypeface;
    GridView colorGrid;
    GridView fontGrid;
    LinearLayout colorPanel;
    private LinearLayout galleryButton;
    /**
     * Records the drawable id of the sticker most recently picked from the grid.
     */
    private int selectedStickerRes;
    /**
     * Never assigned here, so it stays 0; onActivityResult handles any OK result without checking
     * the request code.
     */
    private int pickRequestCode;
    private LinearLayout fontListPanel;
    private ImageView backButton, photoView, saveButton, frameView;
    /**
     * The text overlay now showing edit handles; setCurrentSticker and onSelect keep this to at
     * most one text overlay in edit mode.
     */
    private StickerView currentSticker;
    /**
     * The image sticker now showing edit handles, tracked separately from currentSticker.
     */
    private FrameView currentFrame;
    ImageView fontButton;
    ImageView colorButton;
    ImageView gravityButton;
    ImageView doneButton;
    ImageView keyboardButton;
    LinearLayout stickerButton;
    LinearLayout textButton;
    LinearLayout brightnessButton;
    LinearLayout effectButton;
    LinearLayout allFrameButton;
    LinearLayout bottomPanel;
    private InterstitialAd interstitialAd;
    /**
     * True means the next allFrameButton tap shows the frame list, and false means it hides it.
     */
    private boolean filterListHidden = true;
    InputMethodManager inputMethodManager;
    EditText textInput;
    public static Bitmap textBitmap;
    /**
     * Absolute path of the last JPEG written by saveBitmap.
     */
    public static String savedPath;
    private Dialog textDialog;
    private SeekBar brightnessBar;
    private HorizontalListView filterList, effectList;
    /**
     * One ValueHolder per entry of ImageGrid.frameDrawables, built in onCreate in the same order,
     * so a list position maps straight to a frame drawable.
     */
    private ArrayList<ValueHolder> frameItems;
    /**
     * Drawable ids shown in the sticker grid, filled once by loadStickerIds in onCreate.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Text stays white until a color is picked.
     */
    private int textColor = Color.WHITE;
    /**
     * Asset file names that the font grid shows by index; a tap loads fontFiles[position] with
     * Typeface.createFromAsset, so each name must match an asset exactly, including the case of
     * its extension.
     */
    String[] fontFiles = new String[]{"font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf",
            "font6.TTF", "font9.ttf", "font11.ttf", "font12.ttf", "font14.TTF", "font16.TTF", "font17.ttf", "font20.ttf", "font23.ttf"};

    /**
     * Holds both StickerView and FrameView overlays in the order they were added, and is kept in
     * step with canvasLayout by each overlay's onDelete callback.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Alignment step for the text dialog: 0 turns right next, 1 turns left next, and 2 returns to
     * center. It is a field, so the step carries over between dialogs.
     */
    private int gravityMode = 0;
    /**
     * True means the next effect tap opens the effect list, and false means it closes it.
     */
    boolean effectPanelOpen = true;
    /**
     * True means the next brightness tap shows the seek bar, and false means it hides it.
     */
    private boolean brightnessPanelOpen = true;

    public static int hsvToColor(float hue, float saturation, float value) {
        // Always returns a fully opaque color, since the alpha is fixed at 255; hue is in degrees
        // and saturation and value run from 0 to 1.
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    //for capturing the entire view
    public static Bitmap captureView(View view) {
        // A view that has never been measured, such as the fresh ImageView from the text dialog,
        // is measured and laid out at its own size here. A view already on screen keeps its
        // current bounds, so the bitmap matches what is shown.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // Draws the view onto the shared canvas, so the returned bitmap is also stored in the
        // static captureBitmap field.
        view.draw(captureCanvas);
        return captureBitmap;
    }

    //setting brightness
    private void setBrightness(ImageView img, int brightness) {
        // Builds a 4x5 identity color matrix whose rows are R, G, B and A, and whose fifth column
        // adds a constant to that channel.
        float[] colorTransformation = new float[]{
                1, 0, 0, 0, 0f,
                0, 1, 0, 0, 0f,
                0, 0, 1, 0, 0f,
                0, 0, 0, 1, 0f
        };
        // Shifts the red, green and blue offsets (indices 4, 9 and 14) by the same amount and
        // leaves alpha alone. With the seek bar's progress + 100, progress 155 gives 255 - 255 =
        // 0, which leaves the photo unchanged, and progress 0 gives 100 - 255 = -155, which
        // darkens every channel by 155.
        int value = brightness - 255;
        colorTransformation[4] = value;
        colorTransformation[9] = value;
        colorTransformation[14] = value;
        // Replaces any filter already on the view, including an effect from ImageFilters that
        // works through the color filter.
        img.setColorFilter(new ColorMatrixColorFilter(colorTransformation));
    }

    private void setCurrentSticker(StickerView stickerView) {
        // Drops edit mode on the previous text overlay first, so only one text overlay shows
        // handles. The new overlay must be non-null, because setInEdit is called on it without a
        // check.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    private void setCurrentFrame(FrameView frameView) {
        // Does the same as setCurrentSticker for image stickers; it leaves currentSticker
        // untouched.
        if (currentFrame != null) {
            currentFrame.setInEdit(false);
        }
        currentFrame = frameView;
        currentFrame.setInEdit(true);
    }

    private boolean saveBitmap(Bitmap bmp) {
        // Writes under the external storage root in a folder named by AppConfig.folderName,
        // creating the folder if it is missing.
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File folder = new File(sdCardDirectory.getAbsolutePath() + "/" + AppConfig.folderName);
        folder.mkdirs();
        // Names the file with a timestamp to the second, so two saves in the same second get the
        // same name and the second write replaces the first.
        String uniqueId = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        uniqueId = uniqueId + ".jpg";
        File outputFile = new File(folder, uniqueId);
        File to = new File(folder, uniqueId);
        outputFile.renameTo(to);

        String cacheUri = "file://" + sdCardDirectory.getAbsolutePath() + "/" + AppConfig.folderName + "/" + uniqueId;
        // savedPath is assigned before the write is tried, so it holds the new path even when the
        // method returns false.
        savedPath = sdCardDirectory.getAbsolutePath() + "/" + AppConfig.folderName + "/" + uniqueId;
        Log.d("cache uri=", cacheUri);
        try {
            OutputStream outputStream = new FileOutputStream(outputFile);
            // Writes the bitmap as a JPEG at maximum quality; a JPEG keeps no alpha channel.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Asks the media scanner to index the new file so it shows up in gallery apps; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{savedPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    //for color grid population
    public static ArrayList buildColorPalette() {
        // Builds the text color list in four passes. The hue loops include both 0 and 360, so each
        // one covers 19 hues. The passes give full colors, then three pastel saturations per hue,
        // then two darker values per hue, and last a row of grays stepping up from black by 0.1.
        ArrayList colorsList = new ArrayList<Integer>();
        for (int i = 0; i <= 360; i = i + 20) {
            colorsList.add(hsvToColor(i, 1.0f, 1.0f));
        }
        for (int i = 0; i <= 360; i = i + 20) {
            colorsList.add(hsvToColor(i, 0.25f, 1.0f));
            colorsList.add(hsvToColor(i, 0.5f, 1.0f));
            colorsList.add(hsvToColor(i, 0.75f, 1.0f));
        }
        for (int i = 0; i <= 360; i = i + 20) {
            colorsList.add(hsvToColor(i, 1.0f, 0.5f));
            colorsList.add(hsvToColor(i, 1.0f, 0.75f));
        }
        // Uses a float counter, so the last gray depends on how 0.1f steps add up near 1.0.
        for (float i = 0.0f; i <= 1.0f; i = i + 0.1f) {
            colorsList.add(hsvToColor(0.0f, 0.0f, i));

        }
        return colorsList;
    }

    private Bitmap captureFrameLayout() {
        // The canvas layout must already be laid out, because createBitmap rejects a zero width or
        // height.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.setBitmap(b);
        // Starts from a transparent bitmap, so any area the layout does not paint stays
        // transparent until the JPEG encode.
        canvas.drawColor(Color.TRANSPARENT);
        canvasLayout.draw(new Canvas(b));
        return b;
    }

    //for interstitial add loading
    private void loadInterstitialAd() {
        // Makes a new ad object on each onResume call, using the placement id from the
        // fb_interstitial string resource; only load errors are logged.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("abc", "abc" + adError.getErrorMessage());

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        // Loading runs in the background, and showInterstitialAd checks isAdLoaded before showing.
        interstitialAd.loadAd();
    }

    private void pickImageFromGallery() {
        // Opens the system image picker on external media; the chosen image comes back through
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, pickRequestCode);
    }

    //load stickers
    private void loadStickerIds() {
        // The order of these adds is the order of the sticker grid, and stickerIds.get(position)
        // relies on it.
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.st_3);
        stickerIds.add(R.drawable.st_4);
        stickerIds.add(R.drawable.st_7);
        stickerIds.add(R.drawable.st_8);
        stickerIds.add(R.drawable.st_10);
        stickerIds.add(R.drawable.st_11);
        stickerIds.add(R.drawable.st_17);
        stickerIds.add(R.drawable.st_21);
        stickerIds.add(R.drawable.st_25);
        stickerIds.add(R.drawable.st_28);
        stickerIds.add(R.drawable.st_29);
        stickerIds.add(R.drawable.st_30);
        stickerIds.add(R.drawable.st_32);
        stickerIds.add(R.drawable.st_34);
        stickerIds.add(R.drawable.st_36);
        stickerIds.add(R.drawable.st_38);
        stickerIds.add(R.drawable.st_40);
        stickerIds.add(R.drawable.st_41);
        stickerIds.add(R.drawable.st_42);
    }

    private void showInterstitialAd() {
        // Does nothing if the ad is missing or still loading, so a save made before loading
        // finishes shows no ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    //trim transparent of captured image
    Bitmap trimTransparent(Bitmap bmp) {
        // Finds the bounding box of every pixel whose alpha is above zero. The minimums start past
        // the far edges and the maximums at -1, so any single visible pixel sets all four bounds.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;
        int i;
        int j;
        for (i = 0; i < imgHeight; i++) {
            for (j = 0; j < imgWidth; j++) {
                // Shifts the ARGB int right by 24 and masks it to get the 0-255 alpha channel.
                if ((bmp.getPixel(j, i) >> 24 & 0xff) > 0) {
                    if (j < smallX) {
                        smallX = j;
                    }
                    if (j > largeX) {
                        largeX = j;
                    }
                    if (i < smallY) {
                        smallY = i;
                    }
                    if (i > largeY) {
                        largeY = i;
                    }
                }
            }
        }
        // If no pixel is visible the bounds never cross, and the method returns null instead of
        // cropping.
        if (largeX < smallX || largeY < smallY) return null;
        // Cropping is inclusive of both edges, so one is added to each span. For example, visible
        // pixels at (2,3) and (5,7) give a crop at x=2, y=3 that is 4 wide and 5 tall.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);// trimByCropping

        return bmp;
    }


    //Show or hide the frame list
    public void toggleFilterList() {
        // On show, hides the effect list and brightness bar, but does not change effectPanelOpen
        // or brightnessPanelOpen, so those toggles keep their own state.
        if (filterListHidden) {
            effectList.setVisibility(View.GONE);
            brightnessBar.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            // Makes a new adapter and click listener on every show.
            filterList.setAdapter(new FilterAdapter(this, frameItems));

            filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks the position up in frameItems, which has the same order as
                    // ImageGrid.frameDrawables, and swaps the frame image drawn over the photo.
                    int frameToSet = frameItems.get(position).getValue();
                    frameView.setImageResource(frameToSet);
                }
            });
            filterListHidden = false;
        } else {
            // Hides the whole bottom panel along with the list.
            bottomPanel.setVisibility(View.GONE);
            filterList.setVisibility(View.GONE);
            filterListHidden = true;
        }
    }

    //Effect list to apply on image
    public void setupEffectList() {
        // Shows the same thumbnail for all 16 entries; the list position alone picks the effect.
        ArrayList<Integer> effectThumbnails = new ArrayList<>();
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        effectThumbnails.add(R.drawable.flower);
        // Positions 0 to 15 map one-to-one to the ImageFilters calls below, and position 0 clears
        // the effect. Each call is applied to photoView.
        effectList.setAdapter(new EffectAdapter(this, effectThumbnails));
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ImageFilters.noFilter(photoView);
                }
                if (position == 1) {
                    ImageFilters.grayscale(photoView);
                }
                if (position == 2) {
                    ImageFilters.grayscaleTinted(photoView);
                }
                if (position == 3) {
                    ImageFilters.brighten(photoView);
                }
                if (position == 4) {
                    ImageFilters.bluish(photoView);
                }
                if (position == 5) {
                    ImageFilters.muted(photoView);
                }
                if (position == 6) {
                    ImageFilters.contrast(photoView);
                }
                if (position == 7) {
                    ImageFilters.dimmed(photoView);
                }
                if (position == 8) {
                    ImageFilters.invert(photoView);
                }
                if (position == 9) {
                    ImageFilters.warm(photoView);
                }
                if (position == 10) {
                    ImageFilters.vivid(photoView);
                }
                if (position == 11) {
                    ImageFilters.faded(photoView);
                }
                if (position == 12) {
                    ImageFilters.boostGreen(photoView);
                }
                if (position == 13) {
                    ImageFilters.vintage(photoView);
                }
                if (position == 14) {
                    ImageFilters.fade(photoView);
                }
                if (position == 15) {
                    ImageFilters.cool(photoView);
                }
            }
        });
    }

    //Dialog for taking text input from user
    public void showTextDialog() {
        // Hides the bottom panel and shows a full-screen dialog with a text field. Font, color and
        // alignment tools switch in turn between the soft keyboard, a font grid and a color grid.
        // Done turns the text into a bitmap overlay.
        bottomPanel.setVisibility(View.GONE);
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up at once so the user can type as soon as the dialog appears.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Receives the same typeface, color and alignment as the input field, but is never added
        // to a layout.
        final TextView previewText = new TextView(this);
        textInput = textDialog.findViewById(R.id.edittext);
        textInput.requestFocus();
        fontListPanel = textDialog.findViewById(R.id.lyfontlist);
        fontListPanel.setVisibility(View.GONE);
        fontGrid = textDialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the asset on each tap; the typeface is applied to the input field now and
                // to the final overlay on Done.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textInput.setTypeface(currentTypeface);
                previewText.setTypeface(currentTypeface);
            }
        });
        colorPanel = textDialog.findViewById(R.id.lycolorlist);
        colorPanel.setVisibility(View.GONE);
        colorGrid = textDialog.findViewById(R.id.gvcolorlist);
        final ArrayList colors = buildColorPalette();
        // Shows each palette entry as an empty 80x80 pixel cell filled with its color, rather than
        // as a text row.
        ArrayAdapter adapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, colors) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor((Integer) colors.get(position));
                view.setText("");
                view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
                GridView.LayoutParams par = (GridView.LayoutParams) view.getLayoutParams();
                par.width = 80;
                par.height = 80;
                view.setLayoutParams(par);
                view.requestLayout();
                return view;
            }
        };

        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped color in the textColor field, so the next text dialog starts
                // with this color instead of white.
                textColor = (Integer) parent.getItemAtPosition(position);
                textInput.setTextColor(textColor);
                previewText.setTextColor(textColor);
            }
        });
        keyboardButton = textDialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Brings the keyboard back and closes both tool panels, so only one input area
                // shows at a time.
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
            }
        });
        fontButton = textDialog.findViewById(R.id.iv_fontstyle);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the font grid, closes the color grid and hides the keyboard.
                fontListPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });
        colorButton = textDialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the color grid, closes the font grid and hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorPanel.setVisibility(View.VISIBLE);
                fontListPanel.setVisibility(View.GONE);
            }
        });
        gravityButton = textDialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves to the next alignment, right, then left, then center, and the
                // button icon shows the alignment just set.
                switch (gravityMode) {
                    case 0: {
                        gravityMode++;
                        gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                        textInput.setGravity(Gravity.RIGHT);
                        previewText.setGravity(Gravity.RIGHT);
                        break;
                    }
                    case 1: {
                        gravityMode++;
                        gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));

                        textInput.setGravity(Gravity.LEFT);
                        previewText.setGravity(Gravity.LEFT);
                        break;
                    }
                    case 2: {
                        gravityMode = 0;
                        gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                        textInput.setGravity(Gravity.CENTER);
                        previewText.setGravity(Gravity.CENTER);
                        break;
                    }

                }
            }
        });
        doneButton = textDialog.findViewById(R.id.iv_done);
        // A TextView from the dialog layout is used to render the final text; its drawing cache
        // supplies the overlay pixels.
        final TextView enteredText = textDialog.findViewById(R.id.txtEnteredText);
        enteredText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done always hides the keyboard, even when the text is empty and the dialog stays
                // open.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String enteredTextValue = textInput.getText().toString();
                if (!enteredTextValue.isEmpty()) {
                    enteredText.setText(enteredTextValue);
                    enteredText.setTypeface(currentTypeface);
                    enteredText.setTextColor(textColor);
                    // The rendered text is always centered, whatever alignment was picked in the
                    // input field.
                    enteredText.setGravity(Gravity.CENTER);
                    ImageView txtImage = new ImageView(EditActivity.this);
                    enteredText.buildDrawingCache();
                    // Wraps the cached text bitmap in an unattached ImageView so captureView
                    // measures and draws it at its natural size.
                    txtImage.setImageBitmap(enteredText.getDrawingCache());
                    textBitmap = captureView(txtImage);
                    // Crops the transparent border so the overlay is only as big as the visible
                    // text, which keeps its bounds tight; it is null if nothing visible was drawn.
                    textBitmap = trimTransparent(textBitmap);
                    enteredText.setDrawingCacheEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    final StickerView stickerView = new StickerView(EditActivity.this);
                    stickerView.setBitmap(textBitmap);
                    //add stickers to the main framelayout
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    // Adds the overlay over the whole canvas layout and appends it to
                    // stickerViews, so its onDelete can remove it from both.
                    canvasLayout.addView(stickerView, lp);
                    stickerViews.add(stickerView);
                    stickerView.setInEdit(true);
                    // setCurrentSticker drops edit mode on the previous text overlay and makes
                    // this one current.
                    setCurrentSticker(stickerView);
                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            stickerViews.remove(stickerView);
                            canvasLayout.removeView(stickerView);
                        }

                        @Override
                        public void onBringToFront(StickerView stickerView) {
                            // Moves this overlay to the end of stickerViews, and returns early if
                            // it is already last. Only the list order changes; the child order in
                            // canvasLayout is not touched here.
                            int position = stickerViews.indexOf(stickerView);
                            if (position == stickerViews.size() - 1) {
                                return;
                            }
                            StickerView stickerTemp = (StickerView) stickerViews.remove(position);
                            stickerViews.add(stickerViews.size(), stickerTemp);
                        }

                        @Override
                        public void onSelect(StickerView stickerView) {
                            // currentSticker is non-null here, because the overlay was made
                            // current when it was created.
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
                        }
                    });
                    // The dialog closes only after a non-empty text becomes an overlay; empty
                    // input keeps it open with a toast.
                    textDialog.dismiss();
                } else
                    Toast.makeText(EditActivity.this, "text empty", Toast.LENGTH_SHORT).show();
            }
        });
        textDialog.show();

        // Make the dialog fill the screen
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        // Window attributes are copied after show() and then widened to fill the screen.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is taken as a picked image, and its content URI is loaded straight into
        // the photo view.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            photoView.setImageURI(selectedImage);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity before the default back handling runs.
        EditActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity_main);
        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditActivity.this.finish();
            }
        });
        frameView = findViewById(R.id.frame);
        // Binds every control in the edit layout; these ids must exist in edit_activity_main.
        stickerButton = findViewById(R.id.sticker);
        effectButton = findViewById(R.id.img_effect);
        allFrameButton = findViewById(R.id.all_frame);
        brightnessButton = findViewById(R.id.brightness);
        saveButton = findViewById(R.id.save);
        galleryButton = findViewById(R.id.galary);
        brightnessBar = findViewById(R.id.brightness_bar);
        filterList = findViewById(R.id.listview);
        effectList = findViewById(R.id.effect_list);
        LinearLayout linear = findViewById(R.id.linear);
        photoView = findViewById(R.id.img_gallrey1);
        textButton = findViewById(R.id.text);
        bottomPanel = findViewById(R.id.linearLay);
        canvasLayout = findViewById(R.id.framelayout);
        // PhotoTouchListener handles touches on the photo itself, while click handling for the
        // photo is set further down.
        photoView.setOnTouchListener(new PhotoTouchListener());
        // The caller passes an index into ImageGrid.frameDrawables as "position", with 0 as the
        // default when it is absent.
        int frameSelectedPosition = getIntent().getIntExtra("position", 0);
        frameView.setImageResource(ImageGrid.frameDrawables[frameSelectedPosition]);
        frameItems = new ArrayList<>();
        // Copies every frame drawable, in the same order, so the frame list and its click handler
        // share one index.
        for (int frameDrawable : ImageGrid.frameDrawables) {
            frameItems.add(new ValueHolder(frameDrawable));
        }
        loadStickerIds();
        setupEffectList();
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, reading external storage needs a runtime grant. When
                    // the grant is missing, the request is sent with code 1 and no picker opens on
                    // that tap.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        pickImageFromGallery();
                    }
                } else {
                    pickImageFromGallery();
                }
            }
        });
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the frame image clears edit mode on both overlays. It returns false so
                // the touch still goes on to the usual handling.
                if (currentFrame != null) {
                    currentFrame.setInEdit(false);
                }
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                return false;
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFrame != null) {
                    currentFrame.setInEdit(false);
                }
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }

            }
        });
        // Opens a dialog grid of the drawables in stickerIds; tapping one adds it to the canvas as
        // a FrameView and closes the dialog.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                effectList.setVisibility(View.GONE);
                final Dialog dialog = new Dialog(EditActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.frames);
                GridView stickerGrid = dialog.findViewById(R.id.gridview);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                stickerGrid.setAdapter(new FrameAdapter(EditActivity.this, stickerIds));
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final FrameView frameView = new FrameView(EditActivity.this);
                        selectedStickerRes = stickerIds.get(position);
                        frameView.setImageResource(selectedStickerRes);
                        frameView.setOperationListener(new FrameView.OperationListener() {
                            @Override
                            public void onDelete() {
                                // Removes the sticker from stickerViews and canvasLayout together,
                                // so the list and the layout stay in step.
                                stickerViews.remove(frameView);
                                canvasLayout.removeView(frameView);
                            }

                            @Override
                            public void onSelect(FrameView frameView) {
                                if (currentFrame != null) {
                                    currentFrame.setInEdit(false);
                                }
                                currentFrame = frameView;
                                currentFrame.setInEdit(true);
                            }

                            @Override
                            public void onBringToFront(FrameView frameView) {
                                // Like the text overlay version, this only moves the entry to the
                                // end of stickerViews.
                                int position = stickerViews.indexOf(frameView);
                                if (position == stickerViews.size() - 1) {
                                    return;
                                }
                                FrameView stickerTemp = (FrameView) stickerViews.remove(position);
                                stickerViews.add(stickerViews.size(), stickerTemp);
                            }
                        });
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        // addView on the next lines passes its own MATCH_PARENT parameters, and
                        // those replace the 200x200 set here.
                        frameView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                        canvasLayout.addView(frameView, layoutParams);
                        stickerViews.add(frameView);
                        setCurrentFrame(frameView);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // A tap on empty canvas space clears edit mode on both overlays.
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFrame != null) {
                    currentFrame.setInEdit(false);
                }
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }

            }
        });
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effects need a photo loaded; without one, only a toast is shown.
                Drawable photo = photoView.getDrawable();
                if (photo != null) {
                    if (currentFrame != null) {
                        currentFrame.setInEdit(false);
                    }
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    // Sets the panel up for the open state first; when the flag says to close, the
                    // else branch then hides the panel again.
                    bottomPanel.setVisibility(View.VISIBLE);
                    brightnessBar.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    effectList.setVisibility(View.VISIBLE);
                    if (effectPanelOpen) {
                        brightnessBar.setVisibility(View.GONE);
                        effectList.setVisibility(View.VISIBLE);
                        effectPanelOpen = false;
                    } else {
                        bottomPanel.setVisibility(View.GONE);
                        effectList.setVisibility(View.GONE);
                        effectPanelOpen = true;
                    }
                } else {
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save needs a loaded photo. Edit handles are cleared first, so they are not
                // drawn into the saved image.
                if (photoView.getDrawable() != null) {
                    if (currentFrame != null) {
                        currentFrame.setInEdit(false);
                    }
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    bottomPanel.setVisibility(View.GONE);
                    // saveBitmap assigns savedPath, and ShareActivity opens only when the file
                    // was written.
                    outputBitmap = captureFrameLayout();
                    // ShareActivity opens only after a successful write; the ad, if loaded, is
                    // shown after that start call.
                    if (saveBitmap(outputBitmap)) {
                        EditActivity.this.startActivity(new Intent(EditActivity.this, ShareActivity.class));
                        showInterstitialAd();
                    } else {
                        Toast.makeText(EditActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded photo, and uses brightnessPanelOpen as a show or hide toggle for
                // the seek bar.
                Drawable photo = photoView.getDrawable();
                if (photo != null) {
                    bottomPanel.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    effectList.setVisibility(View.GONE);
                    if (brightnessPanelOpen) {
                        brightnessBar.setVisibility(View.VISIBLE);
                        brightnessPanelOpen = false;
                    } else {
                        bottomPanel.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.GONE);
                        brightnessPanelOpen = true;
                    }
                } else {
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 100 to the progress before setBrightness subtracts 255, so progress 155 is
                // the neutral point.
                setBrightness(photoView, progress + 100);
                brightnessBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The frame list does not need a photo loaded, unlike effects, brightness and text.
        allFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterList();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is allowed only after a photo is loaded.
                if (photoView.getDrawable() != null)
                    showTextDialog();
                else
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // A new interstitial starts loading each time the screen returns to the foreground, ready
        // for the next save.
        super.onResume();
        loadInterstitialAd();

    }

}
