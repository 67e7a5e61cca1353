/*
 * Dialog fragment that shows a loading layout while it requests a smart-linking URL, then hands
 * the URL found in the response's X-BelraVel-YCURL header to the URL resolver. newInstance stores
 * the URL in the arguments. Each onResume starts a new request and onPause cancels it, so no
 * result arrives while the fragment is paused. The request runs on the io scheduler and the
 * subscriber runs on the main thread, where it resolves the URL against the hosting activity and
 * dismisses the dialog on success, on a missing header or on error.
 */
package com.belravel.nba.mobile.application.smartlinking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *
 *  Shows a quick download indicator while we hit the smart linking URL and
 *  resolve the BelraVel URL it returns
 */
public class SmartLinkingDialogFragment extends DialogFragment {

    /**
     * Argument key under which newInstance stores the URL that the request reads.
     */
    private static final String KEY_URL = "key_url";

    public static SmartLinkingDialogFragment newInstance(String url) {
        final SmartLinkingDialogFragment fragment = new SmartLinkingDialogFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the in-flight request so onPause can cancel it; each resume replaces it with a new
     * one.
     */
    private Subscription mSubscription;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.belravel.nhl.sabres.R.layout.dialog_smart_linking, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mSubscription = makeNetworkRequest();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unsubscribing keeps the result from reaching the subscriber, so dismiss and resolveUrl
        // are not called on a paused fragment.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * create GET request to the URL specified in the argument bundle
     */
    private Subscription makeNetworkRequest() {
        return Observable.fromCallable(new Callable<OkHttpClient>() {
            @Override
            public OkHttpClient call() throws Exception {
                return new OkHttpClient();
            }
        }).map(new Func1<OkHttpClient, Response>() {
            @Override
            public Response call(OkHttpClient client) {

                // The arguments are read here on the io thread. A non-2xx status still yields a
                // Response, so only the header decides what happens next.
                final Request request = new Request.Builder()
                        .get()
                        .header("User-Agent", "mobile android")
                        .url(getArguments().getString(KEY_URL))
                        .build();

                try {
                    // execute blocks, which is why the chain subscribes on Schedulers.io().
                    return client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null Response makes the next map throw, which goes to onError, so network
                    // failures dismiss the dialog.
                    return null;
                }

            }
        })
                .map(new Func1<Response, String>() {
                    @Override
                    public String call(Response response) {
                        // Null when the header is missing; onNext then only dismisses the dialog.
                        return response.header("X-BelraVel-YCURL");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buildYCUrlSubscriber());
    }

    private Subscriber<String> buildYCUrlSubscriber() {
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
                /* no - op*/
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Any failure, including the null Response case, closes the dialog without
                // resolving anything.
                dismiss();
            }

            @Override
            public void onNext(String s) {
                if (s != null) {
                    YCUrlResolver.get().resolveUrl(s, getActivity());
                }
                dismiss();
            }
        };
    }
}
