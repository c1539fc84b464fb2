package com.ai.bfly.calendar.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.bfly.calendar.CalendarService;
import com.ai.bfly.calendar.custom.bean.FestivalSection;
import com.ai.bfly.festival.Festival;
import com.ai.bfly.festival.FestivalManager;
import com.ai.fly.R;
import com.ai.fly.material.home.MaterialHomeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import tv.athena.core.axis.Axis;
import com.app.AppProcess;

/**
 * The festival reminder screen: opened from the home's calendar icon, its first open fetches the
 * festivals the server offers and lists them when they arrive; a reminder the user
 * adds goes into the device's calendar and the list.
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
        // a new process: no festivals fetched yet (the JVM keeps the last test's)
        FestivalManager.INSTANCE.cacheFestivals(null);
        // Clearing the live data too leaves no earlier value for the page to show, so any rows
        // must come from a fresh fetch.
        FestivalManager.INSTANCE.getFestivalLiveData().setValue(null);
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = Axis.Companion.getService(MaterialHomeService.class).getMaterialHomeFragment();
        // commitNow attaches the fragment synchronously, so requireView below already has the
        // calendar icon.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();

        home.requireView().findViewById(R.id.calendarIv).performClick();
        // The click only records the start intent; the page is built from that intent by hand on
        // the next lines.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarReminderActivity.class.getName(), intent.getComponent().getClassName());
        CalendarReminderActivity page = Robolectric.buildActivity(CalendarReminderActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(com.haibin.calendarview.R.id.festivalRv);
        List<String> names = new ArrayList<>();
        // The predicate reruns on each idle pass, so the names are rebuilt from scratch rather
        // than appended; waiting ends once any festival row is present.
        AppProcess.idleUntil(() -> {
            names.clear();
            for (Object row : ((CalendarMainAdapter) list.getAdapter()).getData()) {
                FestivalSection section = (FestivalSection) row;
                if (!section.isHeader) names.add(section.t.getName());
            }
            return !names.isEmpty();
        });
        // The collected names are the failure message, so a miss shows what the server did offer.
        assertTrue(names.toString(), names.contains("Christmas"));
    }

    @Test
    public void anAddedReminderIsInTheCalendarAndTheList() throws Exception {
        Application app = AppProcess.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(CalendarService.class).startCalendarActivity(home);
        CalendarReminderActivity page = Robolectric.buildActivity(CalendarReminderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling lets the page's start-up work settle before the add button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(com.haibin.calendarview.R.id.addReminderTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarAddDialogFragment add = null;
        for (Fragment each : page.getSupportFragmentManager().getFragments()) {
            if (each instanceof CalendarAddDialogFragment) add = (CalendarAddDialogFragment) each;
        }
        // The last CalendarAddDialogFragment found among the page's fragments supplies the dialog
        // whose fields are filled in.
        Dialog dialog = add.requireDialog();
        ((EditText) dialog.findViewById(com.haibin.calendarview.R.id.nameEt)).setText("Ann's birthday");
        dialog.findViewById(com.haibin.calendarview.R.id.rightArrowIv).performClick(); // a year from now
        dialog.findViewById(com.haibin.calendarview.R.id.addTv).performClick();
        List<String> inCalendar = new ArrayList<>();
        RecyclerView list = page.findViewById(com.haibin.calendarview.R.id.festivalRv);
        List<String> names = new ArrayList<>();
        // The calendar is written first, and the list shows it once the scheduler has answered.
        AppProcess.idleUntil(() -> {
            inCalendar.clear();
            // Events are read through the content resolver on every pass; try-with-resources
            // closes each cursor before the next query.
            try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
                while (events.moveToNext()) inCalendar.add(events.getString(0));
            }
            names.clear();
            for (Object row : ((CalendarMainAdapter) list.getAdapter()).getData()) {
                FestivalSection section = (FestivalSection) row;
                if (!section.isHeader) names.add(section.t.getName());
            }
            // Waiting stops only when the title is in both places; either one alone keeps the loop
            // idling.
            return inCalendar.contains("Ann's birthday") && names.contains("Ann's birthday");
        });

        assertTrue(inCalendar.toString(), inCalendar.contains("Ann's birthday"));
        assertTrue(names.toString(), names.contains("Ann's birthday"));
    }

    @Test
    public void aMonthsFestivalsFollowTheirMonthsHeaderInDateOrder() throws Exception {
        AppProcess.start();
        Calendar day = Calendar.getInstance();
        // Moving two years ahead and then fixing March 25 gives a date in a later month than the
        // current one, whatever today is.
        day.add(Calendar.YEAR, 2);
        day.set(Calendar.MONTH, Calendar.MARCH);
        day.set(Calendar.DAY_OF_MONTH, 25);
        Festival later = new Festival("Book fair", "", day.getTimeInMillis());
        // Same month and year, five days earlier: March 20 must sort before March 25 although it
        // is cached second.
        day.set(Calendar.DAY_OF_MONTH, 20);
        Festival earlier = new Festival("Spring fair", "", day.getTimeInMillis());
        // stored rows come before new ones, so a month's festivals need not be in date order
        FestivalManager.INSTANCE.cacheFestivals(Arrays.asList(later, earlier));
        FestivalManager.INSTANCE.getFestivalLiveData().setValue(null);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(CalendarService.class).startCalendarActivity(home);
        CalendarReminderActivity page = Robolectric.buildActivity(CalendarReminderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(com.haibin.calendarview.R.id.festivalRv);
        List<String> rows = new ArrayList<>();
        AppProcess.idleUntil(() -> {
            rows.clear();
            for (Object row : ((CalendarMainAdapter) list.getAdapter()).getData()) {
                FestivalSection section = (FestivalSection) row;
                // Headers get a "# " prefix so they can be located and compared alongside festival
                // names in one list.
                rows.add(section.isHeader ? "# " + section.header : section.t.getName());
            }
            return rows.contains("Spring fair");
        });

        // The header label is computed from the festival itself, so the expected header follows
        // whatever format getYearMonthLabel uses.
        int header = rows.indexOf("# " + earlier.getYearMonthLabel());
        assertTrue(rows.toString(), header >= 0);
        // Math.min caps the slice at the list's end, so a short list fails the equality with its
        // rows shown instead of throwing.
        assertEquals(Arrays.asList("# " + earlier.getYearMonthLabel(), "Spring fair", "Book fair"),
                rows.subList(header, Math.min(header + 3, rows.size())));
    }
}
