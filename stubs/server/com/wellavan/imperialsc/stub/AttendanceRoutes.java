// Stub server routes for attendance (see StubServer): a class section's and the staff's marks of a date (view),
// saving them (JSON body; the answer lists a push per device token), the overviews (all: counts per class or
// employee for a date, shares in "%" per class for a date and per month) and one person's own days. Marks are kept
// one row per person and day in tables attendance and emp_attendance, the day as yyyy-MM-dd.
package com.wellavan.imperialsc.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

class AttendanceRoutes {
    private static final String[] STATUSES = {"Present", "Absent", "Leave", "Half Day"};
    private static final String[] KEYS = {"present", "absent", "leave", "half_day"};

    static void register(StubServer s) {
        s.route("User/Api-Attendance-View.php", r -> {
            s.user(r);
            String day = day(r.p("attendance_date"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> st : s.rows("students", "class_id", need(r.p("class_id")),
                    "section_id", need(r.p("section_id")), "session_id", r.p("session_id"))) {
                Map<String, Object> row = pick(st, "student_id", "student_name=name", "roll_no", "photo");
                row.put("attendance_status", status(s.row("attendance", "student_id", (String) st.get("student_id"), "date", day)));
                out.add(row);
            }
            return ok(out);
        });
        s.route("User/Api-Attendance-Save.php", r -> save(s, r, "student_list", "students", "student_id", "attendance",
                "student_id", "class_id", "section_id"));
        s.route("User/Api-Attendance-All.php", r -> {
            s.user(r);
            String action = String.valueOf(r.p("action"));
            if (action.equals("all_month")) {
                return ok(months(s.rows("attendance", "class_id", r.p("class_id"), "section_id", r.p("section_id"),
                        "session_id", r.p("session_id"))));
            }
            List<Object> out = new ArrayList<>();
            boolean shares = action.equals("date");
            if (!shares && !action.equals("all_class")) throw new Fail("Invalid action");
            // "date" keeps to the caller's class section when it has one
            for (Map<String, Object> cs : s.rows("class_sections", "class_id", shares ? r.p("class_id") : null,
                    "section_id", shares ? r.p("section_id") : null)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("class_name", cs.get("class_name") + " " + cs.get("section_name"));
                row.putAll(totals(s.rows("attendance", "class_id", (String) cs.get("class_id"), "section_id",
                        (String) cs.get("section_id"), "session_id", r.p("session_id"), "date", day(r.p("attendance_date"))), shares));
                out.add(row);
            }
            return ok(out);
        });
        s.route("Student/Api-Attendance.php", r -> {
            Object id = s.user(r).get("student_id");
            if (id == null) throw new Fail("Invalid token");
            return ok(days(s.rows("attendance", "student_id", (String) id, "session_id", r.p("session_id"))));
        });
        s.route("User/Api-Attendance.php", r -> {
            Object id = s.user(r).get("emp_id");
            if (id == null) throw new Fail("Invalid token");
            return ok(days(s.rows("emp_attendance", "emp_id", (String) id, "session_id", r.p("session_id"))));
        });

        s.route("User/Api-Emp-Attendance-View.php", r -> {
            s.user(r);
            return ok(staff(s, day(r.p("attendance_date"))));
        });
        s.route("User/Api-Emp-Attendance-Save.php", r -> save(s, r, "employee_list", "employees", "employee_id", "emp_attendance",
                "emp_id"));
        s.route("User/Api-Emp-Attendance-All.php", r -> {
            s.user(r);
            String action = String.valueOf(r.p("action"));
            if (action.equals("all_emp")) return ok(staff(s, day(r.p("attendance_date"))));
            if (action.equals("all_month")) return ok(months(s.rows("emp_attendance", "session_id", r.p("session_id"))));
            if (!action.equals("date")) throw new Fail("Invalid action");
            return ok(List.of(totals(s.rows("emp_attendance", "session_id", r.p("session_id"), "date", day(r.p("attendance_date"))), true)));
        });
    }

    /**
     * Replaces the mark of the day of each person in the body's list (found in people by the entry's id; the mark
     * keeps the person's fields named in keep, its id first); a marked person with a device token gets a push in
     * the answer.
     */
    private static Object save(StubServer s, StubServer.Req r, String listKey, String people, String entryId, String table,
                               String... keep) {
        s.user(r);
        String day = day(r.p("attendance_date"));
        List<Object> pushes = new ArrayList<>();
        for (Map<String, Object> entry : list(r.json, listKey)) {
            Map<String, Object> person = s.row(people, keep[0], need((String) entry.get(entryId)));
            if (person == null) throw new Fail("No record found");
            s.delete(table, keep[0], (String) person.get(keep[0]), "date", day);
            String status = (String) entry.get("attendance_status");
            if (status == null || status.isEmpty()) continue;
            Map<String, Object> row = pick(person, keep);
            row.put("session_id", r.p("session_id"));
            row.put("date", day);
            row.put("attendance_status", status);
            s.insert(table, null, row);
            if (person.get("app_token") != null) pushes.add(Map.of("app_token", person.get("app_token"),
                    "message", person.get("name") + " is marked " + status + " on " + day));
        }
        return ok("Attendance saved", pushes);
    }

    private static List<Object> staff(StubServer s, String day) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : s.rows("employees")) {
            Map<String, Object> row = pick(e, "employee_id=emp_id", "name", "designation", "mobile", "photo");
            row.put("attendance_status", status(s.row("emp_attendance", "emp_id", (String) e.get("emp_id"), "date", day)));
            out.add(row);
        }
        return out;
    }

    /** Per status the number of marks, or with shares its whole-number percentage of them ("40%"). */
    private static Map<String, Object> totals(List<Map<String, Object>> marks, boolean shares) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < STATUSES.length; i++) {
            int n = 0;
            for (Map<String, Object> m : marks) if (STATUSES[i].equals(m.get("attendance_status"))) n++;
            out.put(KEYS[i], shares ? (marks.isEmpty() ? 0 : Math.round(n * 100f / marks.size())) + "%" : String.valueOf(n));
        }
        return out;
    }

    /** One row per month that has marks, oldest first, with the shares of that month. */
    private static List<Object> months(List<Map<String, Object>> marks) {
        Map<String, List<Map<String, Object>>> byMonth = new TreeMap<>();
        for (Map<String, Object> m : marks)
            byMonth.computeIfAbsent(((String) m.get("date")).substring(0, 7), k -> new ArrayList<>()).add(m);
        List<Object> out = new ArrayList<>();
        byMonth.forEach((month, rows) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("month_name", LocalDate.parse(month + "-01").format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)));
            row.putAll(totals(rows, true));
            out.add(row);
        });
        return out;
    }

    private static List<Object> days(List<Map<String, Object>> marks) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : marks) out.add(pick(m, "date", "status=attendance_status"));
        return out;
    }

    private static String status(Map<String, Object> mark) {
        return mark == null ? "" : (String) mark.get("attendance_status");
    }

    /** The app sends dd/MM/yyyy; the tables keep yyyy-MM-dd. */
    private static String day(String date) {
        try {
            return LocalDate.parse(need(date), DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString();
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date");
        }
    }

    private static String need(String value) {
        if (value == null || value.isEmpty()) throw new Fail("Missing parameter");
        return value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object json, String key) {
        Object list = json instanceof Map ? ((Map<String, Object>) json).get(key) : null;
        if (!(list instanceof List)) throw new Fail("Missing " + key);
        return (List<Map<String, Object>>) list;
    }
}
