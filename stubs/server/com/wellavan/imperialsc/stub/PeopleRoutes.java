// Stub server routes for student and staff records: the student search, one student's record and its update
// (multipart, with the photo), and the staff search (see StubServer).
package com.wellavan.imperialsc.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

/**
 * Registers four routes on the shared StubServer, and each first checks the college code and token
 * through s.user. Each route then filters the in-memory students or employees tables with rows,
 * where a null or empty parameter filters nothing. The student update changes the stored row in
 * place, so later searches and detail lookups see the change. It turns the ids that were sent into
 * display names through name and rewrites d-M-yyyy dates, and a missing or unknown id fails with
 * "No record found".
 */
class PeopleRoutes {
    static void register(StubServer s) {
        // absent_student "Yes" lists the students who left, "No" the others, empty both
        s.route("User/Api-Student-View.php", r -> {
            s.user(r);
            List<Map<String, Object>> found = s.rows("students", "session_id", r.p("session_id"),
                    "class_id", r.p("class_id"), "section_id", r.p("section_id"), "house_id", r.p("house_id"),
                    "enrollment_no", r.p("enrollment_no"));
            String absent = r.p("absent_student");
            found.removeIf(st -> absent != null && !absent.isEmpty() && !absent.equals(st.getOrDefault("absent_student", "No")));
            return ok(found);
        });
        s.route("User/Api-Student-Details.php", r -> {
            s.user(r);
            Map<String, Object> st = pick(student(s, r.p("id")));
            Map<String, Object> session = s.row("sessions", "session_id", (String) st.get("session_id"));
            st.put("session_name", session == null ? "" : session.get("session_name"));
            return ok(st);
        });
        // the ids the form sends are stored with the names they stand for; stream_id carries the house
        s.route("User/Api-Student-Update.php", r -> {
            s.user(r);
            Map<String, Object> st = student(s, r.p("id"));
            st.putAll(pick(r.params, "name", "gender", "mother_name", "father_name", "guardian_name", "mobile=contact_no",
                    "email", "enrollment_no", "roll_no", "aadhar_no", "address=paddress", "f_occupation", "class_id",
                    "section_id", "house_id=stream_id", "blood_group_id=blood_group", "religion_id", "category_id",
                    "state_id", "city_id", "fees_type_id=final_fees_type"));
            st.put("dob", date(r.p("student_dob")));
            st.put("registration_date", date(r.p("registration_date")));
            Map<String, Object> cs = s.row("class_sections", "class_id", r.p("class_id"), "section_id", r.p("section_id"));
            st.put("class_name", cs == null ? "" : cs.get("class_name"));
            st.put("section_name", cs == null ? "" : cs.get("section_name"));
            st.put("house", name(s, "houses", "house_id", r.p("stream_id"), "house_name"));
            st.put("blood_group", name(s, "blood_groups", "id", r.p("blood_group"), "name"));
            st.put("religion_name", name(s, "religions", "id", r.p("religion_id"), "name"));
            st.put("cat_name", name(s, "categories", "id", r.p("category_id"), "name"));
            st.put("state", name(s, "states", "id", r.p("state_id"), "name"));
            st.put("city", name(s, "cities", "id", r.p("city_id"), "name"));
            st.put("fees_type", name(s, "fees_types", "id", r.p("final_fees_type"), "name"));
            if (r.files.containsKey("file")) st.put("photo", s.store(r.files.get("file")));
            return ok("Student updated successfully", null);
        });
        s.route("User/Api-Employee-View.php", r -> {
            s.user(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> e : s.rows("employees", "department_id", r.p("department_id"),
                    "designation_id", r.p("designation_id"), "emp_type_id", r.p("emp_type_id")))
                out.add(pick(e, "employee_id=emp_id", "employee_name=name", "emp_code", "emp_type", "contact_no=mobile",
                        "department_name=department", "designation_name=designation", "father_name", "photo"));
            return ok(out);
        });
    }

    private static Map<String, Object> student(StubServer s, String id) {
        Map<String, Object> st = id == null || id.isEmpty() ? null : s.row("students", "student_id", id);
        if (st == null) throw new Fail("No record found");
        return st;
    }

    private static Object name(StubServer s, String table, String idField, String id, String nameField) {
        Map<String, Object> row = id == null || id.isEmpty() ? null : s.row(table, idField, id);
        return row == null ? "" : row.get(nameField);
    }

    /** The app writes dates as d-M-yyyy; they are kept as yyyy-MM-dd like the seed's. */
    private static String date(String text) {
        if (text == null || !text.matches("\\d{1,2}-\\d{1,2}-\\d{4}")) return text;
        return LocalDate.parse(text, DateTimeFormatter.ofPattern("d-M-yyyy")).toString();
    }
}
