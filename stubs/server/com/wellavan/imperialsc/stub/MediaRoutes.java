// Stub server routes for the galleries and the classes on video: photo and video categories with their counts, the
// photos or videos of one category, the school's live videos (e-classes), and the live classes of a class-section
// for a student or a member of staff (see StubServer).
package com.wellavan.imperialsc.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.wellavan.imperialsc.stub.StubServer.Fail;
import static com.wellavan.imperialsc.stub.StubServer.ok;
import static com.wellavan.imperialsc.stub.StubServer.pick;

class MediaRoutes {
    static void register(StubServer s) {
        // photo_categories + photos (total_photo), video_categories + videos (total_video)
        for (String[] kind : new String[][]{{"Photo", "photo"}, {"Video", "video"}}) {
            String items = kind[1] + "s";
            s.route("Api-" + kind[0] + "-Category.php", r -> {
                s.college(r);
                return ok(counted(s, kind[1] + "_categories", items, "total_" + kind[1]));
            });
            s.route("Api-" + kind[0] + "-Gallery.php", r -> {
                s.college(r);
                return ok(s.rows(items, "cat_id", need(r, "cat_id")));
            });
        }
        s.route("Api-Live-Video.php", r -> {
            s.college(r);
            return ok(s.rows("live_videos"));
        });
        s.route("Student/Api-Live-Class.php", r -> {
            Map<String, Object> st = CoreRoutes.student(s, r);
            return ok(s.rows("live_classes", "session_id", r.p("session_id"),
                    "class_id", (String) st.get("class_id"), "section_id", (String) st.get("section_id")));
        });
        s.route("User/Api-Live-Class.php", r -> {
            s.user(r);
            return ok(s.rows("live_classes", "session_id", r.p("session_id"),
                    "class_id", need(r, "class_id"), "section_id", need(r, "section_id")));
        });
    }

    private static String need(StubServer.Req r, String name) {
        String value = r.p(name);
        if (value == null || value.isEmpty()) throw new Fail("No record found");
        return value;
    }

    /** The categories, each with the number of its items under countKey. */
    private static List<Object> counted(StubServer s, String categories, String items, String countKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cat : s.rows(categories)) {
            Map<String, Object> row = pick(cat);
            row.put(countKey, String.valueOf(s.rows(items, "cat_id", (String) cat.get("id")).size()));
            out.add(row);
        }
        return out;
    }
}
