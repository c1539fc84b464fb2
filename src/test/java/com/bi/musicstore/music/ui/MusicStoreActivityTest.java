/*
 * Drives the music store's screens under Robolectric and checks what they show and what they hand
 * back to their caller. Every test first gets setUp's app-wide initialization. Most tests then
 * open the store through the IMusicStoreService looked up with Axis, and use waitForText to run
 * the main looper until server answers appear as view text. Results are read from the activity
 * shadow's result code and intent and decoded by that same service's parseResult. Screens that
 * list device songs need deviceAudio to seed the media store before they open and allowStorage to
 * answer their permission request.
 */
package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.player.MSPlayerImplKtKt.PLAY_STATE_PLAYING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.login.LoginActivity;
import com.ai.fly.login.LoginService;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.dralavo.videocropper.VideoCropActivity;
import com.ai.fly.utils.AdManager;
import com.app.AppProcess;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.MusicStoreAPI;
import com.bi.musicstore.music.player.MSAudioPlayer;
import com.bi.musicstorewrapper.IMusicStoreService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.overseaaccount.AccountManager2;
import com.dralavo.overseaaccount.entity.AccountLoginResult;
import com.yy.mobile.config.BasicConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import archinit.ArchInitializer;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * The music store as the editors open it (IMusicStoreService.start), talking WUP to the "commui" servant
 * (its stand-in, stubs/server): the featured tab shows the server's categories and a category its music;
 * a search lists the matching songs; the clip dialog plays a song and hands back its clip; the local tab
 * and the upload screen list the device's songs from the media store, and a signed-in user's upload reaches the server;
 * "use the sound of a video" opens the video picker once the rewarded ad was watched, and the picked video's cropped
 * sound comes back as the store's music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreActivityTest {

    /**
     * Runs once, before the first test of the class, so every test talks to the same server
     * process.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    /**
     * Robolectric gives each test a new application, so these holders are pointed at it again
     * before every test.
     */
    @Before
    public void setUp() {
        // as the Application and the arch init provider do at start
        ArchInitializer.init(RuntimeEnvironment.getApplication());
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        RuntimeInfo.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storeShowsTheServersCategoriesAndACategoryItsMusic() throws Exception {
        // openPopularCategory has already waited for the featured tab's titles, so this only waits
        // for the category's own list.
        MusicCategoryActivity category = openPopularCategory();

        assertNotNull(waitForText(category, "Sunny Day"));
        assertNotNull(waitForText(category, "Party Time"));
        List<String> shown = new ArrayList<>();
        texts(category.getWindow().getDecorView(), shown);
        // Calm Sea must not appear, because the category lists only its own music.
        assertTrue(String.valueOf(shown), !shown.contains("Calm Sea"));
    }

    @Test
    public void usedMusicIsDownloadedAndHandedBackThroughTheWrapper() throws Exception {
        MusicCategoryActivity category = openPopularCategory();
        // Climbs exactly three parents from the title to the row that holds the action buttons, so
        // this depends on the row layout's nesting.
        View row = (View) waitForText(category, "Sunny Day").getParent().getParent().getParent();

        // the button drops taps within 800 ms of the device clock's start (as of a double tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.musicAction).performClick();
        // Idles the main looper every 50 ms for at most 20 s of wall time until the activity
        // finishes, because the song is fetched off the main thread; on timeout the asserts below
        // report the failure instead of the test hanging.
        for (long end = System.currentTimeMillis() + 20000; !category.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
        // The file length check shows that the song was written to disk and not only named in the
        // result.
        MusicStoreAPI.MSResultWrapper picked = service().parseResult(shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        assertEquals("Sunny Day", picked.item.name);
        assertTrue(picked.item.musicPath, new File(picked.item.musicPath).length() > 0);
    }

    @Test
    public void searchListsTheSongsMatchingTheKeyword() throws Exception {
        MusicStoreActivity store = openStore();
        // The search button starts MusicSearchActivity for a result, and Robolectric doesn't
        // launch it, so the test builds it from the recorded intent.
        store.findViewById(R.id.searchBtn).performClick();
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.searchEt)).setText("sunny");
        // Tapping searchView submits whatever text is in searchEt.
        search.findViewById(R.id.searchView).performClick();

        assertNotNull(waitForText(search, "Sunny Day"));
        List<String> shown = new ArrayList<>();
        texts(search.getWindow().getDecorView(), shown);
        // Only the song matching "sunny" may be listed.
        assertTrue(String.valueOf(shown), !shown.contains("Party Time") && !shown.contains("Calm Sea"));
    }

    @Test
    public void searchActionOfTheKeyboardListsTheMatchingSongs() throws Exception {
        MusicStoreActivity store = openStore();
        store.findViewById(R.id.searchBtn).performClick();
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, intent).setup().get();

        EditText searchEt = search.findViewById(R.id.searchEt);
        searchEt.setText("sunny");
        // Sends the keyboard's search action straight to the field, so this test checks the
        // editor-action path rather than the button.
        searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertNotNull(waitForText(search, "Sunny Day"));
    }

    @Test
    public void clipDialogPlaysTheSongAndHandsBackTheClipFromItsStart() throws Exception {
        // the device's player reads the downloaded songs as 30 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        MusicCategoryActivity category = openPopularCategory();
        View row = (View) waitForText(category, "Sunny Day").getParent().getParent().getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.musicClip).performClick();
        // The clip dialog is a child fragment, tagged MusicClipComponent, of the first fragment of
        // the category activity; the loop waits up to 20 s for it to be added.
        Fragment list = category.getSupportFragmentManager().getFragments().get(0);
        for (long end = System.currentTimeMillis() + 20000; list.getChildFragmentManager().findFragmentByTag("MusicClipComponent") == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        MusicClipComponent clip = (MusicClipComponent) list.getChildFragmentManager().findFragmentByTag("MusicClipComponent");
        assertNotNull(clip);
        // The player is a singleton, so its item, state and path show what the dialog started
        // playing.
        assertEquals("Sunny Day", MSAudioPlayer.INSTANCE.getMusicItem().name);
        assertEquals(PLAY_STATE_PLAYING, MSAudioPlayer.INSTANCE.getPlayState());
        String playing = MSAudioPlayer.INSTANCE.getMusicPath();

        // Idles another second so the dialog's button also gets past the guard that drops early
        // taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clip.requireView().findViewById(R.id.actionBtn).performClick();
        for (long end = System.currentTimeMillis() + 20000; !category.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        MusicStoreAPI.MSResultWrapper picked = service().parseResult(shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        assertEquals("Sunny Day", picked.item.name);
        // The clip keeps the played file as its source and a start time of 0, because the clip was
        // taken from the song's start.
        assertEquals(playing, picked.item.musicPath);
        assertEquals(0, picked.startTime);
        assertTrue(picked.item.musicClipPath, new File(picked.item.musicClipPath).length() > 0);
    }

    @Test
    public void localTabListsTheDevicesSongsLongEnoughForTheVideo() throws Exception {
        // Seeds the songs before the store opens, so the local tab's first query already sees
        // them.
        deviceAudio();
        MusicStoreActivity store = openStore();
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(0);
        allowStorage(store);

        assertNotNull(waitForText(store, "Long Walk"));
        List<String> shown = new ArrayList<>();
        texts(store.getWindow().getDecorView(), shown);
        // Short Beep lasts 3 s, below the 15 s video asked for in openStore, so it is left out,
        // while Long Walk at 20 s stays.
        assertTrue(String.valueOf(shown), !shown.contains("Short Beep"));
    }

    @Test
    public void uploadedSongReachesTheServerOnceTheUserIsSignedIn() throws Exception {
        deviceAudio();
        MusicStoreActivity store = openStore();
        store.findViewById(R.id.uploadBtn).performClick();
        MusicUploadActivity upload = Robolectric.buildActivity(MusicUploadActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        allowStorage(upload);
        // The upload button's depth above the title isn't fixed, so the loop climbs ancestors
        // until one holds it.
        View row = (View) waitForText(upload, "Long Walk").getParent();
        while (row.findViewById(R.id.uploadBt) == null) {
            row = (View) row.getParent();
        }

        // signed out, uploading asks for the sign-in first
        row.findViewById(R.id.uploadBt).performClick();
        // While the user is signed out nothing is uploaded; the tap only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // signed in as the login screen does once Google has answered with an account
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        // The account result goes to AccountManager2 before login is called. Login's outcome is
        // ignored, and isLogin is polled instead.
        AccountLoginResult account = new AccountLoginResult();
        account.setLoginType(6);
        account.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
        account.setUserId("g-music");
        account.setToken("id-token");
        AccountManager2.notifyLoginResult(AccountManager2.getInstance(), account);
        loginService.login(2, "Mia", "", null).subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(loginService::isLogin);

        row.findViewById(R.id.uploadBt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copyright_agree).performClick();
        String done = upload.getString(R.string.music_store_video_post_success);
        // Polls the main looper for at most 20 s until the latest toast is the success text.
        for (long end = System.currentTimeMillis() + 20000; !done.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Signs out before the asserts, so the shared login state is cleared even if an assert
        // below fails.
        loginService.logout().subscribe(result -> { }, error -> { });
        AppProcess.idleUntil(() -> !loginService.isLogin());

        assertEquals(done, ShadowToast.getTextOfLatestToast());
        List<String> popular = new ArrayList<>();
        // Fetches the list with argument 1 and blocks for its first emission; the uploaded song
        // must be among its names.
        for (MusicItem song : service().fetchMusicList(1, null).blockingFirst().getDataList()) {
            popular.add(song.name);
        }
        assertTrue(String.valueOf(popular), popular.contains("Long Walk"));
    }

    @Test
    public void soundOfAVideoPickedOnceTheRewardedAdWasWatchedIsCroppedAndHandedBackAsMusic() throws Exception {
        AdManager.INSTANCE.init(RuntimeEnvironment.getApplication()); // as the start screen does
        deviceAudio();
        MusicStoreActivity store = openStore();
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(0);
        allowStorage(store);
        // Drops the activities the store has started so far, so the null check below sees only
        // what this tap starts.
        shadowOf(store).clearNextStartedActivities();
        waitForText(store, store.getString(R.string.music_store_video_to_music)).performClick();

        TextView close = null;
        // Polls for at most 20 s for the latest dialog to contain a view whose text is "Close".
        for (long end = System.currentTimeMillis() + 20000; close == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            close = ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        }
        assertNotNull("no ad is shown", close);
        // The picker must not start while the ad is still open.
        assertNull("the picker waits for the reward", shadowOf(store).getNextStartedActivityForResult());
        close.performClick();
        // Idles so the store can react to the closed ad by opening the picker.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult picker = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The request code must be 925, the one under which the store's result handler receives
        // the picked video.
        assertEquals(925, picker.requestCode);

        // the picker hands back a 20 s video of the device, as its gallery does
        File video = new File(store.getCacheDir(), "party.mp4");
        // Writes a small fixed file that is later compared byte for byte with the extracted sound.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        AppProcess.deviceVideo(video.getPath(), 20000);
        ArrayList<LocalResource> picked = new ArrayList<>();
        LocalResource resource = new LocalResource();
        resource.path = video.getPath();
        resource.type = LocalResource.TYPE_VIDEO;
        picked.add(resource);
        // The picker's result carries the picked resources as a list under select_result, here a
        // single video.
        shadowOf(store).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));

        // the cropper opens on it; Trim cuts the 15 s the video needs
        ShadowActivity.IntentForResult crop = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(VideoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        VideoCropActivity cropper = AppProcess.trimInCropper(crop.intent);
        // The cropper's own result code and intent are delivered back to the store as its activity
        // result.
        shadowOf(store).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The store finishes once it has handed back the cropped sound.
        AppProcess.idleUntil(store::isFinishing);

        MusicStoreAPI.MSResultWrapper music = service().parseResult(shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        // The duration is in seconds and is 15, the length openStore asked for, not the video's
        // 20.
        assertEquals(15, music.item.musicDuration);
        assertTrue(music.item.musicPath, music.item.musicPath.endsWith(".wav")); // the sound extracted from the cropped mp4
        // The extracted file must hold exactly the bytes written to the video file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(music.item.musicPath).toPath()));
    }

    /** The device's media store holds a 20 s song and a 3 s one (the video asks for 15 s), as its scanner enters them. */
    private static void deviceAudio() throws Exception {
        song("Long Walk", 20000);
        song("Short Beep", 3000);
    }

    /**
     * Inserts a media store row and then writes a file at the path the provider gives for that
     * row, creating its folders first. DURATION carries the length, so the length filter can be
     * checked without real audio.
     */
    private static void song(String title, int durationMs) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Me");
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.SIZE, 10);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri entry = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Reads the new row back because the provider, not these values, sets the file path in
        // DATA.
        try (Cursor row = resolver.query(entry, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            // Ten bytes, matching the SIZE of 10 entered above.
            Files.write(file.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
    }

    /** The user allows the storage access the screen asks for. */
    private static void allowStorage(Activity activity) {
        // Idles first so the screen has already made its permission request.
        shadowOf(Looper.getMainLooper()).idle();
        // Grants the permission on the application shadow as well, so later permission checks
        // agree with the result delivered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Delivers the grant straight to the activity, as the system's permission dialog would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Looks the service up on each call; the assert fails the test at once if Axis has none
     * registered.
     */
    private static IMusicStoreService service() {
        IMusicStoreService service = Axis.Companion.getService(IMusicStoreService.class);
        assertNotNull(service);
        return service;
    }

    /** Opens the store as its callers do, then the "Popular" category from the featured tab's header. */
    private static MusicCategoryActivity openPopularCategory() throws Exception {
        MusicStoreActivity store = openStore();

        // Waits for both header titles so that the featured tab has loaded before the tap.
        TextView popular = waitForText(store, "Popular");
        assertNotNull(waitForText(store, "Relax"));

        ((View) popular.getParent()).performClick();
        Intent categoryIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(MusicCategoryActivity.class.getName(), categoryIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicCategoryActivity.class, categoryIntent).setup().get();
    }

    /** Opens the store as its callers do, for a 15 s video. */
    private static MusicStoreActivity openStore() {
        // A bare FragmentActivity acts as the caller. start only records an intent on the caller's
        // shadow, so the store is built from that intent.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        service().start(caller, 15, null, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MusicStoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicStoreActivity.class, intent).setup().get();
    }

    /** Runs the main looper until a view of the activity shows the text (the server answers off the main thread). */
    private static TextView waitForText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Measures and lays out the window at 1080 by 1920 on every round, because list views
            // add their row views during layout; without this the text would never be found.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        // On timeout, the error lists every text shown, to help tell what the screen showed
        // instead.
        throw new AssertionError("no \"" + text + "\" among " + shown);
    }

    private static TextView find(View view, String text) {
        // contentEquals compares characters, so styled text matches too. The search is depth-first
        // and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects each TextView's text depth-first. Children of a TextView subclass are not visited,
     * and views that are neither TextView nor ViewGroup are skipped.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
