package com.aa2000.android.Util.color_text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import java.util.List;

/**
 * A word of a text together with the span it gets (its colour, look and click).
 */
public class ClickableWord {

    private final String word;
    private final ClickableSpan clickableSpan;

    public ClickableWord(String word, ClickableSpan clickableSpan) {
        this.word = word;
        this.clickableSpan = clickableSpan;
    }

    /**
     * The text with each word's span set on that word. Words are looked for in list order, each
     * after the previous one, so "01 to 06" with words "01" and "06" styles both numbers.
     */
    public static SpannableStringBuilder addClickablePart(String text, List<ClickableWord> words) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = 0;
        for (ClickableWord clickableWord : words) {
            int start = text.indexOf(clickableWord.word, from);
            if (start < 0) {
                start = text.indexOf(clickableWord.word);
            }
            if (start < 0) {
                continue;
            }
            int end = start + clickableWord.word.length();
            builder.setSpan(clickableWord.clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end;
        }
        return builder;
    }
}
