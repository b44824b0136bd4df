// Stub server routes for the enquiry screen (see StubServer): Api-Inquiry.php answers the enquiries table
// (name, mobile, class_name, message, date) as the HTML page the app shows. The timetables are in CoreRoutes.
package com.wellavan.imperialsc.stub;

import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.ok;

class TimetableRoutes {
    static void register(StubServer s) {
        s.route("Api-Inquiry.php", r -> {
            s.college(r);
            StringBuilder html = new StringBuilder("<html><body><h3>Enquiries</h3><table border=\"1\">"
                    + "<tr><th>Date</th><th>Name</th><th>Mobile</th><th>Class</th><th>Enquiry</th></tr>");
            for (Map<String, Object> q : s.rows("inquiries")) {
                html.append("<tr>");
                for (String key : new String[]{"date", "name", "mobile", "class_name", "message"})
                    html.append("<td>").append(escape(q.get(key))).append("</td>");
                html.append("</tr>");
            }
            return ok(html.append("</table></body></html>").toString());
        });
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
