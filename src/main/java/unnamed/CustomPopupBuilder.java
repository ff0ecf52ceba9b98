/*
 * Builds a centred alert-style popup from a fixed layout and shows it through AnimatedPopupWindow,
 * whose slide-in target is the panel view. Setters fill the title, the message or a custom content
 * layout, and return the builder so calls can be chained. They can be called in any order before
 * show(). show() checks that there is something to display, puts in default button actions and a
 * default title for the chosen type, and only then opens the window.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlazo.zenbelor.R;

public class CustomPopupBuilder {
    private AnimatedPopupWindow   popup;
    private View                  contentView;
    /**
     * Starts at 0 unless setType is called, so by default show() uses the two-button behaviour.
     */
    private int                   type;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public CustomPopupBuilder(Activity activity) {
        contentView = activity.getLayoutInflater().inflate(R.layout.view_dialog_custom, null);
        popup = new AnimatedPopupWindow(activity, contentView, contentView.findViewById(R.id.panel));
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.black_half_trans)));

        bindCloseButton();
    }

    private void bindCloseButton() {
        contentView.findViewById(R.id.dismiss).setOnClickListener(v -> popup.dismiss());
    }

    public CustomPopupBuilder setTitle(String title) {
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        return this;
    }

    public String getTitle() {
        TextView title = ((TextView) contentView.findViewById(R.id.title));
        // Returns null when the view has no text, so callers test the result with
        // TextUtils.isEmpty and not just by length.
        return title.getText() == null ? null : title.getText().toString();
    }

    public CustomPopupBuilder setMessage(String message) {
        ((TextView) contentView.findViewById(R.id.message)).setText(message);
        return this;
    }

    public CustomPopupBuilder setCustomContent(int layoutId) {
        FrameLayout customContent = ((FrameLayout) contentView.findViewById(R.id.content));
        // Clears the frame before inflating, so calling this twice leaves only the second layout.
        customContent.removeAllViews();
        View.inflate(customContent.getContext(), layoutId, customContent);
        return this;
    }

    public CustomPopupBuilder setPositiveListener(View.OnClickListener listener) {
        Button positive = ((Button) contentView.findViewById(R.id.positive));
        // Kept so that show() can tell whether a caller supplied a positive action or whether it
        // must put in one that only dismisses.
        positiveListener = listener;
        positive.setOnClickListener(listener);
        return this;
    }


    public void show() {
        TextView messageText = contentView.findViewById(R.id.message);
        FrameLayout content = ((FrameLayout) contentView.findViewById(R.id.content));

        // Custom content means the frame has a first child whose id is not the message view's id,
        // for example a layout passed to setCustomContent.
        boolean isCustomContent = content.getChildCount() > 0
                && content.getChildAt(0).getId() != R.id.message;

        // If the message view is not found, this is false, and show() does not throw for lack of
        // content.
        boolean isMessageEmpty = messageText != null && TextUtils.isEmpty(messageText.getText());

        if (!isCustomContent && isMessageEmpty) {
            throw new IllegalStateException("Content is empty! Please provide your content!");
        }

        // Without a caller-supplied listener, the positive button just closes the popup.
        if (positiveListener == null) {
            ((Button) contentView.findViewById(R.id.positive))
                    .setOnClickListener(v -> popup.dismiss());
        }

        // type 1 shows only the positive button, type 0 shows both buttons
        if (type == 1) {
            // Hiding the negative button leaves only the positive one; an empty title is then
            // replaced by the caution string.
            contentView.findViewById(R.id.negative).setVisibility(View.GONE);
            if (TextUtils.isEmpty(getTitle())) {
                setTitle(contentView.getContext().getString(R.string.title_caution));
            }
        } else if (type == 0) {
            // In the two-button case an unbound negative button simply closes the popup; a type
            // other than 0 or 1 gets neither default.
            if (negativeListener == null) {
                ((Button) contentView.findViewById(R.id.negative))
                        .setOnClickListener(view -> popup.dismiss());
            }

            if (TextUtils.isEmpty(getTitle())) {
                setTitle(contentView.getContext().getString(R.string.uname_oops_again));
            }
        }

        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Swaps both button listeners for no-ops before dismissing, so taps during the slide-out do
     * nothing. Any listener the caller set is lost.
     */
    public void dismissSilently() {
        View.OnClickListener clickListener = view -> {};
        contentView.findViewById(R.id.positive).setOnClickListener(clickListener);
        contentView.findViewById(R.id.negative).setOnClickListener(clickListener);
        popup.dismiss();
    }

    public CustomPopupBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public CustomPopupBuilder setAnimated(boolean animated) {
        popup.setAnimated(animated);
        return this;
    }
}
