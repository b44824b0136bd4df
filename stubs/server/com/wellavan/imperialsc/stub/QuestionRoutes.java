// Stub server routes for questions and answers (see StubServer): a student asks a teacher, the student's questions
// and their replies, the questions put to a staff member and their replies, and a staff answer. Each save answers
// with the device token to push to (the teacher's, then the student's). Tables: questions (id, session_id,
// student_id, teacher_id, question, question_photo, question_datetime) and answers (answer_id, question_id, emp_id,
// answer, answer_photo, answer_time).
package com.wellavan.imperialsc.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

/**
 * Students save questions to a teacher and list them with their reply counts, while staff list the
 * questions put to them, view replies and save answers. Each route gets the caller through
 * CoreRoutes.student or s.user, then joins questions to the students and employees rows by id
 * through people and the answer lookups. A save inserts under the next numeric id and returns
 * push(), a list with at most one token entry, which NoticeRoutes also uses for each recipient. An
 * unknown question_id, or on the student side a question asked by another student, fails with "No
 * record found".
 */
class QuestionRoutes {
    static void register(StubServer s) {
        s.route("Student/Api-Question-Save.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            Map<String, Object> teacher = blank(r.p("teacher_id")) ? null : s.row("employees", "emp_id", r.p("teacher_id"));
            if (teacher == null || blank(r.p("question"))) throw new Fail("Teacher and question are required");
            Map<String, Object> q = pick(r.params, "session_id", "teacher_id", "question");
            q.put("student_id", st.get("student_id"));
            q.put("question_datetime", now());
            s.insert("questions", "id", q);
            return ok("Question added successfully", push(teacher, st.get("name") + " asked: " + q.get("question")));
        });
        s.route("Student/Api-Question-View.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : s.rows("questions", "student_id", (String) st.get("student_id"), "session_id", r.p("session_id"))) {
                Map<String, Object> m = pick(q, "id", "question", "question_photo", "question_datetime");
                m.putAll(people(s, q, "student_name=name", "student_photo=photo", "class_name", "teacher_name=name", "employee_photo=photo"));
                m.put("total_answer", answerCount(s, q));
                out.add(m);
            }
            return ok(out);
        });
        s.route("Student/Api-Reply-View.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            Map<String, Object> q = question(s, r);
            if (!q.get("student_id").equals(st.get("student_id"))) throw new Fail("No record found");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("answers", "question_id", r.p("question_id"))) {
                Map<String, Object> m = pick(a, "answer", "answer_photo", "answer_time");
                m.putAll(pick(s.row("employees", "emp_id", (String) a.get("emp_id")), "teacher_name=name", "teacher_photo=photo"));
                out.add(m);
            }
            Map<String, Object> answer = ok(out);
            answer.put("Question", q.get("question"));
            answer.put("StudentName", st.get("name"));
            answer.put("TotalAnswer", String.valueOf(out.size()));
            return answer;
        });
        s.route("User/Api-Question-View.php", r -> {
            Map<String, Object> u = s.user(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : s.rows("questions", "teacher_id", (String) u.get("emp_id"), "session_id", r.p("session_id"))) {
                Map<String, Object> m = pick(q, "question_id=id", "question", "question_time=question_datetime");
                m.putAll(people(s, q, "student_name=name", "student_photo=photo", "class_name", "section_name",
                        "employee_name=name", "employee_photo=photo"));
                m.put("total_answer", answerCount(s, q));
                out.add(m);
            }
            return ok(out);
        });
        s.route("User/Api-Reply-View.php", r -> {
            s.user(r);
            Map<String, Object> q = question(s, r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("answers", "question_id", r.p("question_id"))) {
                Map<String, Object> m = pick(a, "answer", "date_time=answer_time");
                m.putAll(pick(s.row("employees", "emp_id", (String) a.get("emp_id")), "teacher_name=name", "photo"));
                out.add(m);
            }
            Map<String, Object> answer = ok(out);
            answer.put("Question", q.get("question"));
            return answer;
        });
        s.route("User/Api-Answer-Save.php", r -> {
            Map<String, Object> u = s.user(r);
            Map<String, Object> q = question(s, r);
            if (blank(r.p("answer"))) throw new Fail("Answer is required");
            Map<String, Object> a = pick(r.params, "question_id", "answer");
            a.put("emp_id", u.get("emp_id"));
            a.put("answer_time", now());
            s.insert("answers", "answer_id", a);
            Map<String, Object> st = s.row("students", "student_id", (String) q.get("student_id"));
            return ok("Answer saved successfully", push(st, "Your question has an answer: " + a.get("answer")));
        });
    }

    /** The question named by question_id; otherwise "No record found". */
    private static Map<String, Object> question(StubServer s, StubServer.Req r) {
        Map<String, Object> q = blank(r.p("question_id")) ? null : s.row("questions", "id", r.p("question_id"));
        if (q == null) throw new Fail("No record found");
        return q;
    }

    /** Fields of the question's student, and of its teacher for the keys teacher_… and employee_…. */
    private static Map<String, Object> people(StubServer s, Map<String, Object> q, String... keys) {
        Map<String, Object> st = s.row("students", "student_id", (String) q.get("student_id"));
        Map<String, Object> t = s.row("employees", "emp_id", (String) q.get("teacher_id"));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.putAll(pick(k.startsWith("teacher_") || k.startsWith("employee_") ? t : st, k));
        return m;
    }

    /** How many answers the question has, for the rows' count badge. */
    private static String answerCount(StubServer s, Map<String, Object> q) {
        return String.valueOf(s.rows("answers", "question_id", (String) q.get("id")).size());
    }

    /** The one push of a save: the person's device token with the message, or none without a token. */
    static List<Object> push(Map<String, Object> person, String message) {
        List<Object> out = new ArrayList<>();
        if (person != null && person.get("app_token") != null)
            out.add(Map.of("app_token", person.get("app_token"), "message", message));
        return out;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
