/*
 * Turns a card into a RecyclerView item in four steps: presetOf picks the card's preset,
 * viewTypeFor turns that preset into a view type, createViewHolder inflates the matching entry's
 * layout and runs its factory, and bind pushes the card and the list's analytics values into the
 * holder. A view type is simply the preset's index in SPECS. Every factory receives the same
 * Dependencies bundle and passes on only the members its holder's constructor takes. SPECS and the
 * byPreset index built from it are the only shared state, and they are fixed once the object is
 * initialised, so view types stay stable for the life of the process. Two profile holders are
 * built by reflection, so a class that can't be loaded yields an empty holder instead of a crash.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.adsviewholders.CardAdG1ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardAccountRepH12ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardPersonalizedjerseyH33ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardPicksActivityG57ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSurveyG35ViewHolder
import com.belravel.nba.mobile.home.recycler.cheerleaderviewholders.CardCheerleaderG10ViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23BViewHolder
import com.belravel.nba.mobile.home.recycler.countdownviewholders.CardCountdownE23ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardAppVersionG54ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardArticleSizePickerG58ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardAutoRefreshToggleG59ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardMessageCenterG56ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG53ViewHolder
import com.belravel.nba.mobile.home.recycler.customviewholders.CardPushToggleG55ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.CardEventH4ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH1ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH2ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH36ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH3ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH5ViewHolder
import com.belravel.nba.mobile.home.recycler.eventviewholders.EventH7ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.CardMediaB22ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA11ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA13ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA14ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaA3ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB10ViewHolder
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaB11ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF71ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardPlayerF7ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF2ViewHolder
import com.belravel.nba.mobile.home.recycler.rosterviewholders.CardRosterF35ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleD10ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListD20ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListF9ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD11ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD12ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD13ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD14ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD19ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD21ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD26ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD2ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD8BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleH10ViewHolder
import com.belravel.nba.mobile.home.recycler.standingsviewholders.StandingsViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailF19LViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailG11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF18CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF19CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF41CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF45CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachF42ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameFlowG21ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardGameShotsG20ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersE7ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersF25ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF12ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF13ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF45ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardPlayerStatsF8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF10TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStarting5G50ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE6ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsE8ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsF22ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG28ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG30ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStatsG32ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF11ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardTeamStatsF4ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbCTAT3ViewHolder
import com.belravel.nba.mobile.home.recycler.thumbviewholders.ThumbT2ViewHolder
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nhl.sabres.R

/**
 * Maps a card's preset (the code of its design, e.g. "A3", "D10", "H16") to the layout and view
 * holder that show it. Each holder takes the data its name says (e.g. the schedule holders a
 * ScheduleGame, the stats holders a BoxScoreData or TeamData).
 */
object PresetItemViewResolver {

    /**
     * Declaration order matters to getLeague, which takes the first constant whose name starts the
     * app id; UNKNOWN is excluded from that match and is only returned as the fallback.
     */
    enum class League {
        NFL, NBA, WNBA, NHL, MLB, MLS, UNKNOWN;

        companion object {
            /** The league of this app, from the start of its app id (e.g. "NHL_..."). */
            @JvmStatic
            fun getLeague(): League {
                // A null app id is treated as empty and so matches no league; uppercasing makes
                // the match case-insensitive, e.g. "nhl_team" becomes "NHL_TEAM" and matches NHL.
                val appId = (Config.APP_ID ?: "").uppercase()
                // values() is scanned in declaration order and the first prefix match wins;
                // "WNBA_X" matches WNBA but not NBA, since startsWith compares from the first
                // character.
                return values().firstOrNull { it != UNKNOWN && appId.startsWith(it.name) } ?: UNKNOWN
            }
        }
    }

    /** What a holder may need from the card list. */
    class Dependencies(
        val loader: RecyclerViewDataLoader,
        val cache: ViewHolderCacheProvider,
        val provider: MiscDataProvider?,
        val popup: RedesignCardsListPopup?
    )

    /** A preset: its layout and how its holder is built. */
    class Spec(
        val preset: String,
        val layout: Int,
        val create: (View, Dependencies) -> RecyclerView.ViewHolder
    )

    /** Presets whose holder shows all the items of the card's source at once. */
    @JvmField
    val LIST_PRESETS: Set<String> = setOf("A11", "A14", "B11", "T2", "T3")

    /** The preset of the standings cards (whatever their card says). */
    const val STANDINGS = "STANDINGS"

    /**
     * A preset's view type is its index in this list, and both byPreset and createViewHolder read
     * it from here, so reordering changes view types but keeps the two consistent, e.g. A3 is 0,
     * A11 is 1 and D1B is 8. Presets must be written in upper case because lookups uppercase their
     * input. If a preset appeared twice, only its last index would be reachable. A preset with no
     * entry here gets view type -1.
     */
    @JvmField
    val SPECS: List<Spec> = listOf(
        // media
        Spec("A3", R.layout.card_media_a3) { v, d -> MediaA3ViewHolder(v, d.provider) },
        Spec("A11", R.layout.card_media_a11) { v, d -> MediaA11ViewHolder(v, d.loader, d.cache, d.provider) },
        Spec("A13", R.layout.card_media_a13) { v, _ -> MediaA13ViewHolder(v) },
        Spec("A14", R.layout.card_media_a14) { v, d -> MediaA14ViewHolder(v, d.provider) },
        Spec("B10", R.layout.card_media_b10) { v, d -> MediaB10ViewHolder(v, d.provider) },
        Spec("B11", R.layout.card_media_b11) { v, d -> MediaB11ViewHolder(v, d.provider) },
        Spec("B22", R.layout.card_media_b22) { v, d -> CardMediaB22ViewHolder(v, d.loader) },
        // schedule and scores
        Spec("D1", R.layout.card_schedule_d1) { v, _ -> ScheduleD1ViewHolder(v) },
        Spec("D1B", R.layout.card_schedule_d1b) { v, d -> ScheduleD1BViewHolder(v, d.loader) },
        Spec("D2", R.layout.card_schedule_d2) { v, _ -> ScheduleD2ViewHolder(v) },
        Spec("D8B", R.layout.card_schedule_d8b) { v, d -> ScheduleD8BViewHolder(v, d.loader) },
        Spec("D10", R.layout.card_schedule_d10) { v, d -> CardScheduleD10ViewHolder(v, d.loader) },
        Spec("D11", R.layout.card_schedule_d11) { v, d -> ScheduleD11ViewHolder(v, d.loader) },
        Spec("D12", R.layout.card_schedule_d12) { v, _ -> ScheduleD12ViewHolder(v) },
        Spec("D13", R.layout.card_schedule_d13) { v, d -> ScheduleD13ViewHolder(v, d.loader) },
        Spec("D14", R.layout.card_schedule_d14) { v, _ -> ScheduleD14ViewHolder(v) },
        Spec("D19", R.layout.card_schedule_d19) { v, _ -> ScheduleD19ViewHolder(v) },
        Spec("D20", R.layout.card_schedule_d20) { v, d -> CardScheduleListD20ViewHolder(v, d.loader) },
        Spec("D21", R.layout.card_schedule_d21) { v, _ -> ScheduleD21ViewHolder(v) },
        Spec("D26", R.layout.card_schedule_d26) { v, _ -> ScheduleD26ViewHolder(v) },
        Spec("F9", R.layout.card_schedule_f9) { v, d -> CardScheduleListF9ViewHolder(v, d.loader) },
        Spec("H10", R.layout.card_schedule_h10) { v, _ -> ScheduleH10ViewHolder(v) },
        // game, team and player stats
        Spec("E6", R.layout.card_stats_e6) { v, d -> CardStatsE6ViewHolder(v, d.loader) },
        Spec("E7", R.layout.card_stats_e7) { v, d -> CardLeadersE7ViewHolder(v, d.loader) },
        Spec("E7T", R.layout.card_stats_e7t) { v, d -> CardLeadersE7TViewHolder(v, d.loader) },
        Spec("E8", R.layout.card_stats_e8) { v, d -> CardStatsE8ViewHolder(v, d.loader) },
        Spec("F4", R.layout.card_stats_f4) { v, d -> CardTeamStatsF4ViewHolder(v, d.loader) },
        Spec("F8", R.layout.card_stats_f8) { v, d -> CardPlayerStatsF8ViewHolder(v, d.loader, d.provider) },
        Spec("F10T", R.layout.card_stats_f10t) { v, d -> CardShotTrackerF10TViewHolder(v, d.loader) },
        Spec("F11", R.layout.card_stats_f11) { v, d -> CardTeamStatsF11ViewHolder(v, d.loader) },
        Spec("F12", R.layout.card_stats_f12) { v, d -> CardPlayerStatsF12ViewHolder(v, d.loader) },
        Spec("F13", R.layout.card_stats_f13) { v, d -> CardPlayerStatsF13ViewHolder(v, d.loader, d.cache) },
        Spec("F22", R.layout.card_stats_f22) { v, d -> CardStatsF22ViewHolder(v, d.loader, d.cache) },
        Spec("F23T", R.layout.card_stats_f23t) { v, d -> CardShotTrackerF23TViewHolder(v, d.loader) },
        Spec("F25", R.layout.card_stats_f25) { v, d -> CardLeadersF25ViewHolder(v, d.loader) },
        Spec("F45", R.layout.card_stats_f45) { v, d -> CardPlayerStatsF45ViewHolder(v, d.loader) },
        Spec("G20", R.layout.card_stats_g20) { v, d -> CardGameShotsG20ViewHolder(v, d.loader) },
        Spec("G21", R.layout.card_stats_g21) { v, d -> CardGameFlowG21ViewHolder(v, d.loader, d.provider) },
        Spec("G28", R.layout.card_stats_g28) { v, d -> CardStatsG28ViewHolder(v, d.loader) },
        Spec("G30", R.layout.card_stats_g30) { v, d -> CardStatsG30ViewHolder(v, d.loader) },
        Spec("G32", R.layout.card_stats_g32) { v, d -> CardStatsG32ViewHolder(v, d.loader) },
        Spec("G32T", R.layout.card_stats_g32t) { v, d -> CardStatsG32TViewHolder(v, d.loader) },
        Spec("G50", R.layout.card_stats_g50) { v, d -> CardStarting5G50ViewHolder(v, d.loader, d.cache) },
        // coach and cheerleader bios
        Spec("F18C", R.layout.card_coach_f18c) { v, d -> CardCoachDetailF18CViewHolder(v, d.loader) },
        Spec("F19C", R.layout.card_coach_f19c) { v, d -> CardCoachDetailF19CViewHolder(v, d.loader, d.cache) },
        Spec("F41C", R.layout.card_coach_f41c) { v, d -> CardCoachDetailF41CViewHolder(v, d.loader) },
        Spec("F42", R.layout.card_coach_f42) { v, d -> CardCoachF42ViewHolder(v, d.loader) },
        Spec("F45C", R.layout.card_coach_f45c) { v, d -> CardCoachDetailF45CViewHolder(v, d.loader) },
        Spec("F19L", R.layout.card_cheerleader_f19l) { v, d -> CardCheerleaderDetailF19LViewHolder(v, d.loader, d.cache) },
        Spec("G10", R.layout.card_cheerleader_g10) { v, d -> CardCheerleaderG10ViewHolder(v, d.loader) },
        Spec("G11", R.layout.card_cheerleader_g11) { v, d -> CardCheerleaderDetailG11ViewHolder(v, d.loader) },
        // roster and players
        Spec("F2", R.layout.card_roster_f2) { v, _ -> CardRosterF2ViewHolder(v) },
        Spec("F7", R.layout.card_player_f7) { v, _ -> CardPlayerF7ViewHolder(v) },
        Spec("F71", R.layout.card_player_f71) { v, _ -> CardPlayerF71ViewHolder(v) },
        Spec("F35", R.layout.card_roster_f35) { v, _ -> CardRosterF35ViewHolder(v) },
        // standings
        Spec(STANDINGS, R.layout.card_standings) { v, d -> StandingsViewHolder(v, d.loader) },
        // events
        Spec("H1", R.layout.card_event_h1) { v, _ -> EventH1ViewHolder(v) },
        Spec("H2", R.layout.card_event_h2) { v, _ -> EventH2ViewHolder(v) },
        Spec("H3", R.layout.card_event_h3) { v, _ -> EventH3ViewHolder(v) },
        Spec("H4", R.layout.card_event_h4) { v, _ -> CardEventH4ViewHolder(v) },
        Spec("H5", R.layout.card_event_h5) { v, _ -> EventH5ViewHolder(v) },
        Spec("H7", R.layout.card_event_h7) { v, _ -> EventH7ViewHolder(v) },
        Spec("H36", R.layout.card_event_h36) { v, _ -> EventH36ViewHolder(v) },
        // countdowns
        Spec("E23", R.layout.card_countdown_e23) { v, _ -> CardCountdownE23ViewHolder(v) },
        Spec("E23B", R.layout.card_countdown_e23b) { v, _ -> CardCountdownE23BViewHolder(v) },
        // thumbnails and calls to action
        Spec("T2", R.layout.card_thumb_t2) { v, _ -> ThumbT2ViewHolder(v) },
        Spec("T3", R.layout.card_thumb_t3) { v, _ -> ThumbCTAT3ViewHolder(v) },
        // top categories
        Spec("F6", R.layout.card_top_categories_f6) { v, d -> TopCategoriesCardF6ViewHolder(v, d.loader, d.popup) },
        Spec("F6B", R.layout.card_top_categories_f6b) { v, d -> TopCategoriesCardF6BViewHolder(v, d.loader, d.popup) },
        // signed-in member cards
        Spec("H12", R.layout.card_account_rep_h12) { v, d -> CardAccountRepH12ViewHolder(v, d.loader) },
        Spec("H15", R.layout.card_sso_profile_h15) { v, d ->
            byName("authgatedviewholders.CardSSOProfileH15ViewHolder", v, d.loader, d.provider, d.cache, d.popup)
        },
        Spec("H16", R.layout.card_sso_form_h16) { v, d ->
            byName("authgatedviewholders.CardSSOFormH16ViewHolder", v, d.loader, d.cache, d.provider, d.popup)
        },
        Spec("H33", R.layout.card_personalized_jersey_h33) { v, d -> CardPersonalizedjerseyH33ViewHolder(v, d.loader, d.provider, d.cache, d.popup) },
        Spec("G35", R.layout.card_survey_g35) { v, d -> CardSurveyG35ViewHolder(v, d.loader, d.provider, d.cache, d.popup) },
        Spec("G57", R.layout.card_picks_g57) { v, _ -> CardPicksActivityG57ViewHolder(v) },
        // ad
        Spec("G1", R.layout.card_ad_g1) { v, _ -> CardAdG1ViewHolder(v) },
        // settings
        Spec("G53", R.layout.card_push_toggle_g53) { v, d -> CardPushToggleG53ViewHolder(v, d.provider) },
        Spec("G54", R.layout.card_app_version_g54) { v, _ -> CardAppVersionG54ViewHolder(v) },
        Spec("G55", R.layout.card_push_toggle_g55) { v, d -> CardPushToggleG55ViewHolder(v, d.provider) },
        Spec("G56", R.layout.card_message_center_g56) { v, _ -> CardMessageCenterG56ViewHolder(v) },
        Spec("G58", R.layout.card_article_size_g58) { v, _ -> CardArticleSizePickerG58ViewHolder(v) },
        Spec("G59", R.layout.card_auto_refresh_g59) { v, _ -> CardAutoRefreshToggleG59ViewHolder(v) }
    )

    /**
     * Builds the holder class of this package by name with the arguments (View, then the holder's
     * own), so that the profile cards, whose classes rely on account and event members of other
     * parts, are looked up when shown; a holder that can't be built shows nothing.
     */
    private fun byName(name: String, view: View, vararg args: Any?): RecyclerView.ViewHolder {
        // The four catch blocks do the same thing: each logs the name and wraps the
        // already-inflated view in CardsRecyclerViewAdapter.EmptyViewHolder, so the adapter still
        // gets a holder for this view type.
        return try {
            // The name is relative to this package, e.g.
            // "authgatedviewholders.CardSSOFormH16ViewHolder"; a missing class throws
            // ClassNotFoundException, which is a ReflectiveOperationException.
            val type = Class.forName("com.belravel.nba.mobile.home.recycler.$name")
            // The constructor is chosen only by its number of parameters, the view plus one per
            // argument. H16 passes four extras, so the first five-parameter constructor found is
            // taken. The argument order must therefore match that constructor's parameters.
            val constructor = type.constructors.first { it.parameterTypes.size == args.size + 1 }
            // Null arguments such as a missing provider or popup are passed through unchanged; an
            // exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException, which is caught as a ReflectiveOperationException.
            constructor.newInstance(view, *args) as RecyclerView.ViewHolder
        } catch (e: ReflectiveOperationException) {
            com.belravel.common.android.util.DLog.e("No holder $name", e)
            CardsRecyclerViewAdapter.EmptyViewHolder(view)
        } catch (e: LinkageError) {
            // LinkageError is an Error rather than an Exception, so it needs its own catch; it
            // covers e.g. NoClassDefFoundError, raised when a class the holder relies on can't be
            // loaded.
            com.belravel.common.android.util.DLog.e("No holder $name", e)
            CardsRecyclerViewAdapter.EmptyViewHolder(view)
        } catch (e: NoSuchElementException) {
            // Thrown by first() when no constructor has the wanted number of parameters.
            com.belravel.common.android.util.DLog.e("No holder $name", e)
            CardsRecyclerViewAdapter.EmptyViewHolder(view)
        } catch (e: IllegalArgumentException) {
            // Thrown by newInstance when an argument's type doesn't fit its parameter.
            com.belravel.common.android.util.DLog.e("No holder $name", e)
            CardsRecyclerViewAdapter.EmptyViewHolder(view)
        }
    }

    /**
     * Declared after SPECS because object properties initialise in textual order; if it were moved
     * above SPECS, SPECS would still be null here. Keys are the presets as written, e.g. "D1B"
     * maps to 8, and a duplicate preset keeps its last index.
     */
    private val byPreset: Map<String, Int> = SPECS.withIndex().associate { it.value.preset to it.index }

    /** The preset a card is shown with (standings cards have their own holder). */
    @JvmStatic
    fun presetOf(card: Card): String =
        if (card.contentType == Card.ContentType.Standings) STANDINGS else card.preset

    /** The view type of a preset, -1 when no holder shows it. */
    @JvmStatic
    fun viewTypeFor(preset: String): Int = byPreset[preset.uppercase()] ?: -1

    /**
     * True when the preset, in any letter case, has an entry in SPECS; e.g. "a3" and "A3" are both
     * known.
     */
    @JvmStatic
    fun isKnownPreset(preset: String): Boolean = viewTypeFor(preset) >= 0

    /** Inflates the layout of the view type and builds its holder. */
    @JvmStatic
    fun createViewHolder(parent: ViewGroup, viewType: Int, dependencies: Dependencies): RecyclerView.ViewHolder {
        // viewType must come from viewTypeFor. A value of -1, or any other out-of-range value,
        // throws IndexOutOfBoundsException here, so callers check isKnownPreset first.
        val spec = SPECS[viewType]
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout's root take the parent's layout params.
        val view = LayoutInflater.from(parent.context).inflate(spec.layout, parent, false)
        // The factory decides which Dependencies members reach the holder; one bundle is shared by
        // every holder created with it.
        return spec.create(view, dependencies)
    }

    /**
     * Binds a card to a holder built by [createViewHolder], giving its card view the analytics
     * values of the list.
     */
    @JvmStatic
    fun bind(holder: RecyclerView.ViewHolder, card: ShadowCard, analyticsMajor: String?, analyticsMinor: String?) {
        // Holders of any other type receive no card data and no analytics values.
        when (holder) {
            is BaseViewHolder -> {
                // Major and minor come from the list, not from the card, so every card in one list
                // reports the same pair.
                holder.cardView.major = analyticsMajor
                holder.cardView.minor = analyticsMinor
                // A carousel position of 0 or more marks a card placed in a carousel; a negative
                // one, such as -1, does not.
                holder.cardView.isRedesignCarouselCard = card.carouselPosition >= 0
                // Joins the card's content type and its analytics id into one string with "||"
                // between them.
                holder.cardView.typeMinor = "${card.contentType}||${card.analyticsId}"
                // Holders are recycled, so click actions left by the card previously bound here
                // are cleared before the new card is bound.
                holder.cardView.clearOnClickActions()
                // Binding comes last so that the holder's bind already sees this list's analytics
                // values on its card view.
                holder.bind(card)
            }
            is StandingsViewHolder -> {
                // Standings holders take only the major value, never null; a missing major becomes
                // an empty string.
                holder.setAnalyticsMajor(analyticsMajor ?: "")
                holder.bind(card)
            }
        }
    }
}
