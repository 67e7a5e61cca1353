// Stands in for androidx.emoji's EmojiTextView (not served): a TextView that runs its text through EmojiCompat when loaded.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence shown = text;
        if (text != null) {
            try {
                // Text set before loading finishes stays unprocessed here; the library's view
                // reprocesses it once loading is done.
                shown = androidx.emoji.text.EmojiCompat.get().process(text);
            } catch (IllegalStateException notInitialized) {
                shown = text;
            }
        }
        super.setText(shown, type);
    }
}
