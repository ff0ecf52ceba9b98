package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.torlazo.zenbelor.view.TextViewWithImages;

import id.co.torlazo.customview.DistanceItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        DistanceItemView view = new DistanceItemView(app);
        view.layout(0, 0, 100, 56);
        view.draw(new Canvas(Bitmap.createBitmap(100, 56, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void imageKeyThatNamesNoDrawableStaysText() {
        TextViewWithImages view = new TextViewWithImages(app);
        view.setText("[img src=no_such_image/] photos");
        assertEquals("[img src=no_such_image/] photos", view.getText().toString());
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class).length);
    }
}
