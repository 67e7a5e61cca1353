package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.xml.NodeFactory
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.PresetItemViewResolver
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A3: the home card list XML gives its cards and sources, and each card's data reads into its type. */
@RunWith(RobolectricTestRunner::class)
class CardsListResponseTest {

    private val data = File("testdata/home/GET")

    @Test
    fun homeCardListGivesKnownCardsAndTypedData() {
        val root = NodeFactory.nodeFromBytes(File(data, "cards/home.xml").readBytes())
        val response = CardsListResponse(root)

        assertTrue(response.mainCards.size > 10)
        assertEquals(3, response.footerCards.size)
        response.mainCards.forEach { card ->
            assertTrue("preset ${card.preset}", PresetItemViewResolver.isKnownPreset(PresetItemViewResolver.presetOf(card)))
        }
        // the schedule card points at its declared source
        val schedule = response.mainCards.first { it.contentType == Card.ContentType.Schedule }
        val loader = SourceLoader(org.robolectric.RuntimeEnvironment.getApplication(), response.sources)
        assertEquals("/data/schedule.json", loader.pathFor(schedule))

        val converter = DataConverter()
        val games = converter.convert(File(data, "data/schedule.json").readText(), Card.ContentType.Schedule)
        assertEquals(2, games.size)
        val game = games[0] as ScheduleGame
        assertEquals("W", game.resultToString)
        val shadow = ShadowCard(schedule, response.style, game, -1)
        assertNotNull(Card.getScheduleItem(shadow))

        val list = converter.convert(File(data, "data/schedule.json").readText(), Card.ContentType.ScheduleList)
        assertEquals(1, (list.single() as ScheduleGameList).getLastNGames().size)
    }
}
