/*
 * Draws one month as a grid of day cells, seven columns by seven rows, with an optional extra row
 * of short day names on top, and turns taps on cells into a selected date and event callbacks.
 * shownMonth must be set before the view is measured or drawn, since onMeasure, onSizeChanged and
 * both date walks read it. Sizing flows from computeCellSize in onMeasure to cellWidth and
 * cellHeight in onSizeChanged, which computeCellBounds, drawCell and findCellAt then share for
 * painting and hit testing. The helper calendar is rewound by setCalendarToFirstVisibleDay in both
 * onDraw and handleCellClick, so a row and column map to the same date when drawn and when tapped.
 * Event items, plus bitmaps keyed by event id, decide which cells show a picture.
 */
package net.zenbelor.customcalendarview.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import com.torlazo.zenbelor.R;

import net.zenbelor.customcalendarview.model.CalendarEventItem;

import unnamed.BitmapUtils;

public class CustomCalendarView extends View {
    private Matrix cellMatrix = new Matrix();

    /**
     * Only its year and month matter here; the date walks copy its time into the helper calendar,
     * so this object itself is never moved.
     */
    private Calendar shownMonth; // calendar which represents the currently shown month so year and month is valid

    private boolean     showDayNames = true; // whether to show day names on top

    private Locale locale = Locale.getDefault(); // locale for getting day names

    /**
     * Shared by onDraw and handleCellClick; each use starts with setCalendarToFirstVisibleDay, so
     * whatever date the previous walk left in it does not matter.
     */
    private Calendar    calendar = Calendar.getInstance();  // helper calendar

    /**
     * Events to mark; onDraw scans the whole list for every cell and handleCellClick for every
     * tap, matching by calendar day in the device's default time zone.
     */
    private ArrayList<CalendarEventItem> eventItems = new ArrayList<>();

    // attributes:
    private int     textColor;                    // == attrs.xml:textColor
    private int     inactiveTextColor;            // == attrs.xml:inactiveTextColor
    private int     selectionTextColor;           // == attrs.xml:selectionTextColor
    private int     cellPadding;                  // == attrs.xml:cellPadding
    private int     textSize;                     // == attrs.xml:fontSize

    private int     cellBackgroundColor;           // == attrs.xml:cellBackgroundColor
    /**
     * Colour of the rectangle painted over an event bitmap; unlike the fields around it, it comes
     * only from a resource and has no XML attribute.
     */
    private int     bitmapTintColor;
    private int     cellSelectionBackgroundColor;  // == attrs.xml:cellSelectionBackgroundColor
    private int     dayNamesTextColor;             // == attrs.xml:cellDayNamesCellTextColor
    private int     dayNamesBackgroundColor;       // == attrs.xml:cellDayNamesCellBackgroundColor

    private int     cellWidth  = 0; // width of calendar cells in pixels
    private int     cellHeight = 0; // height of calendar cells in pixels
    private RectF   cellRect   = new RectF(); // helper rectangle for reusing
    /**
     * Set as a side effect of computeCellSize; drawCell uses it to centre digits vertically, so it
     * stays 0 until the first measure pass.
     */
    private float   textHeight = 0; // height of text in pixels

    // end of attributes
    private Calendar    selectedDate; // date which represents the current selected day

    // needed for finding out if a touch event was a click or some dragging
    private float   touchDownX;
    private float   touchDownY;


    /**
     * One paint shared by every draw call: drawCell sets its colour, text size and typeface before
     * each use, so no setting carries over from the previous cell.
     */
    private Paint textPaint;
    private Typeface        normalTypeface;
    private Typeface        boldTypeface;

    private CalendarListener    listener   = null; // calendar listener

    /**
     * Event pictures keyed by CalendarEventItem.eventId; stays null until setEventBitmaps is
     * called.
     */
    private HashMap<Integer, Bitmap> bitmaps;

    public CustomCalendarView(Context context) {
        super(context);
        initAttributes(null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Two-step setup: resource defaults are loaded first, then matching XML attributes override
     * them. The text size is pushed to textPaint again after the override, so measuring uses the
     * final value.
     */
    private void initAttributes(AttributeSet attrs) {
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG
                | TextPaint.LINEAR_TEXT_FLAG);

        Context context = getContext();

        textSize = getResources().getDimensionPixelSize(R.dimen.calendar_default_text_size);
        textPaint.setTextSize(textSize);

        textColor = ContextCompat.getColor(context, R.color.calendar_default_text_color);
        inactiveTextColor = ContextCompat.getColor(context, R.color.calendar_default_inactive_text_color);
        selectionTextColor = ContextCompat.getColor(context, R.color.calendar_default_selection_text_color);
        cellPadding = getResources().getDimensionPixelSize(R.dimen.calendar_default_cell_padding);

        cellBackgroundColor = ContextCompat.getColor(context, R.color.calendar_default_cell_background_color);
        bitmapTintColor = ContextCompat.getColor(context, R.color.sample_test);
        cellSelectionBackgroundColor = ContextCompat.getColor(context, R.color.calendar_default_cell_selection_background_color);
        dayNamesTextColor = ContextCompat.getColor(context, R.color.calendar_default_day_names_cell_text_color);
        dayNamesBackgroundColor = ContextCompat.getColor(context, R.color.calendar_default_day_names_cell_background_color);

        // An attribute that is not given keeps the resource default, because each getter takes the
        // value just loaded as its fallback.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCalendarView);
        if (array != null) {
            textSize = array.getDimensionPixelSize(R.styleable.CustomCalendarView_fontSize, textSize);
            textPaint.setTextSize(textSize);
            textColor =                     array.getColor(R.styleable.CustomCalendarView_textColor, textColor);
            inactiveTextColor =             array.getColor(R.styleable.CustomCalendarView_inactiveTextColor, inactiveTextColor);
            selectionTextColor =            array.getColor(R.styleable.CustomCalendarView_selectionTextColor, selectionTextColor);
            cellPadding =                   array.getDimensionPixelSize(R.styleable.CustomCalendarView_cellPadding, cellPadding);
            cellBackgroundColor =           array.getColor(R.styleable.CustomCalendarView_cellBackgroundColor, cellBackgroundColor);
            cellSelectionBackgroundColor =  array.getColor(R.styleable.CustomCalendarView_cellSelectionBackgroundColor, cellSelectionBackgroundColor);
            dayNamesTextColor =             array.getColor(R.styleable.CustomCalendarView_cellDayNamesCellTextColor, dayNamesTextColor);
            dayNamesBackgroundColor =       array.getColor(R.styleable.CustomCalendarView_cellDayNamesCellBackgroundColor, dayNamesBackgroundColor);
            array.recycle();
        }
        // Starts at the current moment; a tap later overwrites this object's time instead of
        // replacing the object.
        selectedDate = Calendar.getInstance();
    }

    /*
     * returns the cell size in pixel, considering the text size and padding
     */
    public int computeCellSize() {
        // choose characters here which are extremely wide and high
        String text = "WW";

        // Example: if "WW" measures 30 px wide and 22 px high and cellPadding is 4, the cell size
        // is max(30, 22) + 2 * 4 = 38. Taking the larger side keeps cells square.
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int width  = bounds.width();
        int height = bounds.height();
        this.textHeight = bounds.height();

        return Math.max(width, height) + 2 * cellPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // compute size of table
        int cellSize = computeCellSize();
        // DAY_OF_WEEK's actual maximum is 7 in the Gregorian calendar, so a 38 px cell with 10 px
        // padding on each side wants 10 + 7 * 38 + 10 = 286 px.
        int usedWidth = getPaddingLeft() + shownMonth.getActualMaximum(Calendar.DAY_OF_WEEK) * cellSize + getPaddingRight();
        // Seven date rows are reserved whatever the month needs; the day-name row adds one more
        // cell height.
        int usedHeight = getPaddingTop() + 7 * cellSize + getPaddingBottom();

        if (showDayNames) {
            usedHeight += cellSize;
        }

        int w = Math.max(getSuggestedMinimumWidth(), usedWidth);
        int h = Math.max(getSuggestedMinimumHeight(), usedHeight);

        // Only EXACTLY replaces the wanted size; under AT_MOST or UNSPECIFIED the computed size is
        // returned unchanged, even when it exceeds the spec size.
        setMeasuredDimension(resolveDimension(w, widthMeasureSpec), resolveDimension(h, heightMeasureSpec));
    }

    // calculates width or height used for dimensions
    public int resolveDimension(int size, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }

        return size;
    }

    @Override
    protected void onSizeChanged(int width, int height, int xOld, int yOld) {
        // note the width and height of cells
        cellWidth  = (width  - getPaddingRight() - getPaddingLeft()) / shownMonth.getActualMaximum(Calendar.DAY_OF_WEEK);
        // Integer division drops leftovers: a 300 px tall view with no padding and day names gives
        // 300 / 8 = 37 px rows and 4 px unused below; cellWidth comes out the same way over seven
        // columns. These sizes, not computeCellSize, decide where cells are drawn and hit.
        cellHeight = (height - getPaddingTop()   - getPaddingBottom()) / (showDayNames ? 8 : 7);

        super.onSizeChanged(width, height, xOld, yOld);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showDayNames) {
            // Names are read from the first visible week itself, so the header starts on the
            // calendar's first day of week and lines up with the date columns.
            setCalendarToFirstVisibleDay(calendar);

            for (int weekDay = 0; weekDay < calendar.getActualMaximum(Calendar.DAY_OF_WEEK); weekDay++) {
                String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
                // Row -1 places the header above date row 0, because computeCellBounds shifts
                // every row down by one when day names are shown.
                drawCell(canvas, -1, weekDay, dayNamesTextColor, dayNamesBackgroundColor, dayName, false, null, true);
                calendar.add(Calendar.DATE, 1);
            }
        }

        // Rewind, since the header loop has already moved calendar a full week forward.
        setCalendarToFirstVisibleDay(calendar);


        // Each cell advances calendar one day, so the grid covers 49 consecutive days from the
        // first visible day, spilling into neighbouring months.
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < calendar.getActualMaximum(Calendar.DAY_OF_WEEK); col++) {
                int backgroundColor = CustomCalendarView.this.cellBackgroundColor;
                Bitmap bitmap = null;

                Calendar today = Calendar.getInstance();
                int color;
                // Days of the shown month earlier than the current moment get textColor; later
                // days and days from neighbouring months get inactiveTextColor.
                if (calendar.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH) && calendar.before(today)) {
                    color = (textColor);
                } else {
                    color = (inactiveTextColor);
                }

                // An event marks a cell only if its date matches and it lies in the shown month,
                // so event days in neighbouring months stay plain. If several events fall on one
                // day, the last one with a bitmap wins. bitmaps must be set through setEventBitmaps
                // before drawing any month that has an event.
                for (int i = 0; i < eventItems.size(); i++) {
                    long time = eventItems.get(i).timeMillis;
                    Calendar eventCalendar = Calendar.getInstance();
                    eventCalendar.setTimeInMillis(time);

                    if (calendar.get(Calendar.DAY_OF_YEAR) == eventCalendar.get(Calendar.DAY_OF_YEAR)
                            && calendar.get(Calendar.MONTH) == eventCalendar.get(Calendar.MONTH)
                            && shownMonth.get(Calendar.MONTH) == eventCalendar.get(Calendar.MONTH)
                            && calendar.get(Calendar.YEAR) == eventCalendar.get(Calendar.YEAR)) {
                        // A matching event greys the day number whether or not the day is past.
                        color = inactiveTextColor;
                        Bitmap bmp = bitmaps.get(eventItems.get(i).eventId);
                        if (bmp != null) {
                            // The crop size is read from cellRect, which at this point still holds
                            // the bounds left by the previous drawCell call.
                            bitmap = BitmapUtils.centerCrop(bmp, (int) cellRect.height(), (int) cellRect.width());
                        }
                    }
                }

                // bold is false for every date cell, so dates use the normal typeface.
                drawCell(canvas, row, col, color, backgroundColor, Integer.toString(calendar.get(Calendar.DATE)), false, bitmap, false);

                calendar.add(Calendar.DATE, 1);
            }
        }
    }

    /*
     * draws cell for given day, text will be bold when bold is set to true
     */
    private void drawCell(Canvas canvas, int row, int col, int textColor, int backgroundColor, String text, boolean bold, Bitmap bitmap, boolean isDayName) {
        // The padding inset applies only to the background or bitmap, leaving 2 * cellPadding of
        // gap between neighbouring cells; it is undone below so the text centres on the full cell.
        computeCellBounds(col, row, cellRect);
        cellRect.inset(cellPadding, cellPadding);

        // Draw background, or the bitmap overlaid with the tint color
        if (bitmap != null) {
            // The tint rectangle is drawn over the bitmap, so a translucent bitmapTintColor shades
            // the picture and an opaque one hides it.
            canvas.drawBitmap(bitmap, null, cellRect, textPaint);
            textPaint.setColor(bitmapTintColor);
        } else {
            textPaint.setColor(backgroundColor);
        }
        canvas.drawRect(cellRect, textPaint);

        cellRect.inset(-cellPadding, -cellPadding);

        if (isDayName) {
            // Header cells take text size and colour from resources on each call; the textColor
            // argument only applies to date cells.
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.calendar_default_day_size));
            int textDayColor = ContextCompat.getColor(getContext(), R.color.calendar_default_day_color);
            textPaint.setColor(textDayColor);
        } else {
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
        }
        if (bold) {
            // Each typeface is created on first need and then reused from its field.
            if (boldTypeface == null) {
                boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
            textPaint.setTypeface(boldTypeface);
        } else {
            if (normalTypeface == null) {
                normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            textPaint.setTypeface(normalTypeface);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);

        // x is the cell centre. The baseline sits half the measured text height below the cell
        // centre, raised by half the descent: a 40 px cell at top 100 with textHeight 16 and
        // descent 4 gives 100 + 20 + 8 - 2 = 126.
        canvas.drawText(text,
                cellRect.left + (float)cellWidth / 2,
                cellRect.top + (float) cellHeight / 2 + textHeight / 2 - (textPaint.getFontMetrics().descent / 2),
                textPaint);
    }

    /*
     * sets calendar to first visible day in current shown calendar
     */
    private void setCalendarToFirstVisibleDay(Calendar calendar) {
        // start at the first day of the shown month
        calendar.setTime(shownMonth.getTime());
        // Setting DATE here moves only the helper, not shownMonth.
        calendar.set(Calendar.DATE, 1);

        // step back to the first day of that week
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). With Monday (2) as first day, a month
        // starting on Sunday gives -(1 + 7 - 2) = -6, back to the previous Monday; one starting on
        // Wednesday (4) gives -(4 - 2) = -2; one starting on Monday steps 0.
        if (firstDayOfWeek > dayOfWeek) {
            dayOfWeek = -(dayOfWeek + calendar.getActualMaximum(Calendar.DAY_OF_WEEK) - firstDayOfWeek);
        } else {
            dayOfWeek = -(dayOfWeek - firstDayOfWeek);
        }
        calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek);
    }

    /*
     * computes cell bound without margin
     */
    private void computeCellBounds(int dayOffset, int weekOffset, RectF result) {
        if (showDayNames) {
            weekOffset++;
        }

        // Example: column 2, row 0 with day names shown, 40 px cells and no padding gives left 80,
        // top 40, right 120, bottom 80.
        result.set(getPaddingLeft() + (cellWidth * dayOffset),
                getPaddingTop() + (cellHeight * weekOffset),
                getPaddingLeft() + (cellWidth * dayOffset) + cellWidth,
                getPaddingTop() + (cellHeight * weekOffset) + cellHeight);

        cellMatrix.setRectToRect(result, result, Matrix.ScaleToFit.CENTER);
    }

    /*
     * returns the cell which contains given point, where 0,0 is the upper left corner of the table
     */
    private CellPosition findCellAt(float x, float y) {
        // don't allow touches outside the really used cell area
        if (x < getPaddingLeft() || x >= getWidth() - getPaddingRight() ||
                y < getPaddingTop() || y >= getHeight() - getPaddingBottom()) {
            return null;
        }

        // Coordinates are taken from the padded origin and divided by the cell size, e.g. x = 95
        // with 10 px left padding and 40 px cells is column (95 - 10) / 40 = 2.
        CellPosition cellPosition = new CellPosition((int)(x - getPaddingLeft()) / cellWidth,
                (int)(y - getPaddingTop()) / cellHeight);

        if (showDayNames) {
            // Taps on the day-name row give weekOffset -1 and are rejected below.
            cellPosition.weekOffset -= 1;

            if (cellPosition.weekOffset < 0) {
                return null;
            }
        }

        return cellPosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch variants of DOWN and UP still
        // match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();

                // Returning true claims the gesture, so the matching UP is delivered to this view.
                return true;

            case MotionEvent.ACTION_UP:
                float clickX = event.getX();
                float clickY = event.getY();

                // only consider it a click when finger hasn't moved too far
                if (Math.sqrt(Math.pow(clickX - touchDownX, 2)
                        + Math.pow(clickY - touchDownY, 2)) <= 5) {
                    // Movement of up to 5 px counts as a tap; moving 3 px right and 4 px down is
                    // exactly 5 and still counts.
                    handleCellClick(clickX, clickY);
                }

                return true;
        }

        // Other actions such as MOVE and CANCEL fall back to View's default handling.
        return super.onTouchEvent(event);
    }

    /*
     * handles a click on specified cell which should be marked as the selected one
     */
    private void handleCellClick(float x, float y) {
        CellPosition cellPosition = findCellAt(x, y);

        if (cellPosition != null) {
            setCalendarToFirstVisibleDay(calendar);

            // Maps the cell back to the date onDraw drew there: first visible day plus dayOffset
            // days plus weekOffset weeks, e.g. column 3 of row 2 lands 3 + 14 = 17 days later.
            calendar.add(Calendar.DAY_OF_YEAR, cellPosition.dayOffset);
            calendar.add(Calendar.WEEK_OF_MONTH, cellPosition.weekOffset);

            // The existing selectedDate object is changed in place.
            selectedDate.setTime(calendar.getTime());

            for (int index = 0; index < eventItems.size(); index++) {
                CalendarEventItem eventItem = eventItems.get(index);
                long eventDateMillis = eventItem.timeMillis;
                Calendar eventCalendar = Calendar.getInstance();
                eventCalendar.setTimeInMillis(eventDateMillis);
                if (listener != null) {
                    // Only days of the shown month fire; each event on the tapped day gets its own
                    // callback and click sound, in list order.
                    if (calendar.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_YEAR) == eventCalendar.get(Calendar.DAY_OF_YEAR) && calendar.get(Calendar.MONTH) == eventCalendar.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == eventCalendar.get(Calendar.YEAR)) {
                        listener.onEventClicked(eventItem.eventId);
                        playSoundEffect(SoundEffectConstants.CLICK);
                    }
                }
            }
            // Redraws after every tap that hits a cell, whether or not an event matched.
            invalidate();
        }
    }


    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public void setCellBackgroundColor(int cellBackgroundColor) {
        this.cellBackgroundColor = cellBackgroundColor;
        invalidate();
    }

    public int getCellPadding() {
        return cellPadding;
    }

    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
        invalidate();
    }

    public int getCellSelectionBackgroundColor() {
        return cellSelectionBackgroundColor;
    }

    public void setCellSelectionBackgroundColor(int cellSelectionBackgroundColor) {
        this.cellSelectionBackgroundColor = cellSelectionBackgroundColor;
        invalidate();
    }

    public int getInactiveTextColor() {
        return inactiveTextColor;
    }

    public void setInactiveTextColor(int inactiveTextColor) {
        this.inactiveTextColor = inactiveTextColor;
        invalidate();
    }

    public CalendarListener getListener() {
        return listener;
    }

    /*
     * sets calendar listener which get called on different calendar events
     */
    public void setListener(CalendarListener listener) {
        // With null, taps still change the selected date but no event callbacks fire.
        this.listener = listener;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    /*
     * sets selected date
     */
    public void setSelectedDate(Calendar selectedDate) {
        // The given object itself is kept, so later taps change it through setTime.
        this.selectedDate = selectedDate;
        invalidate();
    }

    public int getSelectionTextColor() {
        return selectionTextColor;
    }

    public void setSelectionTextColor(int selectionTextColor) {
        this.selectionTextColor = selectionTextColor;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public Calendar getShownMonth() {
        return shownMonth;
    }

    public void setShownMonth(Calendar shownMonth) {
        // Kept by reference; changing the Calendar after this call does not redraw by itself.
        this.shownMonth = shownMonth;
        invalidate();
    }

    public void setEventBitmaps(HashMap<Integer, Bitmap> bitmaps) {
        // Keys are event ids, looked up in onDraw for each event that matches a drawn cell.
        this.bitmaps = bitmaps;
        invalidate();
    }

    public void setEventItems(ArrayList<CalendarEventItem> eventItems) {
        // The list is kept, not copied, so later changes to it appear on the next redraw.
        this.eventItems = eventItems;
        invalidate();
    }

    /**
     * Grid coordinates of a tapped cell, with date rows counted from 0 below any day-name row.
     */
    static public class CellPosition {
        int dayOffset;  // 0 means first day of week
        int weekOffset; // 0 means first week

        CellPosition(int dayOffset, int weekOffset) {
            this.dayOffset = dayOffset;
            this.weekOffset = weekOffset;
        }
    }

    /**
     * onEventClicked receives the eventId of each event on a tapped day in the shown month.
     */
    public interface CalendarListener {
        void onSelectionChanged();
        void onEventClicked(int eventId);
    }
}
