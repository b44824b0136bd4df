// Stub server routes for notifications and notices: the students a notification can go to, sending one (kept with
// one row per recipient; the answer gives the recipients' device tokens, which the app pushes to), the list sent
// and one with its recipients, and the notices of the signed-in employee or student, marked read once listed
// (see StubServer).
package com.wellavan.imperialsc.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

class NoticeRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        s.route("User/Api-Notification-Students.php", r -> {
            s.user(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> st : chosen(s, r, null)) out.add(pick(st, "id=student_id", "name"));
            return ok(out);
        });
        s.route("User/Api-Send-Notification.php", r -> {
            Map<String, Object> u = s.user(r);
            if (r.p("message") == null || r.p("message").isEmpty()) throw new Fail("Please put the message");
            List<Map<String, Object>> to = chosen(s, r, r.p("student_id"));
            if (to.isEmpty()) throw new Fail("No student found");
            String now = LocalDateTime.now().format(TIME);
            Map<String, Object> sent = pick(r.params, "session_id", "message");
            sent.putAll(Map.of("type", "Notification", "user_type", "Student", "sender_type", u.get("role"),
                    "send_messages", String.valueOf(to.size()), "message_time", now));
            s.insert("notifications", "id", sent);
            List<Object> tokens = new ArrayList<>();
            for (Map<String, Object> st : to) {
                Map<String, Object> notice = pick(st, "student_id", "name", "photo", "class_name", "section_name");
                notice.putAll(pick(sent, "notification_id=id", "session_id", "user_type", "type", "message"));
                notice.putAll(Map.of("msg_time", now, "status", "Unread", "read_time", ""));
                s.insert("notification_recipients", null, notice);
                tokens.addAll(QuestionRoutes.push(st, r.p("message")));
            }
            return ok("Notification sent", tokens);
        });
        s.route("User/Api-All-Notification.php", r -> {
            s.user(r);
            return ok(s.rows("notifications", "session_id", r.p("session_id")));
        });
        s.route("User/Api-All-Notification-Show.php", r -> {
            s.user(r);
            if (r.p("id") == null || r.p("id").isEmpty()) throw new Fail("No record found");
            return ok(s.rows("notification_recipients", "notification_id", r.p("id")));
        });
        s.route("User/Api-Employee-Notification.php", r -> {
            Object empId = s.user(r).get("emp_id");
            if (empId == null) throw new Fail("Invalid token");
            return ok(readOut(s.rows("notification_recipients", "user_type", "Employee", "emp_id", (String) empId,
                    "session_id", r.p("session_id"))));
        });
        s.route("Student/Api-Student-Notification.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            return ok(readOut(s.rows("notification_recipients", "user_type", "Student",
                    "student_id", (String) st.get("student_id"), "session_id", r.p("session_id"))));
        });
    }

    /**
     * Students of the session in the chosen class-sections: class_id and section_id are comma lists read in pairs
     * ("1,1" with "A,B" is 1-A and 1-B); a non-empty studentIds ("2,5") keeps only those students.
     */
    private static List<Map<String, Object>> chosen(StubServer s, StubServer.Req r, String studentIds) {
        if (r.p("class_id") == null || r.p("class_id").isEmpty()) throw new Fail("Please select class section");
        String[] classes = r.p("class_id").split(","), sections = String.valueOf(r.p("section_id")).split(",");
        List<String> ids = studentIds == null || studentIds.isEmpty() ? null : Arrays.asList(studentIds.split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < classes.length && i < sections.length; i++) {
            for (Map<String, Object> st : s.rows("students", "session_id", r.p("session_id"), "class_id", classes[i],
                    "section_id", sections[i])) {
                if ((ids == null || ids.contains(st.get("student_id"))) && !out.contains(st)) out.add(st);
            }
        }
        return out;
    }

    /** The notices as they stood when asked for; each is then marked read. */
    private static List<Object> readOut(List<Map<String, Object>> notices) {
        List<Object> out = new ArrayList<>();
        String now = LocalDateTime.now().format(TIME);
        for (Map<String, Object> notice : notices) {
            out.add(pick(notice));
            if ("Unread".equals(notice.get("status"))) notice.putAll(Map.of("status", "Read", "read_time", now));
        }
        return out;
    }
}
