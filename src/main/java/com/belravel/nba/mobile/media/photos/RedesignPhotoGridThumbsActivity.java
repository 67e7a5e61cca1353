/*
 * Shows a photo gallery as a two-column grid of thumbnails that can switch to a one-per-row list,
 * with the gallery title, description, date, sponsor and share button above it. The gallery is
 * fetched through the LoadingActivity hooks: the URL comes from the path and id extras, and the
 * parsed Node becomes a PhotoData that the adapter renders. Inline ads, fetched in onResume, and
 * an optional tile ad are inserted into the same PhotoData list, so list positions match adapter
 * positions. The inserted ads decide span sizes. Tapping a photo opens a slideshow of the photos
 * alone, and tapping an ad opens its link.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NamedValue;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.media.photos.adapter.PhotoGridThumbsAdapter;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedesignPhotoGridThumbsActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {
    /**
     * Parsed gallery items, with any ads mixed in. Null until loadWithNode runs, and several
     * callbacks check for that before using it.
     */
    PhotoData data;

    private String galleryId;
    private String path;
    private String date;
    private String name;
    private String playerId;

    private RecyclerView photoRecyclerView;
    private GridLayoutManager layoutManager;
    private PhotoGridThumbsAdapter adapter;

    private TextView title;
    private TextView description;
    private TextView datetime;

    private ImageView buttonGrid;
    private ImageView buttonList;
    private ImageView buttonShare;
    /**
     * Tracks the current layout mode so that each toggle button acts only when it would change the
     * mode.
     */
    private boolean isViewGrid = true;

    private ImageView sponsorAdImage;
    private TextView sponsorAdtext;

    private PhotoThumbsActivity.GalleryType type;

    private AdsData.Ad galleryTileAd;
    private AdsData.InlineAds inlineAds;

    /**
     * One-shot guards. Ads are inserted into data at most once even when onResume delivers inline
     * ads again.
     */
    private boolean addedTileAds;
    private boolean addedInlineAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All the fields that the loading hooks and the adapter read (ids, type, path) are set
        // before super.onCreate is called at the end of this method.
        Intent intent = getIntent();
        galleryId = intent.getStringExtra("Photo thumbs activity extra gallery id");
        date = intent.getStringExtra("Photo thumbs activity extra date");
        playerId = intent.getStringExtra("Photo thumbs activity extra player id");
        name = intent.getStringExtra("Photo thumbs activity extra name");
        setTitle("Gallery");

        type = PhotoThumbsActivity.GalleryType.fromString(intent.getStringExtra("Photo thumbs activity extra gallery type"));

        if (intent.hasExtra("Photo thumbs activity extra path")) {
            path = intent.getStringExtra("Photo thumbs activity extra path");
        } else {
            path = null;
        }

        adapter = new PhotoGridThumbsAdapter(this, onClickListener, getAnalyticsMajorString(), getAnalyticsMinorString());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inline ad request runs on a new thread, and its result is handled on the main
        // thread. If the gallery is already loaded, the ads are merged and the views refreshed
        // here. Otherwise loadWithNode merges them when the data arrives. The subscription goes
        // into the inherited subscriptions collection.
        subscriptions.add(AdService.getInlineAdsObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inlineAds -> {
                    RedesignPhotoGridThumbsActivity.this.inlineAds = inlineAds;
                    if (data != null) {
                        addInlineAdsToData();
                        populate();
                    }
                })
        );
    }

    @Override
    protected void onPause() {
        // Resets the tile ad analytics state when the screen leaves the foreground.
        AnalyticsManager.resetGalleryTileAds();
        super.onPause();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.photo_grid_thumbs_redesign_activity);

        title = findViewById(R.id.gallery_title);
        description = findViewById(R.id.gallery_description);
        datetime = findViewById(R.id.gallery_datetime);

        buttonGrid = findViewById(R.id.button_grid_style);
        buttonList = findViewById(R.id.button_list_style);
        buttonShare = findViewById(R.id.button_share);

        sponsorAdImage = findViewById(R.id.sponsor_ad_image);
        sponsorAdtext = findViewById(R.id.sponsor_ad_text);

        photoRecyclerView = findViewById(R.id.thumbs_recycler_view);
        if (photoRecyclerView != null) {
            // Two columns. The lookup makes an ad row span both columns and gives each photo a
            // single column.
            layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    DLog.v("PhotoGallery", String.valueOf(data.get(position).isAd));
                    return data.get(position).isAd ? 2 : 1;
                }
            });

            photoRecyclerView.setLayoutManager(layoutManager);
            photoRecyclerView.setAdapter(adapter);
            photoRecyclerView.setHasFixedSize(true);

        }



    }

    @Override
    protected String getLoadingUrl() {
        // Builds base URL + path + id. For example, a MEDIA gallery "123" with path "/photos/"
        // gives base + "/photos/123". An INSTAGRAM gallery gives base + path + "?teamId=123".
        // Without a path, no URL is returned.
        if (!TextUtils.isEmpty(path)) {
            return BaseConfig.getBaseUrl(getOverrideLeagueString()) + path + getLoadingId();
        } else {
            return null;
        }
    }

    @Override
    protected int getLoadingPath() {
        // PLAYER and INSTAGRAM have their own loading paths. Every other gallery type uses the
        // general photos path.
        switch (type) {
            case PLAYER:
                return R.string.LOADING_PATH_PLAYER_PHOTOS;
            case INSTAGRAM:
                return R.string.LOADING_PATH_INSTAGRAM;
            default:
                return R.string.LOADING_PATH_PHOTOS;
        }
    }

    @Override
    protected String getLoadingId() {
        // Picks the id that getLoadingUrl appends, so the type from the intent decides which extra
        // is used.
        switch (type) {
            case PLAYER:
                return playerId;
            case MEDIA:
                return galleryId;
            case INSTAGRAM:
                return galleryId != null ? "?teamId=" + galleryId : null;
            default:
                return null;
        }
    }

    @Override
    protected void loadWithNode(Node node) {
        // Ads are merged right after parsing, but only if they were fetched before the gallery
        // finished loading. Otherwise the onResume callback merges them.
        data = new PhotoData(node);

        if (galleryTileAd != null) {
            addTileAdToData();
        }

        if (inlineAds != null) {
            addInlineAdsToData();
        }
    }

    @Override
    protected void populate() {

        // Only non-empty values overwrite the header views, so the layout's own text stays when
        // the gallery lacks a field.
        if (!TextUtils.isEmpty(data.title)) {
            title.setText(data.title);
        }

        if (!TextUtils.isEmpty(data.description)) {
            description.setText(data.description);
        }

        if (!TextUtils.isEmpty(data.date)) {
            // The time is appended only when a date is present, giving text such as "<date> at
            // <time>".
            datetime.setText(data.date);
            if (!TextUtils.isEmpty(data.time)) {
                datetime.append(" at " + data.time);
            }
        }

        if (!TextUtils.isEmpty(data.sponsorAdImageUrl)) {
            Picasso.get().load(data.sponsorAdImageUrl).into(sponsorAdImage);
        }

        if (!TextUtils.isEmpty(data.sponsorAdText)) {
            sponsorAdtext.setText(data.sponsorAdText);
        }

        // The listeners are assigned again on every populate call, which also runs after inline
        // ads arrive. Assigning replaces the earlier listener, so the handlers do not pile up.
        buttonGrid.setOnClickListener(view -> {

                    if (!isViewGrid) {
                        // Grid mode tints its own button with the primary color and dims the list
                        // button. It then restores the lookup (ads 2 spans, photos 1) and tells
                        // the adapter to redraw every item.
                        buttonGrid.setColorFilter(ContextCompat.getColor(this, R.color.cards_tint_primary_color));
                        buttonList.setColorFilter(ContextCompat.getColor(this, R.color.cards_tertiary_text_color));
                        ((GridLayoutManager) photoRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                DLog.v("PhotoGallery", String.valueOf(data.get(position).isAd));
                                return data.get(position).isAd ? 2 : 1;
                            }
                        });
                        adapter.setIsViewGrid(true);
                        adapter.notifyDataSetChanged();
                        isViewGrid = true;
                    }

                }

        );

        buttonList.setOnClickListener(view -> {

                    if (isViewGrid) {
                        // List mode dims the grid button. Its lookup gives every item both
                        // columns, so each item fills a row.
                        buttonGrid.setColorFilter(ContextCompat.getColor(this, R.color.cards_tertiary_text_color));
                        buttonList.setColorFilter(ContextCompat.getColor(this, R.color.cards_tint_primary_color));
                        ((GridLayoutManager) photoRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                DLog.v("PhotoGallery", String.valueOf(data.get(position).isAd));
                                return data.get(position).isAd ? 2 : 2;
                            }
                        });
                        adapter.setIsViewGrid(false);
                        adapter.notifyDataSetChanged();
                        isViewGrid = false;
                    }

                }

        );

        buttonShare.setOnClickListener(view -> {
                // Shares the gallery's social URL as plain text through the system chooser.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, data.socialUrl);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, null));
            }
        );

        // With no social URL there is nothing to share, so the button is hidden.
        if (TextUtils.isEmpty(data.socialUrl)) {
            buttonShare.setVisibility(View.GONE);
        } else {
            buttonShare.setVisibility(View.VISIBLE);
        }

        // Hands the merged list (photos and ads) to the adapter.
        adapter.updateData(data);
        adapter.notifyDataSetChanged();

        super.populate();
        // When Adobe tracking is on, the extra variables from getLoadedAdobeExtraVars are reported
        // as ready once the page has been populated.
        if (AdobeManager.ADOBE_ENABLED) {
            super.loadedAdobeExtraVarsReady();
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Player galleries report under their own analytics resource and are identified by
        // playerId. All other galleries use galleryId.
        return type == PhotoThumbsActivity.GalleryType.PLAYER ? R.string.analytics_res_major_player_photo_thumbs : R.string.analytics_res_major_photo_thumbs;
    }

    @Override
    public String getAnalyticsMinorString() {
        return type == PhotoThumbsActivity.GalleryType.PLAYER ? playerId : galleryId;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item's position in the layout, which is also its index in data because ads live
            // in the same list.
            int itemPosition = photoRecyclerView.getChildLayoutPosition(v);
            // A null entry or a non-ad entry is treated as a photo. Only entries flagged isAd take
            // the ad branch.
            if (data.get(itemPosition) == null || !data.get(itemPosition).isAd) {

                //let's build a list of non-ad photos in this gallery
                ArrayList<SlideshowPhoto> slideshowPhotos = new ArrayList<>();
                int adCount = 0;
                int firstAdIndex = -1;
                // The slideshow gets photos only, so ad entries are skipped and the first ad index
                // and the count of ads before the tapped item are recorded.
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).isAd) {
                        slideshowPhotos.add(new SlideshowPhoto(data.get(i)));
                    } else {
                        if (firstAdIndex==-1){
                            firstAdIndex = i;
                        }
                        if (i < itemPosition) adCount++;
                    }
                }

                int adjustedPosition = itemPosition;
                // Once the tapped item lies past an ad, the ads before it are subtracted. For
                // example, with ads at 4 and 5, tapping position 7 starts
                // the slideshow at 5. Items before the first ad keep their position.
                if (adCount > 0 && itemPosition> (firstAdIndex + adCount - 1)) {
                    adjustedPosition = adjustedPosition - adCount;
                }

                // The slideshow receives the photo-only list, the start index that skips the ads,
                // and the analytics id, date, ids and gallery type from this screen. Extra keys
                // must match the ones PhotoSlideshowActivity reads, character for character.
                Intent intent = new Intent(RedesignPhotoGridThumbsActivity.this, PhotoSlideshowActivity.class);
                intent.putExtra("Photo slideshow activity extra photos", slideshowPhotos);
                intent.putExtra("photo slideshow activity extra title", data.title);
                intent.putExtra("phto slidehow activity extra start index", adjustedPosition);
                intent.putExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID, getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
                intent.putExtra("photo slideshow activity extra date", date != null ? date : "");

                if (playerId != null) {
                    intent.putExtra("photo slideshow activity extra player id", playerId);
                }

                if (galleryId != null) {
                    intent.putExtra("photo slideshow activity extra gallery id", galleryId);
                }
                intent.putExtra("photo slideshow activity extra slideshow type", type.toString());
                startActivity(intent);
            } else {
                // The ad click is recorded before the link is opened, even when the ad has no URL.
                AnalyticsManager.registerGalleryTileAdClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), data.get(itemPosition).id, null);
                String adUrl = data.get(itemPosition).clickthroughUrl;
                if (!TextUtils.isEmpty(adUrl)) {
                    Intent adLink;
                    // Any URL starting with "http", including https, opens in the in-app
                    // WebActivity. Other URLs go through the app's URL resolver. DO_NOT_LAUNCH
                    // makes the resolver only build the intent, and this activity starts it.
                    if (adUrl.startsWith("http")) {
                        adLink = new Intent(RedesignPhotoGridThumbsActivity.this, WebActivity.class);
                        adLink.putExtra("Web activity extra url", adUrl);
                    } else {
                        adLink = YCUrlResolver.get().intentForUrl(adUrl, RedesignPhotoGridThumbsActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                    }
                    startActivity(adLink);
                }
            }
        }
    };

    /**
     * Inserts a full-width ad every frequency positions, starting at starting_index. Ads are
     * picked round-robin from inlineAds.ads.
     */
    private void addInlineAdsToData() {

        // A starting index past the end leaves nothing to place. A frequency of 0 would never
        // advance the loop, so both cases return early, as do ads already placed (the screen resumes).
        if (addedInlineAds || inlineAds.starting_index > data.size() || inlineAds.frequency == 0){
            return;
        }

            int adCount = 0;

            // The loop re-reads data.size() on each pass, so the inserted ads extend the range it
            // walks over.
            for (int i = inlineAds.starting_index; i < data.size(); i += inlineAds.frequency) {

                // Each ad occupies one list slot but a whole grid row. After an odd number of ads,
                // a position's column is the opposite of what its parity suggests, and the adCount
                // % 2 term corrects for this so each ad starts on a new row. Example: start 3,
                // frequency 6, 10 photos. i=3 is odd and adCount is 0, so the ad goes in at 4. The
                // size becomes 11. Next, i=9 is odd and adCount is 1, so the ad goes in at 9. Then
                // i=15 is past the size of 12, and the loop stops.
                if (i % 2 != 0 ){  //position falls in second column
                    data.add(i + 1 - (adCount % 2), new Photo(inlineAds.ads[adCount % inlineAds.ads.length], adCount));
                } else {                    //position falls in the first column
                    data.add(i + (adCount % 2), new Photo(inlineAds.ads[adCount % inlineAds.ads.length], adCount));
                }
                adCount++;

            }

            // The adapter is given the number of inserted ads.
            adapter.setNumAds(adCount);
            addedInlineAds = true;

    }

    private void addTileAdToData() {

        if (addedTileAds) return;

        // A 2x2 tile needs at least 8 photos. Its first two images go in at start_row * 4 and the
        // next two at (start_row + 1) * 4. For example, with start_row 1, the insertions are at 4
        // and then at 8, counted after the first insertion. subList(2, 4) needs at least four
        // images.
        if ("2x2".equals(galleryTileAd.configuration) && data.size() >= 8) {
            int row = galleryTileAd.start_row;
            List<Photo> photos = new ArrayList<>(4);
            int imageIndex = 0;
            for (String adImage : galleryTileAd.images) {
                photos.add(new Photo(adImage, galleryTileAd.clickthrough_url, galleryTileAd.id, imageIndex));
                imageIndex++;
            }

            data.addAll(galleryTileAd.start_row * 4, photos.subList(0, 2));
            data.addAll((galleryTileAd.start_row + 1) * 4, photos.subList(2, 4));

        } else if ("4x1".equals(galleryTileAd.configuration) && data.size() >= 4) {
            List<Photo> photos = new ArrayList<>(4);
            int imageIndex = 0;

            for (String adImage : galleryTileAd.images) {
                photos.add(new Photo(adImage, galleryTileAd.clickthrough_url, galleryTileAd.id, imageIndex));
                imageIndex++;
            }

            data.addAll(galleryTileAd.start_row * 4, photos);
        } else {
            // Any other configuration, or too few photos, leaves data unchanged and the guard
            // unset.
            return;
        }
        addedTileAds = true;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars() {
        HashMap<String, String> map = new HashMap<>();
        // Before the gallery loads, an empty map is returned.
        if (data != null) {
            map.put("photo_gallery", data.title);
            map.put("gallery_id", getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID));
        }
        return map;
    }

    @Override
    protected String getAdobePageDetail() {
        return data.title;
    }
    @Override
    public Object getAnalyticsExtraDataObject() {
        // Falls back to the label "PHOTO GALLERY" until data has loaded.
        return new NamedValue(getAnalyticsMinorString(), data!=null?data.title : "PHOTO GALLERY");
    }

    @Override
    public boolean shouldAutoupdate() {
        // The gallery is loaded once and is not refreshed automatically.
        return false;
    }


}
