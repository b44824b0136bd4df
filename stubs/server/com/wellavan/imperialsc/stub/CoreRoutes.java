// Stub server routes for the school API's core: the Api-Details.php lookup lists, birthdays, sign-in,
// timetables and the two profiles (see StubServer).
package com.wellavan.imperialsc.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

class CoreRoutes {
    static void register(StubServer s) {
        // Api-Details.php?action=… : lookup lists of the college
        String[][] lists = {{"session_details", "sessions"}, {"class_details", "class_sections"},
                {"department_details", "departments"}, {"emp_type_details", "emp_types"}, {"house_details", "houses"},
                {"fees_type", "fees_types"}, {"state_list", "states"}, {"blood_group", "blood_groups"},
                {"category_list", "categories"}, {"religion_list", "religions"}, {"route_list", "routes"},
                {"vehicle_list", "vehicles"}};
        for (String[] list : lists) {
            s.route("Api-Details.php?action=" + list[0], r -> {
                s.college(r);
                return ok(s.rows(list[1]));
            });
        }
        s.route("Api-Details.php?action=city_list", r -> {
            s.college(r);
            return ok(s.rows("cities", "state_id", r.p("id")));
        });
        s.route("Api-Details.php?action=designation_details", r -> {
            s.college(r);
            return ok(s.rows("designations", "department_id", r.p("id")));
        });
        s.route("Api-Details.php?action=teacher_list", r -> {
            s.college(r);
            return ok(s.rows("employees", "emp_type", "Teacher"));
        });
        s.route("Api-Details.php?action=class_permission_list", r -> {
            s.college(r);
            return ok(s.rows("class_permissions", "emp_id", r.p("employee_id")));
        });

        // birthdays: rows whose dob falls on today's month and day
        s.route("Api-Birthday-Student.php", r -> {
            s.college(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> st : birthdays(s.rows("students", "session_id", r.p("session_id"))))
                out.add(pick(st, "student_name=name", "student_class=class_name", "student_section=section_name", "photo"));
            return ok(out);
        });
        s.route("Api-Birthday-Staff.php", r -> {
            s.college(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> e : birthdays(s.rows("employees")))
                out.add(pick(e, "staff_name=name", "staff_designation=designation", "photo"));
            return ok(out);
        });

        // sign-in: users holds the credentials and role; the answer is the person's record plus token
        s.route("Student/Api-Login.php", r -> {
            Map<String, Object> u = login(s, r, true);
            Map<String, Object> st = pick(s.row("students", "student_id", (String) u.get("student_id")),
                    "token", "student_name=name", "session_id", "class_id", "section_id", "photo");
            st.put("token", u.get("token"));
            return ok("Login successful", st);
        });
        s.route("User/Api-Login.php", r -> {
            Map<String, Object> u = login(s, r, false);
            Map<String, Object> emp = pick(s.row("employees", "emp_id", (String) u.get("emp_id")),
                    "token", "emp_id", "emp_type", "emp_photo=photo", "username", "class_id", "section_id");
            emp.putAll(pick(u, "token", "username"));
            return ok("Login successful", emp);
        });

        // timetables
        s.route("User/Api-Admin-Time-Table.php", r -> {
            s.user(r);
            return ok(s.rows("timetable"));
        });
        s.route("User/Api-Employee-Time-Table.php", r -> {
            Map<String, Object> u = s.user(r);
            return ok(s.rows("timetable", "emp_id", (String) u.get("emp_id"), "session_id", r.p("session_id")));
        });
        s.route("Student/Api-Student-Time-Table.php", r -> {
            Map<String, Object> st = student(s, r);
            return ok(s.rows("timetable", "class_id", (String) st.get("class_id"),
                    "section_id", (String) st.get("section_id"), "session_id", r.p("session_id")));
        });

        // profiles
        s.route("Student/Api-Profile.php", r -> ok(student(s, r)));
        s.route("User/Api-Employee-Details.php", r -> {
            s.user(r);
            String id = r.p("id");
            Map<String, Object> e = id == null || id.isEmpty() ? null : s.row("employees", "emp_id", id);
            if (e == null) throw new Fail("No record found");
            return ok(pick(e, "name", "emp_code", "emp_type", "joining_date", "email", "contact_number=mobile", "gender",
                    "father_name", "mother_name", "department", "designation", "corresponding_address", "religion_name",
                    "category", "dob", "state", "city", "address", "image=photo"));
        });
    }

    private static Map<String, Object> login(StubServer s, StubServer.Req r, boolean student) {
        s.college(r);
        for (Map<String, Object> u : s.rows("users", "college_code", r.p("college_code"))) {
            if (u.get("username").equals(r.p("username")) && u.get("password").equals(r.p("pass"))
                    && "Student".equals(u.get("role")) == student) return u;
        }
        throw new Fail("Invalid username or password");
    }

    /** The signed-in student's record (users.student_id); a staff token is refused. */
    static Map<String, Object> student(StubServer s, StubServer.Req r) {
        Object id = s.user(r).get("student_id");
        Map<String, Object> st = id == null ? null : s.row("students", "student_id", (String) id);
        if (st == null) throw new Fail("Invalid token");
        return st;
    }

    private static List<Map<String, Object>> birthdays(List<Map<String, Object>> rows) {
        String monthDay = LocalDate.now().toString().substring(4);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) if (String.valueOf(row.get("dob")).endsWith(monthDay)) out.add(row);
        return out;
    }
}
