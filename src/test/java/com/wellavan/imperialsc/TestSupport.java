package com.wellavan.imperialsc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;
import com.wellavan.imperialsc.service.SessionManager;
import com.wellavan.imperialsc.stub.StubServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The stub server on 127.0.0.1:8089, sign-in with the seeded users, and waiting for the app's callbacks. */
public final class TestSupport {
    private static StubServer server;

    /**
     * Starts the server once per sandbox and gives it fresh tables from seed.json on every call. Each call
     * (re)takes the port, which the server of another Robolectric sandbox (another config) may hold.
     */
    public static StubServer startServer() {
        try {
            if (server == null) {
                server = new StubServer();
            }
            server.start();
            server.seed();
            // the manifest's Picasso provider, which Robolectric only creates on request
            Robolectric.setupContentProvider(PicassoProvider.class);
            // FileProvider keeps, in a static cache, the file roots of the first test that used it; each
            // Robolectric test has its own files directory.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE, so the screens' "Take Photo" has one to start. */
    public static void installCameraApp(Context ctx) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The running server, to read what it stored: server().rows("table", "field", "value"…). */
    public static StubServer server() {
        return server;
    }

    public static SessionManager signInAdmin(Context ctx) {
        return signInStaff(ctx, "admin");
    }

    public static SessionManager signInTeacher(Context ctx) {
        return signInStaff(ctx, "teacher");
    }

    /** The seeded student (token tok-student, session 1, class 1 section A). */
    public static SessionManager signInStudent(Context ctx) {
        Map<String, Object> st = seeded("students", "student_id", "student");
        SessionManager sm = new SessionManager(ctx);
        sm.createStudentSession(token("student"), s(st, "session_id"), s(st, "class_id"), s(st, "section_id"), s(st, "photo"));
        return sm;
    }

    /** A seeded staff user, with session 1 chosen as the dashboards' session spinner would. */
    private static SessionManager signInStaff(Context ctx, String username) {
        Map<String, Object> e = seeded("employees", "emp_id", username);
        SessionManager sm = new SessionManager(ctx);
        sm.createEmployeeSession(token(username), s(e, "emp_id"), s(e, "emp_type"), s(e, "photo"), username,
                s(e, "class_id"), s(e, "section_id"));
        sm.saveSessionId("1");
        return sm;
    }

    /** The record (employees/students) that the seeded user's id points at. */
    private static Map<String, Object> seeded(String table, String idField, String username) {
        if (server == null) startServer();
        Map<String, Object> user = server.row("users", "username", username);
        return server.row(table, idField, s(user, idField));
    }

    private static String token(String username) {
        return s(server.row("users", "username", username), "token");
    }

    private static String s(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? null : String.valueOf(v);
    }

    /** A fragment shown in a plain activity, as a dashboard shows it. */
    public static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
