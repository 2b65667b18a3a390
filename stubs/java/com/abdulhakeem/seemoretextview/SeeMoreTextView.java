/*
 * Stand-in for com.abdulhakeem.seemoretextview.SeeMoreTextView (SeeMoreTextView is not served by
 * any registry). A TextView that shows the first N characters of its content followed by a
 * tappable "see more" label, and the whole content with a "see less" label once expanded.
 * Only the setters the app calls. A null content shows as empty.
 */
package com.abdulhakeem.seemoretextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SeeMoreTextView extends TextView {

    private String content = "";
    private int maxLength = 250;
    private String seeMore = "see more";
    private String seeLess = "see less";
    private int linkColor = Color.BLUE;
    private boolean expanded;

    public SeeMoreTextView(Context context) {
        super(context);
    }

    public SeeMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String text) {
        content = text == null ? "" : text;
        show();
    }

    public void setTextMaxLength(int length) {
        maxLength = length;
        show();
    }

    public void setSeeMoreText(String seeMoreText, String seeLessText) {
        seeMore = seeMoreText;
        seeLess = seeLessText;
        show();
    }

    /** Takes a colour resource id, as the library does. */
    public void setSeeMoreTextColor(int colorResId) {
        linkColor = getResources().getColor(colorResId, getContext().getTheme());
        show();
    }

    public void expandText(boolean expand) {
        expanded = expand;
        show();
    }

    public void toggle() {
        expanded = !expanded;
        show();
    }

    private void show() {
        if (content.length() <= maxLength) {
            setText(content);
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String label;
        if (expanded) {
            sb.append(content).append(" ");
            label = seeLess;
        } else {
            sb.append(content, 0, maxLength).append("... ");
            label = seeMore;
        }
        int start = sb.length();
        sb.append(label);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(sb, BufferType.SPANNABLE);
    }
}
