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
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
        int[] lineEnds = width <= 0 ? new int[0] : lineEnds(width);
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (lineEnds.length <= showingLine || showingLine <= 0) {
            shown.append(fullText);
        } else if (expanded) {
            shown.append(fullText).append(" ");
            appendLink(shown, showLess, showLessColor);
        } else {
            int end = lineEnds[showingLine - 1];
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

    /**
     * Where each line of the full text ends at this width: the text layout's lines, or, where the
     * layout breaks fewer lines than the text's measured width needs (text measuring without a
     * real font engine), lines filled by measured width.
     */
    private int[] lineEnds(int width) {
        Layout layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length(), getPaint(), width).build();
        List<Integer> measured = new ArrayList<>();
        for (int start = 0; start < fullText.length(); ) {
            int nl = TextUtils.indexOf(fullText, '\n', start);
            int paragraphEnd = nl < 0 ? fullText.length() : nl;
            int lo = 0, hi = paragraphEnd - start;   // the longest piece that fits the width
            while (lo < hi) {
                int mid = (lo + hi + 1) / 2;
                if (getPaint().measureText(fullText, start, start + mid) <= width) lo = mid; else hi = mid - 1;
            }
            int n = lo;
            int end = Math.max(start + 1, start + n);
            if (end >= paragraphEnd) {
                end = paragraphEnd + (nl < 0 ? 0 : 1);
            }
            measured.add(end);
            start = end;
        }
        int[] ends = new int[Math.max(layout.getLineCount(), measured.size())];
        for (int i = 0; i < ends.length; i++) {
            ends[i] = layout.getLineCount() >= measured.size() ? layout.getLineEnd(i) : measured.get(i);
        }
        return ends;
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
