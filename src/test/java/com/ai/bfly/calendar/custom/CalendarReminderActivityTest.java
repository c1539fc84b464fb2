package com.ai.bfly.calendar.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.bfly.calendar.CalendarService;
import com.ai.bfly.calendar.custom.bean.FestivalSection;
import com.ai.bfly.festival.FestivalManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The festival reminder screen, opened through CalendarService as the home's calendar icon does:
 * it fetches the festivals the server offers, and the screen then lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarReminderActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void listsTheFestivalsTheServerOffers() throws Exception {
        AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarService calendar = Axis.Companion.getService(CalendarService.class);
        calendar.startCalendarActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarReminderActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(CalendarReminderActivity.class, intent).setup();
        AppProcess.idleUntil(() -> FestivalManager.INSTANCE.getFestivalList() != null
                && !FestivalManager.INSTANCE.getFestivalList().isEmpty());

        calendar.startCalendarActivity(home);
        CalendarReminderActivity page = Robolectric.buildActivity(CalendarReminderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(com.haibin.calendarview.R.id.festivalRv);
        List<String> names = new ArrayList<>();
        for (Object row : ((CalendarMainAdapter) list.getAdapter()).getData()) {
            FestivalSection section = (FestivalSection) row;
            if (!section.isHeader) names.add(section.t.getName());
        }
        assertTrue(names.toString(), names.contains("Christmas"));
    }
}
