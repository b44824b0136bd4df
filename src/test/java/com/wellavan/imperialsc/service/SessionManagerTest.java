package com.wellavan.imperialsc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.wellavan.imperialsc.activities.LoginTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chosen session under its many names, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void everySessionWriterIsReadByEverySessionGetter() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.saveSessionId("1");    // MainActivity.loadProfile
        assertEquals("1", new SessionManager(app).getSessionYear());
        session.saveSession("2");      // the admin drawer's spinner
        assertEquals("2", session.getSchoolId());
        session.setSession("3");       // the teacher drawer's spinner
        SessionManager other = new SessionManager(app);
        for (String value : new String[]{other.getSessionId(), other.getSession(), other.getBranchId(),
                other.getEmployeeSessionId(), other.getEmployeeId(), other.getSchool()}) {
            assertEquals("3", value);
        }
    }

    @Test
    public void logoutClearsBothStoresAndOpensTheSignInChoiceInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.saveCollegeCode("OTHER");
        session.createEmployeeSession("tok-admin", "1", "Admin", "p.png", "admin", "1", "A");
        session.createStudentSession("tok-student", "1", "1", "A", "s.png");
        assertTrue(session.isLoggedIn());

        session.handleInvalidSession();

        assertFalse(session.isLoggedIn());
        assertTrue(session.getUserDetails().isEmpty());
        assertTrue(session.getStudentDetails().isEmpty());
        assertEquals(null, session.getSessionId());
        assertEquals("IMPSC", session.getCollegeCode());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginTypeActivity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, started.getFlags() & flags);
    }
}
