/*
 * Stand-in for com.skyhope.showmoretextview.ShowMoreTextView (ShowMoreText is not served by any
 * registry). A TextView that, when its text runs past the given number of lines, shows only those
 * lines followed by a tappable "more" label; tapping shows the whole text with a "less" label.
 * Only the setters the app calls.
 */
package com.skyhope.showmoretextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShowMoreTextView extends TextView {

    private int showingLine = 1;
    private String showMore = "more";
    private String showLess = "less";
    private int showMoreColor = Color.RED;
    private int showLessColor = Color.RED;
    private CharSequence fullText;
    private boolean expanded;
    private boolean updating;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowingLine(int lines) {
        showingLine = lines;
        refresh();
    }

    public void addShowMoreText(String text) {
        showMore = text;
        refresh();
    }

    public void addShowLessText(String text) {
        showLess = text;
        refresh();
    }

    public void setShowMoreColor(int color) {
        showMoreColor = color;
        refresh();
    }

    public void setShowLessTextColor(int color) {
        showLessColor = color;
        refresh();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text == null ? "" : text;
            expanded = false;
        }
        super.setText(text, type);
        if (!updating) {
            refresh();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            post(this::refresh);
        }
    }

    /** Rebuilds the shown text from the full text, the line limit, the width and the state. */
    private void refresh() {
        if (updating || fullText == null || showMore == null) {
            return;   // also while TextView's constructor sets the first text
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        Layout full = width <= 0 ? null : StaticLayout.Builder
                .obtain(fullText, 0, fullText.length(), getPaint(), width).build();
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (full == null || full.getLineCount() <= showingLine || showingLine <= 0) {
            shown.append(fullText);
        } else if (expanded) {
            shown.append(fullText).append(" ");
            appendLink(shown, showLess, showLessColor);
        } else {
            int end = full.getLineEnd(showingLine - 1);
            end = Math.max(0, Math.min(end - showMore.length() - 4, fullText.length()));
            shown.append(fullText.subSequence(0, end)).append("... ");
            appendLink(shown, showMore, showMoreColor);
        }
        if (shown.toString().equals(getText().toString())) {
            return;
        }
        updating = true;
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(shown, BufferType.SPANNABLE);
        updating = false;
    }

    private void appendLink(SpannableStringBuilder sb, String label, int color) {
        int start = sb.length();
        sb.append(label);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                refresh();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
