package com.belravel.nba.mobile.messagecentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.app.Activity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

import com.belravel.nhl.sabres.R;

import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/**
 * A17: a push message shown by the app is kept in the message centre, which lists it; swiping a row away keeps a
 * message that arrived meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageCenterTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void listsAShownPushMessage() throws Exception {
        BetterC2DMManager.displayMessage(RuntimeEnvironment.getApplication(), false, "Puck drop at 7", "Game day",
                "", "", "", "yc://feature/EVENTS", null);

        Activity centre = ScreenRun.open("yc://feature/MESSAGE_CENTER", "Puck drop at 7");
        assertTrue(!ScreenRun.texts(centre).contains("No messages"));

        // a message that arrives while the centre is open stays when a shown row is swiped away
        MessageCache.addMessage(RuntimeEnvironment.getApplication(), new Message("Doors open at 6", "{}", System.currentTimeMillis()));
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        ((MessageCenterActivity) centre).helperCallBack().onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ScreenRun.settle(200);
        assertEquals("Doors open at 6", MessageCache.retrieveMessageList(RuntimeEnvironment.getApplication()).stream()
                .map(Message::getAlert).collect(Collectors.joining("|")));
    }
}
