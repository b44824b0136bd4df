package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A homework photo over the whole screen, titled with the entry's heading. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenImageActivityTest {

    @Test
    public void showsThePhotoUnderItsTitle() {
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenImageActivity.class)
                .putExtra("IMAGE", "http://127.0.0.1:8089/img/hw-1.png").putExtra("TITLE", "Maths: table of 5");
        FullscreenImageActivity activity = Robolectric.buildActivity(FullscreenImageActivity.class, intent).setup().get();
        assertEquals("Maths: table of 5", activity.getSupportActionBar().getTitle().toString());
        ImageView image = activity.findViewById(R.id.fullscreen_image);
        // Picasso's own drawable holds the photo; a failed load would show the plain ic_empty resource instead
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }
}
