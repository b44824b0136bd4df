/*
 * Tests TeacherHomeworkActivity opened for class 1, section A, category HOMEWORK, after open()
 * blanks a teacher's photo and signs in. The camera path runs through the chooser dialog, Dexter's
 * permission activity, the capture intent and its result. The submit that follows must save one
 * homework row with an uploaded compressed photo and send one push per device token. A second path
 * feeds in a gallery content URI that has no file path and then cancels a camera pick, and the
 * upload still happens. The last test covers the title and content checks and an upload without a
 * photo.
 */
package com.wellavan.imperialsc.activities;

import static com.wellavan.imperialsc.TestSupport.server;
import static com.wellavan.imperialsc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.TestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding homework: a camera photo after Dexter's prompt, the multipart upload, one push per token; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkActivityTest {

    /**
     * Built fresh in open() before every test.
     */
    private TeacherHomeworkActivity activity;

    @Before
    public void open() {
        TestSupport.startServer().row("employees", "emp_id", "2").put("photo", "");    // a teacher without a photo
        TestSupport.signInTeacher(RuntimeEnvironment.getApplication());
        // These extras pick class 1, section A; the saved homework row must carry the same ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherHomeworkActivity.class)
                .putExtra("CLASSID", "1").putExtra("SECTIONID", "A").putExtra("CATEGORY", "HOMEWORK");
        activity = Robolectric.buildActivity(TeacherHomeworkActivity.class, intent).setup().get();
    }

    @Test
    public void addsHomeworkWithACameraPhotoAndPushesEachToken() throws IOException {
        // Gives the capture intent an app to resolve to.
        TestSupport.installCameraApp(activity);

        activity.findViewById(R.id.add_Image).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(0), 0, 0); // "Take Photo"
        waitFor(() -> true);

        // Dexter's prompt: the three permissions are asked for and granted
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission asked for is reported as granted.
        int[] granted = new int[asked.length];
        // Passes the request code Dexter used so that it matches the result to its own request.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, granted);
        waitFor(() -> true);

        // the camera writes its picture into the file the app handed it
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Locates the file the app handed over by the URI's last segment inside the app's external
        // Pictures directory.
        File shot = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A 2000 by 1500 JPEG gives the compressor a large image to work on.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // RESULT_OK with no data intent matches a camera that only wrote to the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        ((EditText) activity.findViewById(R.id.homework_added_title)).setText("Poem");
        activity.findViewById(R.id.submit_homework).performClick();

        // Waits for both the row and the two pushes, one per student device token, since they
        // arrive asynchronously.
        waitFor(() -> server().rows("homework", "heading", "Poem").size() == 1 && server().rows("pushes").size() == 2);
        Map<String, Object> saved = server().rows("homework", "heading", "Poem").get(0);
        assertEquals("1", saved.get("class_id"));
        assertEquals("A", saved.get("section_id"));
        // The session id comes from the signed-in teacher's session, not from the extras.
        assertEquals("1", saved.get("session_id"));
        String photo = (String) saved.get("hw_photo");
        assertTrue(photo.startsWith("http://127.0.0.1:8089/files/"));
        assertTrue(photo.contains("compressed_")); // the ImageCompressor's copy went up
        // The name after the last slash keys server().files, and the stored bytes must not be
        // empty.
        assertTrue(server().files.get(photo.substring(photo.lastIndexOf('/') + 1)).length > 0);
        List<Map<String, Object>> pushes = server().rows("pushes");
        // the two pushes go out side by side, so they may arrive in either order
        assertEquals(Set.of("device-student-1", "device-student-2"), Set.of(pushes.get(0).get("token"), pushes.get(1).get("token")));
        assertEquals("Imperial School", pushes.get(0).get("title"));
        // A successful submit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGalleryPickWithNoFilePathIsUploadedThoughTheCameraIsThenCancelled() throws IOException {
        // Granting the three permissions up front skips Dexter's prompt, so choose() gets the
        // picker or camera intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestSupport.installCameraApp(activity);
        Uri picked = Uri.parse("content://media/external/images/media/7");    // the media store has no row for it
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The resolver shadow serves the JPEG bytes for this URI, so the image can be read by
        // stream even though no file path resolves.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpg.toByteArray()));

        shadowOf(activity).receiveResult(choose(1), Activity.RESULT_OK, new Intent().setData(picked)); // "Choose from Library"
        // The cancelled camera request comes after the pick and must not drop the picked image.
        shadowOf(activity).receiveResult(choose(0), Activity.RESULT_CANCELED, null); // "Take Photo", cancelled
        ((EditText) activity.findViewById(R.id.homework_added_title)).setText("Map");
        activity.findViewById(R.id.submit_homework).performClick();

        waitFor(() -> server().rows("homework", "heading", "Map").size() == 1);
        assertTrue(String.valueOf(server().rows("homework", "heading", "Map").get(0).get("hw_photo")).startsWith("http://127.0.0.1:8089/files/"));
    }

    /** The image chooser's item, with the permissions granted: the intent it starts. */
    private Intent choose(int item) {
        // Opens the chooser; clicking by position with a null view is enough to fire the dialog's
        // item listener.
        activity.findViewById(R.id.add_Image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void needsATitleAndContentOrAPhoto() {
        EditText title = activity.findViewById(R.id.homework_added_title);
        EditText content = activity.findViewById(R.id.homework_added_text);
        // The file count before submitting shows later that no image was uploaded.
        int files = server().files.size();

        // With the title empty, only the title error is set on this click.
        activity.findViewById(R.id.submit_homework).performClick();
        assertEquals("Please enter title", String.valueOf(title.getError()));

        title.setText("Spelling");
        activity.findViewById(R.id.submit_homework).performClick();
        assertEquals("Please enter content", String.valueOf(content.getError()));
        // Content is still empty here, so nothing has reached the server.
        assertEquals(0, server().rows("homework", "heading", "Spelling").size());

        // content without a photo is enough, and no empty image goes up
        content.setText("Learn ten words");
        activity.findViewById(R.id.submit_homework).performClick();
        waitFor(() -> server().rows("homework", "heading", "Spelling").size() == 1);
        assertNull(server().rows("homework", "heading", "Spelling").get(0).get("hw_photo"));
        assertEquals(files, server().files.size());
    }
}
