// Stub server routes for study material (model papers, syllabus, downloads by category) and a student's fee
// receipts with their print pages (see StubServer). Study-material rows: title, cat_name, class_id, class_name,
// section_id, section_name, file_name (a files/… URL of this server, seeded in the files table), date, session_id;
// downloads add cat_id.
package com.wellavan.imperialsc.stub;

import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;

class FeesRoutes {
    static void register(StubServer s) {
        for (String[] kind : new String[][]{{"Modal-Paper", "model_papers"}, {"Syllabus", "syllabus"}}) {
            String table = kind[1];
            // staff see the session's files of every class, a student those of their own class and section
            s.route("User/Api-" + kind[0] + ".php", r -> {
                s.user(r);
                return ok(s.rows(table, "session_id", r.p("session_id")));
            });
            s.route("Student/Api-" + kind[0] + ".php", r -> {
                Map<String, Object> st = CoreRoutes.student(s, r);
                return ok(s.rows(table, "session_id", r.p("session_id"), "class_id", (String) st.get("class_id"),
                        "section_id", (String) st.get("section_id")));
            });
        }
        s.route("User/Api-Download.php", r -> {
            s.user(r);
            return ok(s.rows("downloads", "session_id", r.p("session_id"), "cat_id", r.p("cat_id")));
        });
        s.route("Student/Api-Download.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            return ok(s.rows("downloads", "session_id", r.p("session_id"), "cat_id", r.p("cat_id"),
                    "class_id", (String) st.get("class_id")));
        });

        // the signed-in student's receipts of the session; print is the receipt's print page
        s.route("Student/Api-Fee-Details.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            return ok(s.rows("fee_receipts", "student_id", (String) st.get("student_id"), "session_id", r.p("session_id")));
        });
        // a receipt's print page, opened with the viewer's token (FeesFragment adds it): the receipt as a web page
        s.route("Api-User-Print-Receipt.php", r -> {
            String token = r.p("token"), receipt = r.p("receipt_no");
            if (token == null || token.isEmpty() || s.row("users", "token", token) == null) throw new Fail("Invalid token");
            Map<String, Object> fee = receipt == null || receipt.isEmpty() ? null : s.row("fee_receipts", "receipt_no", receipt);
            if (fee == null) throw new Fail("No record found");
            return TimetableRoutes.page("Fee receipt", List.of(fee), "Receipt no=receipt_no", "Duration=duration",
                    "Date=date", "Paid=paid_fees", "Total=total_fees");
        });
    }
}
