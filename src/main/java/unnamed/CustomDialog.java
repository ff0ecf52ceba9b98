package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * A full-screen popup that shows one layout; its first child is the panel that animates in and
 * out. It takes the keyboard and the back key only when an input field is set or it is made
 * cancelable.
 */
public class CustomDialog {
    private final Activity activity;
    private final View view;
    private final AnimatedPopupWindow popupWindow;
    private EditText inputField;

    public CustomDialog(Activity activity, int layoutId) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(layoutId, null);
        View panel = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? ((ViewGroup) view).getChildAt(0) : view;
        popupWindow = new AnimatedPopupWindow(activity, view, panel);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
    }

    public View getView() {
        return view;
    }

    public AnimatedPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomDialog setInputField(EditText inputField) {
        this.inputField = inputField;
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return this;
    }

    /** The back key closes the popup. */
    public CustomDialog setCancelable() {
        popupWindow.setFocusable(true);
        return this;
    }

    /** A tap beside the panel closes the popup. */
    public CustomDialog setCanceledOnTouchOutside() {
        view.setOnClickListener(v -> popupWindow.dismiss());
        return this;
    }

    public CustomDialog setDefaults() {
        return setCancelable().setCanceledOnTouchOutside();
    }

    public CustomDialog setNoIcon() {
        View icon = view.findViewById(android.R.id.icon);
        if (icon != null) icon.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog setButtonListener(int viewId, View.OnClickListener listener) {
        view.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    public CustomDialog show() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if (inputField != null) inputField.requestFocus();
        return this;
    }
}
