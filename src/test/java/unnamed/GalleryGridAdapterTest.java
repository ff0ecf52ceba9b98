/*
 * Robolectric tests of GalleryGridAdapter, which turns a list of photos into date header items,
 * each followed by the photos of that date. The tests check the order of items and how addPhoto
 * inserts into it, then bind a single recycled cell twice and drive selection through long presses
 * on a real RecyclerView. Each item wraps either a header string or a GalleryData, which
 * getItem(...).getData() exposes. After a change in selection the grid has to be laid out again
 * before views are checked, because the checkboxes only change when the cells are bound again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.GalleryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryGridAdapterTest {
    /**
     * Read once, so every photo time and expected header in a test is measured from the same
     * moment.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static GalleryData photo(String url, long time) {
        return new GalleryData().setImage_original_url(url).setDate_modified(time);
    }

    private GalleryGridAdapter adapter() {
        // Two photos from today (NOW and one second earlier) and one from three days ago give two
        // headers plus three photos: 5 items.
        List<GalleryData> photos = new ArrayList<>(Arrays.asList(photo("/a.jpg", NOW),
                photo("/b.jpg", NOW - 1000), photo("/c.jpg", NOW - 3 * DateUtils.DAY_IN_MILLIS)));
        return new GalleryGridAdapter(activity, photos);
    }

    /**
     * Gives the header's date string for a header item and the GalleryData for a photo item.
     */
    private static Object data(GalleryGridAdapter adapter, int position) {
        return adapter.getItem(position).getData();
    }

    @Test
    public void photosAreGroupedUnderDateHeadersAndANewPhotoGoesUnderToday() {
        GalleryGridAdapter adapter = adapter();

        // Trace: 0 today's header, 1 a.jpg, 2 b.jpg, 3 the header for three days ago, 4 c.jpg.
        assertEquals(5, adapter.getItemCount());
        assertEquals(GalleryGridAdapter.formatDate(NOW), data(adapter, 0));
        assertEquals("/a.jpg", ((GalleryData) data(adapter, 1)).image_original_url);
        assertEquals("/b.jpg", ((GalleryData) data(adapter, 2)).image_original_url);
        assertEquals(GalleryGridAdapter.formatDate(NOW - 3 * DateUtils.DAY_IN_MILLIS), data(adapter, 3));
        assertTrue(adapter.getItem(3).isHeader());
        // The photo at 4 has the same section title as the header above it.
        assertEquals(adapter.getSectionTitle(3), adapter.getSectionTitle(4));

        GalleryData taken = photo("/new.jpg", System.currentTimeMillis());
        adapter.addPhoto(activity, taken);

        // The new photo joins the existing today header at position 1, so one item is added and no
        // new header.
        assertEquals(6, adapter.getItemCount());
        assertEquals(GalleryGridAdapter.formatDate(NOW), data(adapter, 0));
        assertSame(taken, data(adapter, 1));
        assertEquals(1, adapter.indexOf(taken));
    }

    @Test
    public void aRecycledCellShowsTheRemovedBadgeAndItsOwnColour() {
        // Formatted as yyyy-MM-dd, the form used by the GalleryData date field.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The first photo has a URL and the old date; the second has an empty URL and today's
        // date, and is the one expected to show the removed badge.
        GalleryGridAdapter adapter = new GalleryGridAdapter(activity, new ArrayList<>(Arrays.asList(
                photo("/old.jpg", NOW).setDate("2000-01-01").setImage_thumbnail_url("/old.jpg"),
                photo("", NOW).setDate(today))));
        // A single holder of view type 1 is bound to position 1 and then to position 2, as when a
        // cell is recycled.
        RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(cell, 1);
        adapter.onBindViewHolder(cell, 2);

        TextView badge = cell.itemView.findViewById(R.id.item_group_title);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(activity.getString(R.string.text_removed), badge.getText().toString());
        ImageView thumbnail = cell.itemView.findViewById(R.id.item_photo_thumbnail);
        // The placeholder must be the palette colour for position 2, not one left over from the
        // bind at position 1.
        assertEquals(ColorPalette.colorAt(2), ((ColorDrawable) thumbnail.getDrawable()).getColor());
    }

    @Test
    public void longPressTogglesSelectionAndShowsCheckboxes() {
        final GalleryGridAdapter adapter = adapter();
        // A long press on a row toggles the selection of that row's adapter position.
        adapter.setOnItemLongClickListener(adapter::toggleSelection);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        grid.setAdapter(adapter);
        // 4000 pixels is tall enough for all five rows to get a view holder, so
        // findViewHolderForAdapterPosition never returns null.
        activity.setContentView(grid, new ViewGroup.LayoutParams(1080, 4000));
        layout(grid);

        // Position 2 is b.jpg; selecting it must also show the checkbox on the other photo cell at
        // position 1.
        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        layout(grid);
        assertEquals(1, adapter.getSelectedCount());
        assertTrue(adapter.getSelectedItems().get(2));
        assertEquals(View.VISIBLE, checkbox(grid, 1).getVisibility());

        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        layout(grid);
        assertEquals(0, adapter.getSelectedCount());
        // With nothing selected, the checkboxes are hidden again.
        assertEquals(View.GONE, checkbox(grid, 1).getVisibility());

        adapter.toggleSelection(2);
        adapter.addPhoto(activity, photo("/new.jpg", NOW)); // the rows move, so the selection goes
        assertEquals(0, adapter.getSelectedCount());
    }

    /**
     * Measures and lays out the grid at a fixed size by hand, so the adapter binds its rows and
     * the view holders can be found.
     */
    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
    }

    private static View checkbox(RecyclerView grid, int position) {
        // Fails with a NullPointerException if the position has no laid-out view holder.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_checkbox);
    }
}
