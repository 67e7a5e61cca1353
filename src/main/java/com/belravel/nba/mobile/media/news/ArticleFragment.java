package com.belravel.nba.mobile.media.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows a news article (its HTML) at the article text size the member picked (G58 card).
 */
public class ArticleFragment extends Fragment {

    /** The text size of articles, in sp. */
    public static int ARTICLE_TEXT_SIZE = 16;

    private static final String ARG_HTML = "article html";

    public static ArticleFragment newInstance(String html) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
        String html = getArguments() == null ? "" : getArguments().getString(ARG_HTML, "");
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return webView;
    }
}
