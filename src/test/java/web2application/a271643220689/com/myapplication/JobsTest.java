package web2application.a271643220689.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void startLoadsTheBaseUrlOfAnUnpaidApp() {
        MainActivity main = Host.launch();
        assertNotNull(SharedPref.shared().getStringForKey(main, Strings.APP_DATA));
        assertEquals("https://customer-site.example/", shadowOf(main.l.view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.l.creditLabel.getVisibility());
        assertEquals(View.GONE, main.l.appBar.getVisibility());
    }
}
