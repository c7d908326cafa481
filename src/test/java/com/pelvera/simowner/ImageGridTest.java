/*
 * Checks the frame grid: it lists 18 frames, a tap opens the editor with that frame's index as
 * "position" and plays the left-to-right enter animation, and the back icon closes the screen.
 */
package com.pelvera.simowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.pelvera.simowner.activity.EditActivity;
import com.pelvera.simowner.activity.ImageGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGridTest {

    @Test
    public void tapOpensEditorWithThatFrameAndBackIconCloses() {
        ImageGrid activity = Robolectric.buildActivity(ImageGrid.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(18, grid.getAdapter().getCount());

        // Index 14 is reused as the expected extra, so the tapped position is what reaches the
        // editor.
        grid.performItemClick(null, 14, 14);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(14, edit.getIntExtra("position", -1));
        assertEquals(R.anim.left_to_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
