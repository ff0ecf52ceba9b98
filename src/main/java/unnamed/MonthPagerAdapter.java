/*
 * Builds one ViewPager page per month. Each page shows a title, a CustomCalendarView filtered to
 * that month's events, a link back to today, a label image, and a horizontal year strip. Page
 * positions are mapped to months through CalendarHelper's shared startYear and monthOffset, so
 * changing those after pages exist shifts the mapping. setEvents must be called before the first
 * page is built, because instantiateItem iterates the events list directly. When the year strip
 * settles, the page's month and the chosen strip index are reported to the OnMonthDayListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import net.zenbelor.customcalendarview.model.CalendarEventItem;
import net.zenbelor.customcalendarview.views.CustomCalendarView;
import net.zenbelor.customcalendarview.views.CustomRecyclerView;

/**
 * One page per month, from the month offset of startYear up to the last month before endYear.
 */
public class MonthPagerAdapter extends PagerAdapter {
    private final Context context;
    private CustomCalendarView.CalendarListener listener;
    /**
     * Holds the events for every year. Each page filters its own month from this list, and the
     * year checks read it as well.
     */
    private ArrayList<CalendarEventItem> events;
    private final int basePosition;
    private OnMonthDayListener monthSelectionListener;
    /**
     * Passed unchanged to each page's calendar view.
     */
    private HashMap<Integer, Bitmap> eventBitmaps;

    public MonthPagerAdapter(Context context, int basePosition, CustomCalendarView.CalendarListener listener, OnMonthDayListener monthSelectionListener) {
        this.context = context;
        this.basePosition = basePosition;
        this.listener = listener;
        this.monthSelectionListener = monthSelectionListener;
    }

    @Override
    public int getCount() {
        // Twelve pages per year from startYear up to, but not including, endYear, minus the months
        // skipped at the start. For example, startYear 2020, endYear 2025 and offset 3 give 5*12-3
        // = 57 pages.
        return (CalendarHelper.endYear - CalendarHelper.startYear) * 12 - CalendarHelper.getMonthOffset();
    }

    /**
     * Page of a zero-based month in a year; the inverse of the month and year a page shows.
     */
    public int getPosition(int month, int year) {
        // For example, with startYear 2020 and offset 3, April 2021 (month 3) maps to 1*12+3-3 =
        // 12, and page 12 maps back to year offset (3+12)/12 = 1 and month 12%12+3 = 3.
        return (year - CalendarHelper.startYear) * 12 + month - CalendarHelper.getMonthOffset();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    final int toYearOffset(int virtualPosition) {
        // The skipped months are added before dividing. For example, with offset 5, page 6 gives
        // 11/12 = 0 and page 7 gives 12/12 = 1.
        return (CalendarHelper.getMonthOffset() + virtualPosition) / 12;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_view_pager, container, false);
        // Starts from the current instant, so the time of day comes from now.
        Calendar calendar = Calendar.getInstance();
        // Zero-based month. With position 26 and offset 5, this is 2 + 5 = 7. With offset 11
        // it is 2 + 11 = 13, and the branch below reduces that to 1.
        int realPosition = (position % 12) + CalendarHelper.getMonthOffset();

        int currentMonth;
        if (realPosition >= 12) {
            currentMonth = realPosition % 12;
        } else {
            currentMonth = realPosition;
        }

        int monthInt = (currentMonth) + 1;
        final int year = CalendarHelper.startYear + toYearOffset(position);

        calendar.set(Calendar.MONTH, currentMonth);
        calendar.set(Calendar.YEAR, year);
        // The day of month becomes the one-based month number. That number is at most 12, so it is
        // valid in every month.
        calendar.set(Calendar.DAY_OF_MONTH, monthInt);

        // Formats the full month name and year in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
        TextView monthText = itemView.findViewById(R.id.text_month);
        monthText.setText(dateFormat.format(calendar.getTime()));

        CustomCalendarView calendarView = itemView.findViewById(R.id.custom_calendar_view);

        // Keeps only events in this page's year and month, compared in the default time zone. The
        // whole list is scanned each time a page is built.
        final ArrayList<CalendarEventItem> monthEventItems = new ArrayList<>();
        for (CalendarEventItem item : this.events) {
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTimeInMillis(item.timeMillis);
            if (calendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == itemCalendar.get(Calendar.MONTH)) {
                monthEventItems.add(item);
            }
        }

        calendarView.setEventItems(monthEventItems);
        calendarView.setEventBitmaps(eventBitmaps);
        calendarView.setShownMonth(calendar);
        calendarView.setListener(this.listener);

        TextView resetToToday = itemView.findViewById(R.id.txt_today);
        Calendar now = Calendar.getInstance();
        // The link is hidden on the page for the current month. On other pages a tap only calls
        // onSelectionChanged, and moving to today is left to the listener.
        if(now.get(Calendar.MONTH) == currentMonth && now.get(Calendar.YEAR) == year) {
            resetToToday.setVisibility(View.GONE);
        }

        resetToToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });

        final ImageView arrowLabel = itemView.findViewById(R.id.center_separator);
        // Computed once for the page's own year and captured by the scroll listener below.
        final boolean hasEvent = hasEventInYear(year);
        setArrowIcon(arrowLabel, hasEvent);

        // The page's year index is passed as currentYearPosition, so this page's own year never shows
        // a dot.
        final YearAdapter yearAdapter = new YearAdapter(context, CalendarHelper.getYears(), collectEventYears(), toYearOffset(position));

        final CustomRecyclerView recyclerView = itemView.findViewById(R.id.custom_recycler_view);
        recyclerView.setSlideOnFling(true);
        recyclerView.setAdapter(yearAdapter);
        recyclerView.scrollToPosition(toYearOffset(position));
        recyclerView.setItemTransitionTimeMillis(100);
        // A minimum scale of 0.8 gives a range of 0.2, so the centred year is drawn at full size
        // and a year one step away at 0.8.
        recyclerView.setItemTransformer(new ScalePageTransformer.ScalePageTransformerBuilder()
                .setMinScale(0.8f)
                .build());

        // Every newly centred year loses its dot and gets the default text colour.
        recyclerView.addOnItemChangedListener(new CustomRecyclerView.OnItemChangedListener<YearAdapter.YearViewHolder>() {
            @Override
            public void onCurrentItemChanged(YearAdapter.YearViewHolder viewHolder, int adapterPosition) {
                // Reset properties
                if (viewHolder != null) {
                    viewHolder.dotView.setVisibility(View.INVISIBLE);
                }

                if (viewHolder != null) {
                    viewHolder.yearText.setTextColor(context.getResources().getColor(R.color.calendar_default_text_color));
                }
            }
        });

        // The framework callbacks cast the holders and pass them to the typed overloads below. The
        // casts hold because the strip's adapter is a YearAdapter.
        recyclerView.addScrollStateChangeListener(new CustomRecyclerView.ScrollStateChangeListener() {
            @Override
            public void onScroll(float position, int currentIndex, int newIndex,
                                 RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newHolder) {
                onScroll(position, currentIndex, newIndex, (YearAdapter.YearViewHolder) currentHolder, (YearAdapter.YearViewHolder) newHolder);
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                onScrollEnd((YearAdapter.YearViewHolder) currentItemHolder, adapterPosition);
            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                onScrollStart((YearAdapter.YearViewHolder) currentItemHolder, adapterPosition);
            }

            public void onScroll(float position, int currentIndex, int newIndex,
                                 YearAdapter.YearViewHolder currentHolder, YearAdapter.YearViewHolder newHolder) {

                // While the strip moves, the year being left shows its dot if it has events and
                // the incoming year's dot is hidden. The label is reset to reflect the page's own
                // year.
                boolean currentHasEvent = hasEventInYear(CalendarHelper.startYear + currentIndex);

                if (newHolder != null) {
                    newHolder.dotView.setVisibility(View.INVISIBLE);
                }

                setArrowIcon(arrowLabel, hasEvent);

                if (currentHolder != null) {
                    currentHolder.dotView.setVisibility(currentHasEvent ? View.VISIBLE : View.INVISIBLE);
                }
            }

            // The second argument is the year strip's adapter position.
            public void onScrollEnd(YearAdapter.YearViewHolder currentItemHolder, int adapterPosition) {
                // monthSelectionListener is called without a null check, so it must be non-null.
                // Afterwards the label follows the year the strip settled on, and that year's dot
                // is hidden because it is now centred.
                monthSelectionListener.onMonthDaySelected(currentMonth, adapterPosition);
                boolean hasEvent = hasEventInYear(CalendarHelper.startYear + adapterPosition);
                setArrowIcon(arrowLabel, hasEvent);
                currentItemHolder.dotView.setVisibility(View.INVISIBLE);
            }

            // As a drag begins, the dot on the centred year appears if that year has events.
            public void onScrollStart(YearAdapter.YearViewHolder currentItemHolder, int adapterPosition) {
                boolean hasEvent = hasEventInYear(CalendarHelper.startYear + adapterPosition);
                currentItemHolder.dotView.setVisibility(hasEvent ? View.VISIBLE : View.INVISIBLE);
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true); // Keep the parent from intercepting the drag.
                        break;

                    default:
                        // Do nothing
                }
                // Returning false leaves the touch to the strip's own handling; only the parent's
                // interception is changed.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        yearAdapter.setListener(new YearAdapter.YearSelectListener() {
            @Override
            public void onYearClick(int position) {
                // The smooth scroll ends in onScrollEnd, which reports the tapped year.
                recyclerView.smoothScrollToPosition(position);
            }
        });

        container.addView(itemView, 0);

        return itemView;
    }

    /**
     * Rebuilds the set of event years from every event on each call, then searches it. This runs
     * on every onScroll callback.
     */
    private boolean hasEventInYear(int year) {
        boolean found = false;
        HashSet<Integer> eventYears = collectEventYears();
        for (Integer eventYear : eventYears) {
            if (eventYear == year) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Collects the distinct years of all events in the default time zone. An empty list gives an
     * empty set.
     */
    private HashSet<Integer> collectEventYears() {
        HashSet<Integer> result = new HashSet<>();
        for (int i = 0; i < events.size(); i++) {
            int year = CalendarHelper.getYear(events.get(i).timeMillis);
            result.add(year);
        }

        return result;
    }

    private void setArrowIcon(ImageView arrowLabel, boolean hasEvent) {
        // Update the label icon
        arrowLabel.setImageResource(hasEvent ? R.drawable.red_arrow_with_line : R.drawable.grey_arrow_with_line);
    }

    public void setEvents(ArrayList<CalendarEventItem> events) {
        // Keeps the given list. Pages built from now on read it, while existing pages keep the
        // filtered list they built.
        this.events = events;
    }

    public void setEventBitmaps(HashMap<Integer, Bitmap> eventBitmaps) {
        this.eventBitmaps = eventBitmaps;
    }
}
