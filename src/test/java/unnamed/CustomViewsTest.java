/*
 * Robolectric tests for shared custom views, run with native graphics so that drawing really
 * executes. One test draws a view built in code, one sets text containing an unknown image key,
 * and one opens and closes a popup and an expandable panel twice. The main looper is advanced by a
 * fixed time between steps so that posted work, such as animations, completes before the state is
 * checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torlazo.zenbelor.view.TextViewWithImages;

import id.co.torlazo.customview.DistanceItemView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shared views' own faults, each on the input that reached it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void distanceItemMadeInCodeDraws() {
        // The view is built with only a context and no attributes, laid out at 100 by 56, and
        // drawn onto a bitmap of the same size. The test passes if drawing throws nothing.
        DistanceItemView view = new DistanceItemView(app);
        view.layout(0, 0, 100, 56);
        view.draw(new Canvas(Bitmap.createBitmap(100, 56, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void imageKeyThatNamesNoDrawableStaysText() {
        TextViewWithImages view = new TextViewWithImages(app);
        view.setText("[img src=no_such_image/] photos");
        // An image key that matches no drawable is left as literal text and gets no image span.
        assertEquals("[img src=no_such_image/] photos", view.getText().toString());
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class).length);
    }

    @Test
    public void popupAndPanelOpenAgainAfterTheirFirstClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View panel = new View(activity);
        content.addView(panel);
        // The popup wraps a content layout that holds the panel view. The expandable panel is
        // initialised with two separate plain views.
        AnimatedPopupWindow popup = new AnimatedPopupWindow(activity, content, panel);
        ExpandablePanel expandable = new ExpandablePanel();
        expandable.init(activity, new View(activity), new View(activity));
        // Two rounds are run so that the second open checks the state left behind by the first
        // close.
        for (int i = 0; i < 2; i++) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            expandable.expand();
            idle();
            assertTrue(popup.isShowing() && expandable.isPanelVisible());
            popup.dismiss();
            expandable.collapse();
            idle();
            assertFalse(popup.isShowing() || expandable.isPanelVisible());
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 400 ms, running everything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
