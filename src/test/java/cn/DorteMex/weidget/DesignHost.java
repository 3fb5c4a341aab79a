package cn.DorteMex.weidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.DorteMex.designlibrary.R;
import cn.dortemex.easygo.AppHost;

/**
 * The THDesign widgets as a caller uses them: a screen inflated from a layout (src/test/res/layout/design_example.xml)
 * whose form and display widgets have their attributes set there. Prints the screen's texts and writes it to
 * target/design.png. Not part of the test run: `mvn -B -o test -Dtest=DesignHost` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignHost {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.design_example);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        AppHost.screenshot(screen, "target/design.png");
        AppHost.printTexts(screen);
    }
}
