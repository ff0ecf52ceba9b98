/*
 * Turns every string set on this view into spannable text in which each "[img src=name/]" key is
 * drawn as the drawable resource of that name from the app's package. setText hands the text to
 * buildSpannable, which runs applyImageSpans over it. For each key that resolves to a drawable,
 * createImageSpan loads the image, scales it to the current line height and tints it with the
 * current text color.
 */
package com.torlazo.zenbelor.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView {

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        int lineHeight = getLineHeight();
        int textColor = getCurrentTextColor();
        // The caller's buffer type is ignored and SPANNABLE is always used. Line height and text
        // color are read at this moment, so later style changes reach the images only on the next
        // setText.
        super.setText(buildSpannable(text, lineHeight, textColor), TextView.BufferType.SPANNABLE);
    }

    private boolean applyImageSpans(Spannable s, int lineHeight, int textColor) {
        boolean hasImages = false;
        final Context context = getContext();

        // The \Q...\E blocks make the brackets and slash literal, and group 1 captures the name.
        // For example, "[img src=ic_star/]" yields the key "ic_star", while a name with a dash or
        // space does not match at all.
        String keyReg = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E";

        Pattern pattern = Pattern.compile(keyReg);

        Matcher matcher = pattern.matcher(s);

        while (matcher.find()) {
            boolean validKey = true;

            // getSpans returns image spans that touch the matched range. Spans lying wholly inside
            // it are dropped, so setting the same text again replaces the image rather than
            // stacking a second span on it.
            ImageSpan[] existingSpans = s.getSpans(matcher.start(), matcher.end(),
                    ImageSpan.class);
            for (ImageSpan span : existingSpans) {
                int existStart = s.getSpanStart(span);
                int existEnd = s.getSpanEnd(span);

                if (existStart < matcher.start() || existEnd > matcher.end()) {
                    // An existing image span reaches outside this key, skip the whole key
                    validKey = false;
                    break;
                } else {
                    s.removeSpan(span);
                }
            }

            String key = s.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            // The key is looked up as a drawable name in the app's own package; a key that names
            // none stays plain text.
            int resId = context.getResources().getIdentifier(key, "drawable",
                    context.getPackageName());

            // An invalid key keeps its existing spans and its text.
            if (validKey && resId != 0) {
                ImageSpan imageSpan = createImageSpan(resId, lineHeight, textColor);
                s.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                hasImages = true;
            }
        }

        return hasImages;
    }

    /**
     * Wraps the text in a spannable and replaces the image keys with image spans.
     */
    private Spannable buildSpannable(CharSequence s, int lineHeight, int textColor) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(s);
        applyImageSpans(spannable, lineHeight, textColor);
        return spannable;
    }

    private ImageSpan createImageSpan(int resId, int lineHeight, int textColor) {

        Drawable img = ResourcesCompat.getDrawable(getContext().getResources(), resId, null);
        if (img != null) {
            // Width keeps the drawable's aspect ratio at the line height, using integer division.
            // For example, a 32x16 drawable with a 48px line height gets bounds of 96x48, and a
            // 24x24 one gets 48x48.
            int width = img.getIntrinsicWidth() * lineHeight / img.getIntrinsicHeight();
            // scale the drawable to the line height
            img.mutate();
            // MULTIPLY turns white pixels into the text color, leaves black pixels black and
            // darkens other colors proportionally.
            img.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            img.setBounds(
                    0,
                    0,
                    width,
                    lineHeight);

        }

        // ALIGN_BOTTOM sits the image on the bottom of the line instead of the text baseline.
        return new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
    }
}
