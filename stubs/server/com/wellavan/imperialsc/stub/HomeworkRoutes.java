// Stub server routes for homework and classwork (staff lists, student lists, save with photo, delete) and the
// event calendar (see StubServer). Homework and classwork rows share one shape: hw_id, heading, message,
// date_time, hw_photo, class_id, section_id, session_id.
package com.wellavan.imperialsc.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

class HomeworkRoutes {
    static void register(StubServer s) {
        for (String[] kind : new String[][]{{"Homework", "homework"}, {"Classwork", "classwork"}}) {
            String table = kind[1];
            s.route("User/Api-" + kind[0] + "-View.php", r -> {
                s.user(r);
                return ok(s.rows(table, "session_id", r.p("session_id"), "class_id", r.p("class_id"),
                        "section_id", r.p("section_id")));
            });
            s.route("Student/Api-" + kind[0] + "-View.php", r -> {
                Map<String, Object> st = CoreRoutes.student(s, r);
                return ok(s.rows(table, "session_id", r.p("session_id"), "class_id", (String) st.get("class_id"),
                        "section_id", (String) st.get("section_id")));
            });
            // multipart: the entry with its photo (part hw_photo, kept and served back by URL); the answer lists
            // the device tokens of the class's students, one message each
            s.route("User/Api-" + kind[0] + "-Save.php", r -> {
                s.user(r);
                Map<String, Object> entry = pick(r.params, "heading", "message", "class_id", "section_id", "session_id");
                entry.put("date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                if (r.files.containsKey("hw_photo")) entry.put("hw_photo", s.store(r.files.get("hw_photo")));
                s.insert(table, "hw_id", entry);
                List<Map<String, Object>> tokens = new ArrayList<>();
                for (Map<String, Object> st : s.rows("students", "class_id", r.p("class_id"), "section_id", r.p("section_id"))) {
                    if (st.get("app_token") != null)
                        tokens.add(Map.of("app_token", st.get("app_token"), "message", "New " + table + ": " + entry.get("heading")));
                }
                return ok(kind[0] + " added successfully", tokens);
            });
            s.route("User/Api-" + kind[0] + "-Delete.php", r -> {
                s.user(r);
                s.delete(table, "hw_id", r.p("hw_id"));
                return ok(kind[0] + " deleted successfully", null);
            });
        }

        // the session's events; start and end are yyyy-MM-dd, equal for a single day
        s.route("Api-Event-Calendar.php", r -> {
            s.college(r);
            return ok(s.rows("events", "session_id", r.p("session_id")));
        });
    }
}
