/*
 * Shows a paged month calendar of the events passed in the launch intent, drawing each event with
 * a thumbnail loaded from its title field. onCreate sets CalendarHelper's start year and month
 * offset from the timeStamp extra. setupCalendar then loads the eventDate list, fetches bitmaps
 * into a map the pager adapter reads, and opens the page for the month in the date extra. Every
 * exit goes through onBackPressed, which returns scrollTo as an OK result.
 */
package com.torlazo.zenbelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torlazo.zenbelor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.zenbelor.customcalendarview.model.CalendarEventItem;
import net.zenbelor.customcalendarview.views.CustomCalendarView;

import unnamed.MonthPagerAdapter;
import unnamed.OnMonthDayListener;
import unnamed.CalendarHelper;

public class CalendarActivity extends BaseActivity {

    @BindView(R.id.pager_calendar)
    ViewPager viewPager;
    private MonthPagerAdapter calendarAdapter;
    /**
     * Stays -1 until an event is clicked; returned to the caller as scrollTo.
     */
    private int scrollToPosition = -1;
    /**
     * Keyed by event id and filled asynchronously by Glide. The adapter gets this same map, so
     * bitmaps that arrive later show up once the pages redraw.
     */
    private HashMap<Integer, Bitmap> bitmapCache;
    private CustomCalendarView.CalendarListener calendarListener =
            new CustomCalendarView.CalendarListener() {
                @Override
                public void onEventClicked(int position) {
                    // Clicking an event records its position and leaves the calendar right away.
                    scrollToPosition = position;
                    onBackPressed();
                }

                @Override
                public void onSelectionChanged() {
                    // Jumps to the page of the current system month and year, not to the date from
                    // the intent.
                    Calendar calendar = Calendar.getInstance();
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentYear = calendar.get(Calendar.YEAR);

                    int position = calendarAdapter.getPosition(currentMonth, currentYear);
                    if (viewPager != null) viewPager.setCurrentItem(position);
                }
            };
    private OnMonthDayListener pageChangeListener =
            new OnMonthDayListener() {
                @Override
                public void onMonthDaySelected(int month, int yearPosition) {
                    // The year arrives relative to the base year. With base year B and position 2,
                    // the page for year B+2 is chosen.
                    viewPager.setCurrentItem(calendarAdapter.getPosition(month, yearPosition + CalendarHelper.startYear), false);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(this);

        // A missing extra gives 0, so the start year is the year of the epoch in the device time
        // zone.
        long timeStamp = getIntent().getLongExtra("timeStamp", 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        // Set before setupCalendar, because pageChangeListener adds startYear to the relative year.
        CalendarHelper.setStartYear(calendar.get(Calendar.YEAR));
        CalendarHelper.setMonthOffset(calendar.get(Calendar.MONTH));


        bitmapCache = new HashMap<>();

        setupCalendar();
    }

    private void setupCalendar() {

        ArrayList<CalendarEventItem> events = getIntent().getParcelableArrayListExtra("eventDate");
        // With no events the pager gets no adapter and calendarAdapter stays null. The two
        // listeners are only reached through that adapter.
        if (events == null || events.isEmpty()) return;

        // Thumbnails are center-cropped to 90 by 90 pixels and may be served from the memory or
        // disk cache.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .centerCrop()
                .override(90, 90);

        for (int i = 0; i < events.size(); i++) {
            CalendarEventItem calendarEventItem = events.get(i);
            Glide.with(this)
                    .asBitmap()
                    .load(calendarEventItem.title)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Bitmaps arrive one at a time. Each arrival redraws the calendar view
                            // of every page currently attached to the pager.
                            bitmapCache.put(calendarEventItem.eventId, resource);
                            for (int page = 0; page < viewPager.getChildCount(); page++) {
                                viewPager.getChildAt(page).findViewById(R.id.custom_calendar_view).invalidate();
                            }
                        }
                    });
        }

        // The date extra, separate from timeStamp, picks the first page shown; a missing extra
        // gives the epoch.
        long date = getIntent().getLongExtra("date", 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        // Keeps one page on each side alive, with a 20 pixel margin between pages.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setClipToPadding(false);

        viewPager.setPageMargin(20);

        calendarAdapter = new MonthPagerAdapter(this, 0, calendarListener, pageChangeListener);
        calendarAdapter.setEvents(events);
        calendarAdapter.setEventBitmaps(bitmapCache);

        viewPager.setAdapter(calendarAdapter);
        viewPager.setCurrentItem(calendarAdapter.getPosition(currentMonth, currentYear));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity always finishes with RESULT_OK and the
        // scrollTo extra.
        Intent intent = new Intent();
        intent.putExtra("scrollTo", scrollToPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any stop, such as switching to another app, also finishes the activity with the current
        // scrollTo result.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
