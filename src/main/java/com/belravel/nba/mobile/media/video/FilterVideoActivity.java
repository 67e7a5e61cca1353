/*
 * Shows a list of filter presets beside a media list, and fetches both from the content server.
 * The presets arrive as JSON into the shared presets list, which PresetAdapter displays. The first
 * preset is chosen automatically, and each choice stores its filter and name and then calls
 * onRefresh. onRefresh turns the filter into query parameters, fetches the XML media list,
 * flattens its groups into items and hands them to the display fragment. Bus events from the cards
 * either play an item or open an options sheet built from items. Every request and bus
 * registration goes into one CompositeSubscription, which onDestroy releases so that no callback
 * runs after the screen is gone.
 */
package com.belravel.nba.mobile.media.video;

import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaMultiTypeSelectionBottomSheetDialogFragment;
import com.belravel.nba.mobile.media.MediaOptionClickEvent;
import com.belravel.nba.mobile.media.VideoClickedEvent;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;
import com.belravel.nba.mobile.media.video.adapter.PresetAdapter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;
import com.belravel.nhl.sabres.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The video list with filter presets. The presets (a JSON list of {"key": name, "value": {filter: [values]}} at the
 * presets path of the content server) are listed through PresetAdapter; the chosen preset's filters, as query
 * parameters of the list path, load the media list into FilterVideoDisplayFragment, and its refresh loads it again.
 * A card's tap plays the item; its options button shows the media options sheet: the item's group in the list, by type.
 */
public class FilterVideoActivity extends YinzMenuActivity implements FilterVideoDisplayFragment.VideoRefreshListener,
        PresetAdapter.OnPresetSelected {

    public static final String EXTRA_PRESETS_PATH = "filter video presets path";
    public static final String EXTRA_LIST_PATH = "filter video list path";
    public static final String EXTRA_TITLE = "filter video title";

    /**
     * PresetAdapter receives this same list instance, so the list must be filled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private final ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private PresetAdapter presetAdapter;
    private FilterVideoDisplayFragment listFragment;
    /**
     * The filter and name of the current preset. filter stays null until a preset is chosen, and
     * onRefresh does nothing while it is null.
     */
    private HashMap<String, LinkedList<String>> filter;
    private String filterName;
    /**
     * Holds the flattened items of the last list answer. showOptions searches it, so it starts as
     * an empty array rather than null.
     */
    private MediaItem[] items = new MediaItem[0];

    @Override
    protected void populateViews() {
        setContentView(R.layout.filter_video_activity);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        presetAdapter = new PresetAdapter(this, presets);
        presetAdapter.setOnPresetSelectedListener(this);
        RecyclerView presetList = findViewById(R.id.filter_video_preset_list);
        presetList.setLayoutManager(new LinearLayoutManager(this));
        presetList.setAdapter(presetAdapter);
        listFragment = FilterVideoDisplayFragment.getInstance();
        // commitNow adds the fragment synchronously, so it is in place before any list answer can
        // reach setData.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_video_list_container, listFragment).commitNow();

        // Both bus registrations are added to subscriptions, so onDestroy unregisters them
        // together with any pending requests.
        subscriptions.add(RxBus.getNamedInstance("VIDEO_Q_BUS").register(VideoClickedEvent.class,
                event -> MediaActivity.playMediaItem(this, event.getMediaItem(), "VOD")));
        subscriptions.add(RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS").register(MediaOptionClickEvent.class,
                event -> showOptions(event.getMediaItem())));

        load(getIntent().getStringExtra(EXTRA_PRESETS_PATH), data -> {
            // A TypeToken is needed because generic type arguments are erased at run time. Without
            // it, Gson could not build the nested list of pairs holding maps of string lists.
            presets.addAll(new Gson().<ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>>fromJson(
                    new String(data, StandardCharsets.UTF_8),
                    new TypeToken<ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>>() { }.getType()));
            presetAdapter.notifyDataSetChanged();
            // The first preset is selected without a tap, so the list fills on open. With no
            // presets, the list stays empty.
            if (!presets.isEmpty()) {
                selected(presets.get(0).getValue(), true, presets.get(0).getKey());
            }
        });
    }

    @Override
    public void selected(HashMap<String, LinkedList<String>> data, boolean findData, String key) {
        filter = data;
        filterName = key;
        onRefresh();
    }

    @Override
    public void remove(int position) {
        presets.remove(position);
    }

    @Override
    public void onRefresh() {
        if (filter == null) return;
        // Each value becomes its own query parameter, so a filter {"team": ["a", "b"]} yields
        // ?team=a&team=b. HashMap iteration decides the order of the parameters.
        Uri.Builder list = Uri.parse(getIntent().getStringExtra(EXTRA_LIST_PATH)).buildUpon();
        for (Map.Entry<String, LinkedList<String>> entry : filter.entrySet()) {
            for (String value : entry.getValue()) {
                list.appendQueryParameter(entry.getKey(), value);
            }
        }
        // The name is captured now so that the answer is labelled with the preset that produced
        // it, even if another preset is chosen before the answer arrives.
        String name = filterName;
        load(list.build().toString(), data -> {
            ArrayList<MediaItem> found = new ArrayList<>();
            // MediaData iterates the list as groups of items, and the groups are concatenated in
            // order into one flat array.
            for (ArrayList<MediaItem> group : new MediaData(NodeFactory.nodeFromBytes(data))) {
                found.addAll(group);
            }
            items = found.toArray(new MediaItem[0]);
            listFragment.setData(items, name);
        });
    }

    /** the sheet of the item's group in the list (the item alone when it has no group): one option a media type */
    private void showOptions(MediaItem item) {
        ArrayList<MediaMultiSelectOption> options = new ArrayList<>();
        for (MediaItem other : items) {
            // The tapped item matches itself by reference, and other items match when they share
            // its non-empty groupId. With A and B in group g and C in no group, tapping A lists A
            // and B, while tapping C lists only C.
            if (other == item || (!item.groupId.isEmpty() && item.groupId.equals(other.groupId))) {
                options.add(new MediaMultiSelectOption(MediaItem.Type.toCardLabel(other.type), "yc://feature/MEDIA?id=" + other.id));
            }
        }
        MediaMultiTypeSelectionBottomSheetDialogFragment.newInstance(item.title, options)
                .show(getSupportFragmentManager(), MediaMultiTypeSelectionBottomSheetDialogFragment.FRAGMENT_TAG);
    }

    /** GETs the path of the content server off the main thread; a 200 answer's body goes to done on the main thread */
    private void load(String path, Action1<byte[]> done) {
        // The path is appended to the base_url resource exactly as given, with no separator added.
        String url = getString(R.string.base_url) + path;
        // The connection runs on the io scheduler and its result is observed on the main thread,
        // so done may touch views.
        subscriptions.add(Observable.fromCallable(() -> ConnectionFactory.getConnectionNoParameters(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Connection connection) -> connection.code == 200 && connection.data != null)
                .subscribe(connection -> done.call(connection.data), Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        // Cancels pending loads and bus registrations before the activity goes away, so no
        // callback reaches destroyed views.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
