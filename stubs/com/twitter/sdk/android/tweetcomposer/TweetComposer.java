// Stands in for Twitter Kit's TweetComposer (not served): builds a plain share intent with the tweet's text and link.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Intent createIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(url);
            }
            // Real Twitter Kit targets the Twitter app or a web intent, while this stub always
            // builds a generic share.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            return intent;
        }

        public void show() {
            context.startActivity(Intent.createChooser(createIntent(), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
