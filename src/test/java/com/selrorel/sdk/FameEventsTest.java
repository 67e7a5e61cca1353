package com.selrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrorel.core.analytics.AuthenticationMethod;
import com.selrorel.core.model.entity.db.account.MyAccount;
import com.selrorel.core.model.entity.db.fame_event.CheckInStatus;
import com.selrorel.core.model.entity.db.fame_event.FameEvent;
import com.selrorel.core.model.event.EventsDirection;
import com.selrorel.core.repository.events.IFameEventsRepository;
import com.selrorel.core.repository.user.IUserStateRepository;
import com.selrorel.sdk.di.manager.ToothpickManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** F5: the events scope's repository loads a page of fame events for the signed-in account and caches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FameEventsTest {
    static final String EVENT = "{\"ID\":101,\"Name\":\"Sabres vs Bruins\",\"StartDate\":\"2026-12-20T19:00:00.000Z\","
            + "\"Category\":{\"Name\":\"Hockey\"},\"Venue\":{\"ID\":21,\"Name\":\"KeyBank Center\",\"City\":\"Buffalo\","
            + "\"State\":\"NY\",\"Latitude\":42.875,\"Longitude\":-78.876},\"EventLogoURL\":\"\",\"CheckinTypeID\":1,"
            + "\"CheckinStatusID\":2,\"FeaturedImageURL\":\"\",\"Teams\":[],\"Keywords\":\"sabres\"}";
    private FameScreens fame;

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate", "{\"Count\":1,\"Items\":[" + EVENT + "]}");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
    }

    @Test
    public void pageOfEventsIsLoadedAndCached() {
        MyAccount account = FameScreens.account(FameScreens.FULL_ACCOUNT);
        ToothpickManager.INSTANCE.setupUserScope(account);
        ToothpickManager.INSTANCE.getAppScope().getInstance(IUserStateRepository.class)
                .processLoginOrRegistration(account, "session-1", AuthenticationMethod.Phone);
        IFameEventsRepository events = ToothpickManager.INSTANCE.setupEventsScope().getInstance(IFameEventsRepository.class);

        List<FameEvent> page = events.getPaginatedFameEvents(EventsDirection.Future, new Date(), null, null, 50)
                .blockingGet().getFameEventList();

        assertEquals(1, page.size());
        assertEquals("Sabres vs Bruins", page.get(0).getName());
        assertEquals(CheckInStatus.CheckedIn, page.get(0).getCheckInStatus());
        assertEquals("Sabres vs Bruins", events.getCachedObjectWithId(101).getName());
        assertTrue(fame.request("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate").getPath().contains("direction="));
    }
}
