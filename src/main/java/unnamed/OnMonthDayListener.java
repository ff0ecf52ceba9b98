/*
 * Receives a page's zero-based month and the year strip's index, which is the number of years
 * after CalendarHelper.startYear.
 */
package unnamed;

public interface OnMonthDayListener {

    void onMonthDaySelected(int month, int yearPosition);
}
