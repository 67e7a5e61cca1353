// Stands in for androidx.emoji's EmojiCompat (not served): hands on to the served androidx.emoji2 EmojiCompat.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        androidx.emoji2.text.EmojiCompat.init(config.emoji2Config);
        instance = new EmojiCompat();
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    /** Replaces emoji with EmojiSpans once emoji2 has loaded its font; the text as given before that. */
    public CharSequence process(CharSequence text) {
        androidx.emoji2.text.EmojiCompat emoji2 = androidx.emoji2.text.EmojiCompat.get();
        // Unlike the library, whose process throws IllegalStateException until loading has
        // succeeded.
        if (emoji2.getLoadState() != androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return text;
        }
        return emoji2.process(text);
    }

    public abstract static class Config {
        final androidx.emoji2.text.EmojiCompat.Config emoji2Config;

        protected Config(androidx.emoji2.text.EmojiCompat.Config emoji2Config) {
            this.emoji2Config = emoji2Config;
        }
    }
}
