// The start (not a test: `mvn test` runs only *Test classes; `mvn test -Dtest=AppStart` runs this):
// starts the backend stand-in, then does the device's part of starting the app under Robolectric —
// creates MyApplication and the launcher MainActivity, lets the replies arrive, creates the screen the
// app opens — prints the texts that screen shows and saves a PNG of it in target/.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.raltebex.MainActivity;
import com.raltebex.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void device() {
        Host.backend();
    }

    @Test
    public void start() throws Exception {
        Backend backend = Host.backend();
        System.out.println("backend stand-in at " + backend.baseUrl());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(Double.parseDouble(System.getProperty("lat", "39.996")));
        here.setLongitude(Double.parseDouble(System.getProperty("lon", "116.468")));
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        Host.until("the device registers", () -> !MyApplication.sp.getString("appkey", "").isEmpty());
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(500);
        if (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = Host.next(screen);
        }
        Host.run(3000);
        View root = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getSimpleName() + " shows:");
        System.out.print(Host.texts(screen.findViewById(android.R.id.content)));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved target/start.png");
    }
}
