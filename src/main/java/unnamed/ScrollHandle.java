/*
 * Supplies the views and visibility behaviour for a fast-scroll handle that has an optional
 * tappable icon and a text bubble. createHandle inflates the handle hidden and sets up the icon
 * once, so setShowIcon must be called before it. createShowHideAnimator reads the inflated handle
 * and createBubbleAnimator reads the bubble, so createHandle and createBubble must run first.
 * computeBubbleOffset centres the bubble against the inner handle along the scroller's axis.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlazo.zenbelor.R;

public class ScrollHandle extends ScrollViewProvider {

    private boolean showIcon;
    private Callbacks.OnIconClickListener listener;
    private View scrollHandle;
    private int iconResource;
    private TextView bubbleView;

    @Override
    public View createHandle(ViewGroup rootView) {

        scrollHandle = LayoutInflater.from(getContext()).inflate(R.layout.layout_scroll_handle,
                rootView, false);
        // Starts invisible; the show animation built in createShowHideAnimator reveals it.
        scrollHandle.setVisibility(View.INVISIBLE);
        setupIcon();

        return scrollHandle;
    }

    private void setupIcon() {
        ImageView subHandle = scrollHandle.findViewById(R.id.sub_handle);
        // With showIcon false the sub-handle is removed from layout. With it true, a click
        // listener is attached only if one exists, and the image is replaced only for an id other
        // than 0 or -1, so the layout's own image is kept otherwise.
        if (showIcon) {
            if (listener != null) {
                subHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onIconClick();
                    }
                });
            }

            if (iconResource != -1 && iconResource != 0) {
                subHandle.setImageResource(iconResource);
            }
        } else {
            subHandle.setVisibility(View.GONE);
        }
    }

    @Override
    public View createBubble(ViewGroup handleLayout) {

        Context context = getContext();
        Resources res = context.getResources();

        final int verticalPadding = res.getDimensionPixelSize(R.dimen.custom_bubble_padding_vertical);
        final int horizontalPadding = res.getDimensionPixelSize(R.dimen.custom_bubble_padding_horizontal);

        // The size is read in pixels and later applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        final float textSize = res.getDimensionPixelSize(R.dimen.custom_bubble_text_size);
        final int horizontalMargin = res.getDimensionPixelSize(R.dimen.custom_bubble_margin_horizontal);

        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a right margin is set, leaving a gap between the bubble and the handle.
        bubbleParams.setMargins(0, 0, horizontalMargin, 0);

        bubbleView = new TextView(context);
        bubbleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        bubbleView.setLayoutParams(bubbleParams);
        ViewCompat.setBackground(bubbleView, ContextCompat.getDrawable(context, R.drawable.pill_button));
        bubbleView.setTextColor(ContextCompat.getColor(context, R.color.custom_bubble_text_color));
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        bubbleView.setTypeface(null, Typeface.BOLD);
        // Hidden until the bubble behaviour shows it.
        bubbleView.setVisibility(View.INVISIBLE);

        return bubbleView;
    }

    @Override
    public TextView getBubble() {
        return bubbleView;
    }

    @Override
    public int computeBubbleOffset() {
        // Takes half the size difference along the scroll axis. For example, a handle 48 tall and
        // a bubble 30 tall give 9; a bubble larger than the handle gives a negative offset. Both
        // views must already be measured.
        View realHandle = scrollHandle.findViewById(R.id.real_handle);
        return (int) (getScroller().isVertical() ?
                (realHandle.getHeight() - bubbleView.getHeight()) / 2f :
                (realHandle.getWidth() - bubbleView.getWidth()) / 2f);
    }

    @Override
    protected VisibilityBehavior createShowHideAnimator() {

        // Stays null when the icon is hidden, so the controller's reset then only re-shows the
        // handle.
        View subHandle = null;

        if (showIcon) {
            subHandle = scrollHandle.findViewById(R.id.sub_handle);
        }

        // Animates the whole handle in and out, with an auto-hide delay of 2000.
        ScrollBubble smallHandle = new ScrollBubble.ScrollBubbleBuilder(scrollHandle)
                .setHideAnimator(R.animator.handle_hide)
                .setShowAnimator(R.animator.handle_show)
                .setAutoHideDelay(2000)
                .build();

        // Also targets the whole handle, and looks up the sub-handle only when the icon is shown.
        HandleVisibilityController.HandleAnimator handleAnimator = new HandleVisibilityController.HandleAnimator.HandleAnimatorBuilder(scrollHandle)
                .setHasSubHandle(showIcon)
                .setShowAnimator(R.animator.handle_grab)
                .setHideAnimator(R.animator.handle_release)
                .build();

        return new HandleVisibilityController(subHandle, smallHandle, handleAnimator);
    }

    @Override
    protected VisibilityBehavior createBubbleAnimator() {
        // A delay of 0 is passed for the bubble, in place of the builder's default of 1000.
        ScrollBubble bubble = new ScrollBubble.ScrollBubbleBuilder(bubbleView)
            .setAutoHideDelay(0)
            .build();
        return new BubbleBehavior(bubble);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
