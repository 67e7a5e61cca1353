/*
 * Lets the user pick one option from a remote card-options configuration before opening the
 * matching card list. Intent extras are copied into fields before super.onCreate. The
 * RxLoadingActivity base takes the URL from getFullUrlObservable and the type from getClazz, and
 * hands a CardOptionsConfig to onDataAvailable, which fills a two-column grid through
 * ExperienceAdapter. Tapping a card stores it in selectedItem and redraws the grid. The confirm
 * button then saves the choice and launches CardOptionsCardListActivity, or shows an error dialog
 * if no valid choice exists. An instruction overlay covers the content until the user taps it
 * once.
 */
package com.belravel.nba.mobile.gameday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig;
import com.belravel.nba.mobile.gameday.data.CardOptionsConfig.GamedayConfigItem;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class CardOptionsChooserActivity extends RxLoadingActivity<CardOptionsConfig> implements View.OnClickListener
{
    RecyclerView recyclerView;
    TextView button;

    String configUrl;
    String title;
    String analyticsMajor;
    String analyticsMinor;
    boolean showOptions;

    /**
     * The current choice, read by the adapter for highlighting and by onClick for confirming. It
     * is null until a card is tapped.
     */
    GamedayConfigItem selectedItem;

    /**
     * GAMEDAY_TYPE_TITLE and GAMEDAY_TYPE_ID are the default SharedPreferences keys under which
     * the confirmed choice's title and path are saved. GAMEDAY_CONFIG_URL is the intent extra
     * carrying the config URL.
     */
    public static final String GAMEDAY_TYPE_TITLE = "gameday experience chooser activity title";
    public static final String GAMEDAY_TYPE_ID = "gameday experience chooser activity type id";
    public static final String GAMEDAY_CONFIG_URL = "gameday experience chooser activity config url";
    /**
     * Preference flag that is set to true only once the instruction overlay has been dismissed by
     * a tap.
     */
    private static final String GAMEDAY_INSTRUCTIONS_SHOW = "gameday experience chooser activity instruction shown";

    @Override
    protected Observable<String> getFullUrlObservable() {
        // fromCallable reads configUrl at subscription time rather than when the observable is
        // built, so it sees the value assigned in onCreate.
        return Observable.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return configUrl;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate so the fields are already set if the base class's
        // onCreate begins loading through getFullUrlObservable. A missing extra leaves its field
        // null, or false for showOptions.
        if (getIntent().hasExtra(GAMEDAY_CONFIG_URL))
        {
            configUrl = getIntent().getStringExtra(GAMEDAY_CONFIG_URL);
        }

        if(getIntent().hasExtra(CardListActivity.ACTIVITY_TITLE))
        {
            title = getIntent().getStringExtra(CardListActivity.ACTIVITY_TITLE);
        }

        if(getIntent().hasExtra(CardListActivity.ANALYTICS_MAJOR))
        {
            analyticsMajor = getIntent().getStringExtra(CardListActivity.ANALYTICS_MAJOR);
        }

        if(getIntent().hasExtra(CardListActivity.ANALYTICS_MINOR))
        {
            analyticsMinor = getIntent().getStringExtra(CardListActivity.ANALYTICS_MINOR);
        }

        if(getIntent().hasExtra("cards show options"))
        {
            showOptions = getIntent().getBooleanExtra("cards show options", false);
        }

        super.onCreate(savedInstanceState);

        setTitle("");

        setContentView(R.layout.activity_gameday_exp);

        recyclerView = (RecyclerView) findViewById(R.id.gameday_exp_recycler_View);
        if (recyclerView != null)
        {
            // Option cards are laid out two per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        button = (TextView) findViewById(R.id.gameday_confirm_button);
        if(button != null){
            button.setOnClickListener(this);
        }

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean shown = preferences.getBoolean(GAMEDAY_INSTRUCTIONS_SHOW, false);

        // The flag is written only when the overlay is tapped, so leaving the screen without
        // tapping shows the overlay again on the next visit.
        if (!shown)
        {
            // The overlay is added to the window's content root rather than to the activity
            // layout, so it sits on top of everything set by setContentView.
            ViewGroup rootView = (ViewGroup) superFindViewById(android.R.id.content);
            View overlay = LayoutInflater.from(this).inflate(R.layout.instruction_overlay, rootView, false);
            ((ImageView) overlay.findViewById(R.id.instruction_overlay_image_view)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.card_options_select_overlay));
            rootView.addView(overlay);

            overlay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    rootView.removeView(overlay);
                    preferences.edit().putBoolean(GAMEDAY_INSTRUCTIONS_SHOW, true).apply();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled here. Every click, this one included, is also passed
        // to super.onClick at the end.
        if(view.getId() == button.getId()){
            // A choice counts only if a card was tapped and its path is non-empty. Its path and
            // title are saved to default SharedPreferences, and the list screen is opened with
            // that path as LOADING_PATH and the "cards show options" flag set to true.
            if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getPath())){
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(GAMEDAY_TYPE_ID, selectedItem.getPath())
                        .putString(GAMEDAY_TYPE_TITLE, selectedItem.getTitle())
                        .apply();

                Intent intent = new Intent(CardOptionsChooserActivity.this, CardOptionsCardListActivity.class);
                intent.putExtra(CardListActivity.LOADING_PATH, selectedItem.getPath());
                intent.putExtra("card options config file location", configUrl);
                intent.putExtra(CardListActivity.ACTIVITY_TITLE, title);
                intent.putExtra("cards show options", true);

                // Analytics extras are forwarded only when non-empty, so the next screen finds
                // them absent rather than blank.
                if(!TextUtils.isEmpty(analyticsMajor))
                {
                    intent.putExtra(CardListActivity.ANALYTICS_MAJOR, analyticsMajor);
                }

                if(!TextUtils.isEmpty(analyticsMinor))
                {
                    intent.putExtra(CardListActivity.ANALYTICS_MINOR, analyticsMinor);
                }

                CardOptionsChooserActivity.this.startActivity(intent);
                // Finishing removes the chooser from the back stack, so pressing Back from the
                // list does not return here.
                CardOptionsChooserActivity.this.finish();
            }else{
                //Must select item before continuing
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.error)
                        .setMessage("Must select your fan type for gameday experience");
                builder.setPositiveButton(com.belrelia.app.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        }
        super.onClick(view);
    }

    @Override
    protected void onDataAvailable(CardOptionsConfig data)
    {
        //set up adapters
        ExperienceAdapter adapter = new ExperienceAdapter(data);
        // A new adapter is built from the config's items each time data arrives, and the spinner
        // is hidden only after the adapter is attached.
        recyclerView.setAdapter(adapter);

        hideSpinner();
    }

    @Override
    protected Class getClazz() {
        // Matches the CardOptionsConfig type given as RxLoadingActivity's generic parameter.
        return CardOptionsConfig.class;
    }

    /**
     * Binds each GamedayConfigItem to a card showing its image and title. The selection state
     * lives in the activity's selectedItem, not in the adapter.
     */
    private class ExperienceAdapter extends RecyclerView.Adapter<ViewHolder>{

        private ArrayList<GamedayConfigItem> items;

        ExperienceAdapter(CardOptionsConfig data){
            items = data.getItems();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The root of gameday_exp_item must be a CardView, because onBindViewHolder casts
            // itemView to CardView to set the card's background colour.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gameday_exp_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
        {
            // Picasso loads each item's image URL into the icon view asynchronously.
            Picasso.get().load(items.get(position).getImageUrl()).into(holder.iconView);

            holder.label.setText(items.get(position).getTitle());



            //check if it's currently selected
            if (selectedItem != null && selectedItem.equals(items.get(position)))
            {
                ((CardView)holder.itemView).setCardBackgroundColor( ContextCompat.getColor(CardOptionsChooserActivity.this, R.color.team_primary));
            }
            else
            {
                ((CardView)holder.itemView).setCardBackgroundColor( ContextCompat.getColor(CardOptionsChooserActivity.this, android.R.color.white));
            }

            // getAdapterPosition is read at click time because the captured position can be stale
            // after the list changes. notifyDataSetChanged then rebinds every card, so cards equal
            // to the new selection turn team_primary and all others turn white.
            holder.itemView.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    //set this as the selected item
                    selectedItem = items.get(holder.getAdapterPosition());

                    //reset all items
                    ExperienceAdapter.this.notifyDataSetChanged();
                }
            } );
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    /**
     * Holds the icon and label views of one gameday_exp_item card, so binding does not look them
     * up again.
     */
    private class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView iconView;
        TextView label;

        public ViewHolder(View itemView)
        {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.gameday_exp_icon);
            label = (TextView) itemView.findViewById(R.id.gameday_exp_label);
        }
    }
}
