/*
 * Binds each year to a row, hides the dot on the row at currentYearPosition, and forwards taps on
 * a year's text to a YearSelectListener with that row's position. The year list and the event-year
 * set are held as given and read on every bind.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

/**
 * Year strip adapter. Each row shows one year, plus a dot when that year is in eventYears. The
 * list index is the adapter position.
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {

    private Context context;
    private List<Integer> years;
    private YearSelectListener listener;
    private HashSet<Integer> eventYears;
    private final int currentYearPosition;

    YearAdapter(Context context, List<Integer> years, HashSet<Integer> eventYears, int currentYearPosition) {
        this.context = context;
        this.years = years;
        this.eventYears = eventYears;
        this.currentYearPosition = currentYearPosition;
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_view, parent, false);
        return new YearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final YearViewHolder holder, final int position) {
        final int year = years.get(position);
        holder.yearText.setText(String.valueOf(year));

        // The row at currentYearPosition always has its dot hidden, whether or not its year has
        // events.
        if (position == currentYearPosition) {
            holder.dotView.setVisibility(View.INVISIBLE);
        } else {
            boolean hasEvent = hasEventInYear(year);
            holder.dotView.setVisibility(hasEvent ? View.VISIBLE : View.INVISIBLE);
        }

        holder.yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before the first
                // tap. The position passed is the one captured at bind time.
                listener.onYearClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    /**
     * Compares by unboxing each Integer. An empty set gives false.
     */
    public boolean hasEventInYear(int year) {
        boolean found = false;
        for (Integer eventYear : eventYears) {
            if (year == eventYear) {
                found = true;
                break;
            }
        }
        return found;
    }

    void setListener(YearSelectListener listener) {
        this.listener = listener;
    }

    /**
     * MonthPagerAdapter reads and changes these two views directly from its scroll callbacks.
     */
    class YearViewHolder extends RecyclerView.ViewHolder {

        TextView yearText;
        View dotView;

        YearViewHolder(View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.text_item);
            dotView = itemView.findViewById(R.id.v_dot);
        }
    }

    public interface YearSelectListener {
        void onYearClick(int position);
    }
}
