// Stands in for the Presence sign-in SDK's PresenceSDK (not served). No ticketing sign-in service can be reached here:
// setConfig succeeds at once, and start shows a plain sign-in panel in the given container whose button signs both
// backends in with local stand-in tokens (kept by TokenManager); logOut signs them out. Listeners hear the same
// events the real SDK sends.
package com.dranotix.presencesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.presencesdk.login.PresenceInternalLoginListener;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PresenceSDK {
    public enum LoginAccountOption {
        FORGOT_PASSWORD,
        CREATE_ACCOUNT
    }

    private static volatile PresenceSDK instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PresenceSdkConfigListener> configListeners = new CopyOnWriteArrayList<>();
    private LoginAccountOption loginAccountOption = LoginAccountOption.FORGOT_PASSWORD;
    private int brandingColor = 0xFF026CDF;
    private String consumerKey;
    private String teamName;

    private PresenceSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PresenceSDK getPresenceSDK(Context context) {
        if (instance == null) {
            synchronized (PresenceSDK.class) {
                if (instance == null) {
                    instance = new PresenceSDK(context);
                }
            }
        }
        return instance;
    }

    public void registerConfigListener(PresenceSdkConfigListener listener) {
        if (!configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public void unregisterConfigListener(PresenceSdkConfigListener listener) {
        configListeners.remove(listener);
    }

    public void setLoginAccountOptionButton(LoginAccountOption option) {
        loginAccountOption = option;
    }

    public void setBrandingColors(int buttonColor, int headerColor, int themeColor) {
        // Only the button color is kept, and only the sign-in button uses it. The header and theme
        // colors are ignored here, while the public SDK applies them to its screens.
        brandingColor = buttonColor;
    }

    /** Keeps the team's key and name; the listeners hear of success once the caller's current work is done. */
    public void setConfig(String consumerKey, String teamName, boolean useNewAccountManager, boolean quickLogin,
                          boolean autoLogin) {
        // The useNewAccountManager, quickLogin and autoLogin flags are ignored here. The key is
        // only checked for being null or empty, while the public SDK checks the configuration with
        // its service before it answers the listeners.
        this.consumerKey = consumerKey;
        this.teamName = teamName;
        mainHandler.post(() -> {
            for (PresenceSdkConfigListener listener : new ArrayList<>(configListeners)) {
                if (consumerKey == null || consumerKey.isEmpty()) {
                    listener.onPresenceSdkConfigFailed("No consumer key");
                } else {
                    listener.onPresenceSdkConfigSuccessful();
                }
            }
        });
    }

    public boolean isLoggedIn() {
        return TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST) != null
                || TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS) != null;
    }

    /** Shows the sign-in panel (or the signed-in state) in the container. */
    public void start(Activity activity, int containerId, PresenceLoginListener loginListener) {
        View containerView = activity.findViewById(containerId);
        if (!(containerView instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) containerView;
        container.removeAllViews();

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        Button signIn = new Button(activity);
        signIn.setText("Sign In");
        signIn.setTextColor(0xFFFFFFFF);
        signIn.setBackgroundColor(brandingColor);
        panel.addView(signIn);

        TextView accountOption = new TextView(activity);
        accountOption.setGravity(Gravity.CENTER);
        accountOption.setText(loginAccountOption == LoginAccountOption.CREATE_ACCOUNT ? "Create Account" : "Forgot Password?");
        panel.addView(accountOption);

        Runnable refresh = () -> {
            boolean loggedIn = isLoggedIn();
            String team = teamName == null ? "" : teamName + " ";
            title.setText(loggedIn ? "Signed in to " + team + "tickets" : "Sign in to your " + team + "ticket account");
            signIn.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            accountOption.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        };
        refresh.run();

        signIn.setOnClickListener(v -> {
            signIn(loginListener);
            refresh.run();
        });
        accountOption.setOnClickListener(v -> {
            for (PresenceLoginListener listener : listeners(loginListener)) {
                listener.onLoginForgotPasswordClicked(TMLoginApi.BackendName.HOST);
            }
        });

        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!isLoggedIn()) {
            for (PresenceLoginListener listener : listeners(loginListener)) {
                listener.onLoginWindowDidDisplay(TMLoginApi.BackendName.HOST);
            }
        }
    }

    private void signIn(PresenceLoginListener loginListener) {
        TokenManager tokens = TokenManager.getInstance(context);
        List<PresenceLoginListener> listeners = listeners(loginListener);
        for (TMLoginApi.BackendName backend : TMLoginApi.BackendName.values()) {
            String token = "standin-" + backend.name().toLowerCase() + "-" + (consumerKey == null ? "" : consumerKey);
            setToken(tokens, backend, token);
            for (PresenceLoginListener listener : listeners) {
                listener.onLoginMethodUsed(backend, TMLoginApi.LoginMethod.MANUAL);
                listener.onLoginSuccessful(backend, token);
                listener.onMemberUpdated(backend, new UserInfoManager.MemberInfo("standin-member", "Fan", "fan@example.com"));
            }
        }
        for (PresenceLoginListener listener : listeners) {
            if (listener instanceof PresenceInternalLoginListener) {
                ((PresenceInternalLoginListener) listener).onLoginAllCompleted();
            }
        }
    }

    private static void setToken(TokenManager tokens, TMLoginApi.BackendName backend, String token) {
        tokens.setAccessToken(backend, token);
    }

    private List<PresenceLoginListener> listeners(PresenceLoginListener loginListener) {
        List<PresenceLoginListener> listeners = new ArrayList<>(TmxLoginNotifier.getInstance().getLoginListeners());
        if (loginListener != null && !listeners.contains(loginListener)) {
            listeners.add(loginListener);
        }
        return listeners;
    }

    /** Signs both backends out and tells the registered listeners. */
    public void logOut() {
        TokenManager tokens = TokenManager.getInstance(context);
        List<TMLoginApi.BackendName> signedIn = new ArrayList<>();
        for (TMLoginApi.BackendName backend : TMLoginApi.BackendName.values()) {
            if (tokens.getAccessToken(backend) != null) {
                signedIn.add(backend);
            }
        }
        for (TMLoginApi.BackendName backend : TMLoginApi.BackendName.values()) {
            setToken(tokens, backend, null);
        }
        List<PresenceLoginListener> listeners = listeners(null);
        for (TMLoginApi.BackendName backend : signedIn) {
            for (PresenceLoginListener listener : listeners) {
                listener.onLogoutSuccessful(backend);
            }
        }
        for (PresenceLoginListener listener : listeners) {
            listener.onLogoutAllSuccessful();
        }
    }
}
