// Stand-in for the ReadMoreTextView library: only the members this app calls.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** Shows long text cut to TRIM_LENGTH characters with a trailing "Read more" link that expands it. */
public class ReadMoreTextView extends TextView {
    private static final int TRIM_LENGTH = 240;
    private static final String READ_MORE = "Read more";

    // No field initializers: TextView's constructor already calls setText before they would run.
    private CharSequence fullText;
    private BufferType bufferType;
    private boolean expanded;
    private boolean updating;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updating = true;
        setMovementMethod(LinkMovementMethod.getInstance());
        updating = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text;
            bufferType = type;
            expanded = false;
        }
        super.setText(display(), type);
    }

    private CharSequence display() {
        if (fullText == null || expanded || fullText.length() <= TRIM_LENGTH) {
            return fullText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText, 0, TRIM_LENGTH).append("... ");
        int start = builder.length();
        builder.append(READ_MORE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = true;
                updating = true;
                setText(fullText, bufferType);
                updating = false;
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
