/*
 * Builds the app's custom views in code against the Robolectric application and drives them with
 * text, clicks and key events. The tests check visibility, listener calls, the service that gets
 * stopped, and drawn pixels. Native graphics mode is set on the class so that draw renders real
 * pixels into the bitmap the avatar tests sample.
 */
package com.bradator.global.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.bradator.global.R;
import com.bradator.global.callui.EndTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's custom views, drawn and used as their screens use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetViewsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Measures exactly at size by size, lays out at the origin and draws into a fresh ARGB bitmap;
     * without measure and layout the view would have no size and draw nothing.
     */
    private static Bitmap draw(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void searchBarShowsDeleteWhileTypedAndClearsOnDelete() {
        SearchTextView search = new SearchTextView(context);
        // Called by hand because the view is constructed rather than inflated, and the lookups
        // below expect its children to be in place.
        search.onFinishInflate();
        List<String> deleted = new ArrayList<>();
        search.setOnDeleteClickListener(v -> deleted.add("delete"));
        EditText edit = search.findViewById(R.id.editText);
        View delete = search.findViewById(R.id.ibDel);

        // Typed text shows the delete button and hides the leading icon.
        edit.setText("010");
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.editTextIcon).getVisibility());

        // One click clears the text, hides the button again and calls the listener exactly once.
        delete.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(Collections.singletonList("delete"), deleted);
    }

    @Test
    public void roundedImageDrawsAPhotoAsACircle() {
        RoundedImageView avatar = new RoundedImageView(context);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        avatar.setImageBitmap(photo);

        Bitmap shown = draw(avatar, 100);
        // The centre keeps the photo's red, while (2,2) lies about 68 px from the centre, outside
        // the 50 px circle, so it stays transparent.
        assertEquals(Color.RED, shown.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, shown.getPixel(2, 2));
    }

    @Test
    public void roundedImageDrawsTheNameLetterWhenThereIsNoPhoto() {
        RoundedImageView avatar = new RoundedImageView(context);
        // No photo is set here, only the name and colour the view draws from.
        avatar.setImageWithSizeAndFlag(context, "Kim", 40, Color.BLUE, 0);

        Bitmap shown = draw(avatar, 100);
        int blue = 0;
        // Counts exact blue matches among all 10,000 pixels; more than 50 shows the colour was
        // painted, not just a few edge pixels.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                if (shown.getPixel(x, y) == Color.BLUE) blue++;
            }
        }
        assertTrue("letter pixels: " + blue, blue > 50);
        assertEquals(Color.TRANSPARENT, shown.getPixel(2, 2));
    }

    @Test
    public void overlayRootStopsTheAfterCallCardOnBack() {
        TopScreenBaseView root = new TopScreenBaseView(context);
        // Only the down event of Back is dispatched; that alone is expected to stop the EndTheme
        // service.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(EndTheme.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void checkBoxShowsItsCheckAnimationThenTellsTheScreen() {
        // The attribute set is built in code so both animation drawables are supplied as a layout
        // would supply them.
        AnimatedCheckBox box = new AnimatedCheckBox(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkedAnim, "@drawable/check_on_anim")
                .addAttribute(R.attr.uncheckedAnim, "@drawable/check_off_anim").build());
        List<Boolean> told = new ArrayList<>();
        box.setOnCheckedChangeListener((view, checked) -> told.add(checked));

        // Two clicks toggle on then off, and the listener sees both changes in order.
        box.performClick();
        box.performClick();

        assertEquals(List.of(true, false), told);
        assertTrue(box.getButtonDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void checkBoxMadeInCodeTellsTheScreenWhenChecked() {
        // Built without attributes, the box still reports its check to the listener.
        AnimatedCheckBox box = new AnimatedCheckBox(context);
        List<Boolean> told = new ArrayList<>();
        box.setOnCheckedChangeListener((view, checked) -> told.add(checked));

        box.performClick();

        assertEquals(List.of(true), told);
    }
}
