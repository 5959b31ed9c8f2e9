/*
 * Collects speech text in a StringBuilder and records, for each piece added through appendSpan, a
 * span object with its character range. build copies the text into a SpannableString and then
 * applies every recorded span.
 */
package app.tracker.announce;

import android.text.SpannableString;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class SpeechBuilder2
{
    public class SpanEntry
    {
        public Object span;
        public int flags;
        public int start;
        public int end;

        public SpanEntry(Object span, int start, int end, int flags)
        {
            this.span = span;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }

    public StringBuilder builder;
    public List<SpanEntry> spans;

    public SpeechBuilder2()
    {
        builder = new StringBuilder();
        spans = new ArrayList<>();
    }

    public SpeechBuilder2 appendSpan(String sp, Object span)
    {
        // Offsets taken before and after the append make the span cover exactly the appended text;
        // an empty string gives a zero-length span.
        int start = builder.length();
        builder.append(sp);
        int end = builder.length();
        spans.add(new SpanEntry(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE));
        return this;
    }


    public SpannableString build()
    {
        SpannableString spannableString = new SpannableString(builder);
        // Spans are set only after all text is appended, since their offsets refer to the finished
        // text.
        for(SpanEntry se : spans)
            spannableString.setSpan(se.span, se.start, se.end, se.flags);
        return spannableString;
    }
}
