package probe;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.webkit.WebView;
import com.wellavan.imperialsc.R;
import com.wellavan.imperialsc.activities.FeesViewPrintActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
@RunWith(RobolectricTestRunner.class)
public class FeesPrintProbeTest {
    @Test public void probe() {
        ShadowLog.stream = System.out;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FeesViewPrintActivity.class).putExtra("url", "http://127.0.0.1:8089/x?a=1");
        FeesViewPrintActivity a = Robolectric.buildActivity(FeesViewPrintActivity.class, i).setup().get();
        WebView w = a.findViewById(R.id.webview);
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://127.0.0.1:8089/x?a=1");
        System.out.println("PROBE done " + a.getSystemService(android.content.Context.PRINT_SERVICE));
    }
}
