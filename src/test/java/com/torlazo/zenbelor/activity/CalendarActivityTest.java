/*
 * Robolectric tests of the calendar screen and its month pager, drawn with native graphics so
 * pixels can be read back. start launches CalendarActivity with one event, id 7 on 14 May 2019,
 * whose title carries the photo path; page finds the pager child showing a month title, cell maps
 * a day to a point inside its grid cell, pixel draws the month and reads that point, and idle
 * advances the main looper in 50 ms steps.
 */
package com.torlazo.zenbelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlazo.zenbelor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.zenbelor.customcalendarview.model.CalendarEventItem;
import net.zenbelor.customcalendarview.views.CustomCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CalendarHelper;
import unnamed.MonthPagerAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarActivityTest {
    /**
     * Noon in the default time zone, like every date time builds, which keeps it well inside the
     * day.
     */
    private static final long MAY_14_2019 = time(2019, Calendar.MAY, 14);

    @Test
    public void monthOfAPhotoShowsItOnItsDay() throws Exception {
        // A 40 by 40 solid red PNG in the app's cache serves as the event's photo; its path goes
        // in as the event title.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calendar starting January 2018 and showing 14 May 2019; the May 2019 page must already
        // exist as a pager child.
        View month = page(start(time(2018, Calendar.JANUARY, 1), MAY_14_2019, photo.getPath()), "May 2019")
                .findViewById(R.id.custom_calendar_view);

        int onTheDay = 0;
        // Polls up to 100 times, each sleeping 50 ms and idling 50 ms of looper time, until day
        // 14's sample is strongly red (red above 200, green below 150); the first check uses 0,
        // which always fails, so at least one draw happens.
        for (int i = 0; i < 100 && !(Color.red(onTheDay) > 200 && Color.green(onTheDay) < 150); i++) {
            Thread.sleep(50); // the photo is decoded on Glide's own threads
            idle(50);
            onTheDay = pixel(month, 14);
        }
        assertTrue(Color.red(onTheDay) > 200 && Color.green(onTheDay) < 150);
        // Day 13 has no event, so its sampled point stays the plain white background.
        assertEquals(Color.WHITE, pixel(month, 13));
    }

    @Test
    public void tapOnThePhotosDayReturnsItAsScrollTo() {
        CalendarActivity activity = start(time(2018, Calendar.JANUARY, 1), MAY_14_2019, "none");
        View month = page(activity, "May 2019").findViewById(R.id.custom_calendar_view);
        // A down at time 0 and an up 50 ms later at the same point form a tap on the day's cell.
        float[] cell = cell(month, 14);
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell[0], cell[1], 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, cell[0], cell[1], 0));

        // The tap finishes the activity with RESULT_OK and the tapped event's id, 7, in the
        // scrollTo extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("scrollTo", -1));
    }

    @Test
    public void yearStripMovesThePagerToTheSameMonthOfThatYear() {
        CalendarActivity activity = start(time(2017, Calendar.JANUARY, 1), MAY_14_2019, "none");
        RecyclerView years = page(activity, "May 2019").findViewById(R.id.custom_recycler_view);
        // Taps the strip's second year; with pages from January 2017 the pager must land 12 + 4 =
        // 16 pages in, on May 2018.
        years.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_item).performClick();
        // Two seconds of looper time, in 50 ms steps, lets the pager's scroll settle before its
        // position is read.
        idle(2000);

        assertEquals(12 + Calendar.MAY, ((ViewPager) activity.findViewById(R.id.pager_calendar)).getCurrentItem());
        page(activity, "May 2018");
    }

    @Test
    public void pagesRunMonthByMonthFromTheBaseMonthToThisYearsEnd() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets shared static state directly: base year 2017 and base month April, so position 0 is
        // April 2017.
        CalendarHelper.setStartYear(2017);
        CalendarHelper.setMonthOffset(Calendar.APRIL);
        MonthPagerAdapter adapter = new MonthPagerAdapter(context, 0, null, null);
        adapter.setEvents(new ArrayList<>());
        adapter.setEventBitmaps(new HashMap<>());
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        // April 2017 is position 0, so January 2018 is 9 and February 2018 is 10.
        assertEquals(10, adapter.getPosition(Calendar.FEBRUARY, 2018));
        View page = (View) adapter.instantiateItem(new FrameLayout(context), 10);
        assertEquals("February 2018", ((TextView) page.findViewById(R.id.text_month)).getText().toString());
        // The last page is December of the current year, so the count is its position plus one.
        assertEquals(adapter.getPosition(Calendar.DECEMBER, thisYear) + 1, adapter.getCount());
        assertEquals(2017, (int) CalendarHelper.getYears().get(0));
        assertEquals(thisYear, (int) CalendarHelper.getYears().get(CalendarHelper.getYears().size() - 1));
    }

    @Test
    public void fontSizeAttributeSizesTheDrawnTextAsTheMeasuredCells() {
        CustomCalendarView view = new CustomCalendarView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.fontSize, "40sp").build());
        view.setShownMonth(Calendar.getInstance());
        // Computed before any measure; after measuring, laying out and drawing with the 40sp font
        // the result must match, so drawing may not change the cell size measuring used.
        int cellSize = view.computeCellSize();
        // A spec of 0 is UNSPECIFIED in both directions, so the view chooses its own size.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(cellSize, view.computeCellSize());
    }

    /** Starts the calendar as the main screen does, with one photo (eventId 7) on 14 May 2019. */
    private static CalendarActivity start(long timeStamp, long date, String photoUrl) {
        CalendarEventItem item = new CalendarEventItem();
        item.setEventId(7);
        item.setTimeMillis(MAY_14_2019);
        item.setTitle(photoUrl);
        ArrayList<CalendarEventItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra("timeStamp", timeStamp)
                .putExtra("date", date)
                .putParcelableArrayListExtra("eventDate", items);
        // setup drives the activity through create, start and resume; the following 100 ms of
        // looper time lets posted work run.
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    private static View page(CalendarActivity activity, String month) {
        ViewPager pager = activity.findViewById(R.id.pager_calendar);
        // Only pages the pager has already created as children can be found; none showing the
        // month raises an AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (month.equals(((TextView) page.findViewById(R.id.text_month)).getText().toString())) return page;
        }
        throw new AssertionError("no page shows " + month);
    }

    /** A point near the top left corner of a day's cell: a row of day names, then seven week rows. */
    private static float[] cell(View month, int day) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(MAY_14_2019);
        first.set(Calendar.DATE, 1);
        // Worked example: 1 May 2019 is a Wednesday (4) and with a Sunday week start (1) the
        // offset is (4 - 1 + 7) % 7 = 3, so day 14 has index 3 + 13 = 16, column 2 of week row 2.
        int index = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + day - 1;
        int width = month.getWidth() / 7;
        int height = month.getHeight() / 8;
        // x is 0.2 of a cell into the column; y adds 1 to skip the day-name row, so day 14 lands
        // at 2.2 widths and 3.2 heights.
        return new float[] {(index % 7 + 0.2f) * width, (index / 7 + 1.2f) * height};
    }

    private static int pixel(View month, int day) {
        // Draws the whole month into a fresh bitmap on each call, so every poll sees the latest
        // state.
        Bitmap shot = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(shot));
        float[] cell = cell(month, day);
        return shot.getPixel((int) cell[0], (int) cell[1]);
    }

    private static void idle(long millis) {
        for (long step = 0; step < millis; step += 50) {
            // idleFor advances the looper clock and runs tasks due within each 50 ms step; 100
            // gives two steps, and any value from 1 to 50 still gives one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static long time(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time's fields, so only the given date and 12:00 remain, with
        // seconds and milliseconds zero.
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }
}
