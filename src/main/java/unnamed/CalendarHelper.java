/*
 * Holds the calendar's shared year range and month offset as static state, so every reader sees
 * changes made through the setters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarHelper {

    public static int startYear = 1974;
    /**
     * Set once when the class loads, to the year after the current one, and used as an exclusive
     * upper bound.
     */
    public static final int endYear  = Calendar.getInstance().get(Calendar.YEAR) + 1;
    public static int monthOffset = 0;

    public static List<Integer> getYears() {
        List<Integer> years = new ArrayList<>();
        // Runs from startYear up to the current year. For example, startYear 2020 with endYear
        // 2025 gives 2020 to 2024. The list is empty when startYear is not below endYear.
        for (int i = startYear; i < endYear; i++) {
            years.add(i);
        }

        return years;
    }

    public static int getYear(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.YEAR);
    }

    public static void setStartYear(int startYear) {
        CalendarHelper.startYear = startYear;
    }

    public static void setMonthOffset(int monthOffset) {
        CalendarHelper.monthOffset = monthOffset;
    }

    public static int getMonthOffset() {
        return CalendarHelper.monthOffset;
    }
}
