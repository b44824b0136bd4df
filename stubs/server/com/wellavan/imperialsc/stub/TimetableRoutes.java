// Stub server routes for the enquiry screen (see StubServer): Api-Inquiry.php answers the enquiries table
// (name, mobile, class_name, message, date) as the HTML page the app shows. The timetables are in CoreRoutes.
package com.wellavan.imperialsc.stub;

import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.ok;

class TimetableRoutes {
    static void register(StubServer s) {
        s.route("Api-Inquiry.php", r -> {
            s.college(r);
            return ok(page("Enquiries", s.rows("inquiries"),
                    "Date=date", "Name=name", "Mobile=mobile", "Class=class_name", "Enquiry=message"));
        });
    }

    /** An HTML page: the title over a table of the rows, one column per "Heading=field". */
    static String page(String title, List<Map<String, Object>> rows, String... columns) {
        StringBuilder html = new StringBuilder("<html><body><h3>" + title + "</h3><table border=\"1\"><tr>");
        for (String column : columns) html.append("<th>").append(column.split("=")[0]).append("</th>");
        html.append("</tr>");
        for (Map<String, Object> row : rows) {
            html.append("<tr>");
            for (String column : columns) html.append("<td>").append(escape(row.get(column.split("=")[1]))).append("</td>");
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
