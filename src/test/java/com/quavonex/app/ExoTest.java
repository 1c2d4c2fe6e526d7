/*
 * Drives Exo the way page scripts would, under Robolectric. Media is described through
 * ShadowMediaPlayer and ShadowMediaExtractor: media registers an item's duration and tracks, and
 * play starts it and lets preparation finish. The Page shadow records every script sent back to
 * the page. Fake time moves only through idle, while tick sleeps in real time for the timer thread
 * and then drains what it posted. Each test checks the page's recorded calls, Exo's getters, or
 * the shadow MediaPlayer and the player fe.
 */
package com.quavonex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.quavonex.app.players.Exo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Nq;
import unnamed.Pq;
import unnamed.f6;
import unnamed.fe;

/** The page's calls to Exo, as MainActivity joins them, with media described to the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExoTest.Page.class)
public class ExoTest {

    /**
     * The paths are only keys for the registered media info and tracks; no file is read, and the
     * two must differ to keep their durations apart.
     */
    private static final String VIDEO = "/sdcard/movie.mp4";
    private static final String OTHER = "/sdcard/other.mp4";

    private MainActivity activity;
    private WebView webView;
    private PlayerView playerView;
    private Exo exo;
    /**
     * A new list for each test, filled by the create listener set in start; mediaPlayer() reads
     * its first entry.
     */
    private final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    /** The page: keeps every script the WebView evaluates. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {

        /**
         * One list per WebView shadow, and each test builds a new activity, so every test starts
         * with an empty list; page().clear() drops what came before the step under test.
         */
        final List<String> calls = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            calls.add(script);
            // super keeps ShadowWebView's own record of the last script, which
            // getLastEvaluatedJavascript reads in several tests.
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void start() {
        // Set before the activity is built so that no MediaPlayer made from then on is missed; the
        // count shows whether initPlayer reuses the player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayers.add(player));
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(R.id.webView);
        playerView = activity.findViewById(R.id.playerView);
        // The very object MainActivity gave to addJavascriptInterface, so calls made here take the
        // same path as the page's.
        exo = (Exo) shadowOf(webView).getJavascriptInterface("Exo");
    }

    private List<String> page() {
        return ((Page) Shadow.extract(webView)).calls;
    }

    /** Whether the page got a call that starts so. */
    private boolean called(String start) {
        // A prefix match, because some calls end in values the test does not pin down, such as an
        // error message or a position.
        return page().stream().anyMatch(call -> call.startsWith(start));
    }

    private MediaPlayer mediaPlayer() {
        // The tests expect exactly one MediaPlayer, and this takes the first one created.
        return mediaPlayers.get(0);
    }

    private ShadowMediaPlayer.MediaInfo media(String path, int durationMs, MediaFormat... tracks) {
        DataSource source = DataSource.toDataSource(activity, Uri.parse(path));
        // The second argument is the preparation delay: 100 ms of fake time pass from prepareAsync
        // to the prepared callback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 100);
        ShadowMediaPlayer.addMediaInfo(source, info);
        for (MediaFormat track : tracks) {
            // Each format becomes one track with no sample data. Its place in the arguments is its
            // track index, and fe's readGroups uses that as the group index the tests check.
            ShadowMediaExtractor.addTrack(source, track, new byte[0]);
        }
        return info;
    }

    private void play(String path) {
        // The start time is 0. idle(200) covers the 100 ms preparation delay set in media, so the
        // item is prepared before the test goes on.
        exo.initPlayer(path, 0);
        idle(200);
    }

    private void idle(long ms) {
        // Advances Robolectric's clock and runs whatever falls due on the main looper, including
        // the MediaPlayer's scheduled info, stall, error and completion events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the one-second timer, then runs what it posted. */
    private void tick() throws InterruptedException {
        // The timer runs on its own thread in real time, so the test really sleeps; 1300 ms leaves
        // a margin over one period. Sleeping does not move Robolectric's clock, so the playback
        // position stays where it was.
        Thread.sleep(1300);
        // Runs on the main looper what the timer posted, without advancing time.
        idle(0);
    }

    private static MediaFormat audio(String language) {
        // mp4a-latm is the AAC audio type. The language goes into KEY_LANGUAGE, which fe reads as
        // the track's language.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        return format;
    }

    private static MediaFormat text(String language) {
        // A WebVTT track; fe's trackType counts any text/ type as text.
        return MediaFormat.createSubtitleFormat("text/vtt", language);
    }

    private void timedText(String text) {
        // The listener fe registered is read from MediaPlayer's private field and called directly,
        // as the platform would call it for a cue.
        MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(mediaPlayer(), "mOnTimedTextListener");
        // null marks the end of a cue, and fe then holds an empty cue list.
        listener.onTimedText(mediaPlayer(), text == null ? null : new TimedText(text, new Rect()));
        // Lets the main-thread work that follows the cue run before the page is checked.
        idle(100);
    }

    private JSONObject selected(String type) throws Exception {
        String track = exo.getSelectedTrack(type);
        // getSelectedTrack gives an empty string when no group of the type is selected, and this
        // turns that into null.
        return track.isEmpty() ? null : new JSONObject(track);
    }

    @Test
    public void startShowsThePlayerUnderATransparentPageThatHoldsExo() {
        // A FrameLayout draws its children in order, so the player at index 0 lies under the page
        // at index 1. The transparent background lets the video show through the page.
        ViewGroup root = (ViewGroup) webView.getParent();
        assertTrue(root instanceof FrameLayout);
        assertEquals(playerView, root.getChildAt(0));
        assertEquals(webView, root.getChildAt(1));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(Color.TRANSPARENT, shadowOf(webView).getBackgroundColor());
        assertNotNull(exo);
    }

    @Test
    public void initPlayerPlaysFromTheStartTimeAndLaterReusesThePlayer() {
        media(VIDEO, 60000);
        media(OTHER, 30000);
        // The start time and the getters are in seconds: 60000 ms of media reads back as 60.
        exo.initPlayer(VIDEO, 5);
        idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer()).getState());
        assertEquals(5, exo.getPosition());
        assertEquals(60, exo.getDuration());

        // A second item on the same Exo. The create listener must still count one MediaPlayer, now
        // pointed at OTHER.
        exo.initPlayer(OTHER, 10);
        idle(200);
        assertEquals(1, mediaPlayers.size());
        assertEquals(Uri.parse(OTHER), shadowOf(mediaPlayer()).getSourceUri());
        assertEquals(10, exo.getPosition());
        assertEquals(30, exo.getDuration());

        page().clear();
        // fe's Listeners calls every registered listener, so a second registration made on reuse
        // would double each page call; exactly one isPlayingChanged(false) rules that out.
        exo.pause();
        assertEquals(1, Collections.frequency(page(), "isPlayingChanged(false)"));
    }

    @Test
    public void pauseAndPlayStopAndResumeAndTellThePage() {
        media(VIDEO, 60000);
        play(VIDEO);
        // pause and play act on the MediaPlayer at once, with no idling, and each leaves
        // isPlayingChanged with the new value as the last script.
        exo.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer()).getState());
        assertEquals("isPlayingChanged(false)", shadowOf(webView).getLastEvaluatedJavascript());
        exo.play();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer()).getState());
        assertEquals("isPlayingChanged(true)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void seekToMovesToTheSecond() {
        media(VIDEO, 60000);
        play(VIDEO);
        // seekTo takes seconds, so 42 becomes 42000 ms on the MediaPlayer. idle(0) lets the seek
        // settle before the position is read.
        exo.seekTo(42);
        idle(0);
        assertEquals(42000, mediaPlayer().getCurrentPosition());
        assertEquals(42, exo.getPosition());
    }

    @Test
    public void eachTickWhilePlayingRefreshesTheStatusAndTellsThePage() throws Exception {
        media(VIDEO, 60000);
        play(VIDEO);
        // Playback is prepared at 100 ms, so about 3.1 s have played when the page is cleared; the
        // tick's call is then the only one looked for.
        idle(3000);
        page().clear();
        tick();
        assertTrue(called("androidPlayerTimeUpdate()"));
        // 3 is the state fe sets when MediaPlayer reports the item prepared. The position of about
        // 3.1 s reads back as 3.
        assertEquals(3, exo.getSate());
        assertTrue(exo.isPlaying());
        assertEquals(1.0f, exo.getVolume(), 0);
        assertEquals(3, exo.getPosition());
        assertEquals(60, exo.getDuration());
    }

    @Test
    public void ticksWhilePausedRefreshTheStateButDoNotTellThePage() throws Exception {
        media(VIDEO, 60000);
        play(VIDEO);
        // The first tick runs while playing. After the pause the page is cleared, so only the
        // second tick's calls are checked.
        tick();
        exo.pause();
        page().clear();
        tick();
        // While paused the tick still refreshes the getters but sends no time update.
        assertFalse(called("androidPlayerTimeUpdate()"));
        assertFalse(exo.isPlaying());
        assertEquals(3, exo.getSate());
    }

    @Test
    public void setVolumeReachesTheAudioOutput() throws Exception {
        media(VIDEO, 60000);
        play(VIDEO);
        exo.setVolume(0.25f);
        // The MediaPlayer gets the volume at once, while getVolume reports it only after the next
        // tick refreshes the status.
        assertEquals(0.25f, shadowOf(mediaPlayer()).getLeftVolume(), 0);
        tick();
        assertEquals(0.25f, exo.getVolume(), 0);
    }

    @Test
    public void volumeIsClampedToZeroAndOne() {
        media(VIDEO, 60000);
        play(VIDEO);
        // Out-of-range values are clamped, not rejected: -2 gives 0 and 3 gives 1.
        exo.setVolume(-2f);
        assertEquals(0f, shadowOf(mediaPlayer()).getLeftVolume(), 0);
        exo.setVolume(3f);
        assertEquals(1f, shadowOf(mediaPlayer()).getLeftVolume(), 0);
    }

    @Test
    public void speedTwoIsApplied() {
        media(VIDEO, 60000);
        play(VIDEO);
        exo.setSpeed(2);
        // The speed is read from the playback info fe holds in g0. Pq compares by speed alone, so
        // Pq(2) matches any parameters with speed 2.
        assertEquals(new Pq(2), ((fe) playerView.getPlayer()).g0.n);
    }

    @Test
    public void speedsZeroAndThreeChangeNothing() {
        media(VIDEO, 60000);
        play(VIDEO);
        // Neither 0 nor 3 reaches the player, and the speed stays at the Pq(1) that fe starts
        // with.
        exo.setSpeed(0);
        exo.setSpeed(3);
        assertEquals(new Pq(1), ((fe) playerView.getPlayer()).g0.n);
    }

    @Test
    public void repeatModesLoopTheMediaPlayer() {
        media(VIDEO, 60000);
        play(VIDEO);
        // fe's K loops for every mode but 0, so both one and all leave the MediaPlayer looping,
        // and only off stops it.
        exo.setRepeatMode("one");
        assertTrue(mediaPlayer().isLooping());
        exo.setRepeatMode("off");
        assertFalse(mediaPlayer().isLooping());
        exo.setRepeatMode("all");
        assertTrue(mediaPlayer().isLooping());
    }

    @Test
    public void aspectNamesSetTheResizeMode() {
        media(VIDEO, 60000);
        play(VIDEO);
        // Each name's index in this array is the resize mode it must give, from 0 for original to
        // 4 for zoom.
        String[] names = {"original", "fixed_width", "fixed_height", "fill", "zoom"};
        for (int mode = 0; mode < names.length; mode++) {
            exo.setAspectRatio(names[mode]);
            assertEquals(mode, playerView.getResizeMode());
        }
    }

    @Test
    public void unknownAspectAndRepeatNamesChangeNothing() {
        media(VIDEO, 60000);
        play(VIDEO);
        exo.setAspectRatio("fill");
        // An unknown name keeps the last valid setting: fill, mode 3, survives stretch, and all
        // keeps looping after shuffle.
        exo.setAspectRatio("stretch");
        assertEquals(3, playerView.getResizeMode());
        exo.setRepeatMode("all");
        exo.setRepeatMode("shuffle");
        assertTrue(mediaPlayer().isLooping());
    }

    @Test
    @Config(qualifiers = "w640dp-h480dp-mdpi")
    public void placementSetsThePlayerViewSizeAndMargins() {
        // The qualifiers make the screen 640x480 dp at mdpi, one pixel per dp. The arguments are
        // width, height, left margin and top margin, in pixels, as the assertions show.
        exo.setViewPositions(640, 360, 10, 20);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        assertEquals(640, params.width);
        assertEquals(360, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);

        // Full screen takes the whole 640x480 screen and puts the left margin back to 0.
        exo.setPlayerFullScreen();
        params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        assertEquals(640, params.width);
        assertEquals(480, params.height);
        assertEquals(0, params.leftMargin);
    }

    @Test
    public void tracksReachThePageWithTheirSupport() throws Exception {
        // Only an AAC decoder is registered, so audio track 2 reports support and video track 0,
        // with no avc decoder, does not.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(audio("en")).build())
                .build());
        // Five tracks in order: video at 0 and 1, English and French audio at 2 and 3, and German
        // text at 4. These indices are the group indices checked below.
        media(VIDEO, 60000, MediaFormat.createVideoFormat("video/avc", 1280, 720),
                MediaFormat.createVideoFormat("video/hevc", 640, 360), audio("en"), audio("fr"), text("de"));
        play(VIDEO);
        JSONArray tracks = new JSONArray(exo.getTracks());
        assertEquals(5, tracks.length());
        JSONObject video = tracks.getJSONObject(0);
        assertEquals("VIDEO", video.getString("type"));
        // A video format has no language, so the name shows the word null followed by the size in
        // parentheses.
        assertEquals("null(1280x720)", video.getString("name"));
        assertFalse(video.getBoolean("is_supported"));
        assertTrue(tracks.getJSONObject(2).getBoolean("is_supported"));
        assertEquals("fr", tracks.getJSONObject(3).getString("name"));
        assertEquals("TEXT", tracks.getJSONObject(4).getString("type"));
        // Text tracks carry no is_supported key at all.
        assertFalse(tracks.getJSONObject(4).has("is_supported"));
        // Without an override, fe selects the first video group and the first audio group, 0 and
        // 2, and leaves text off.
        assertEquals(0, selected("VIDEO").getInt("group_index"));
        assertEquals(2, selected("AUDIO").getInt("group_index"));
        assertTrue(called("tracksDetected()"));
        // Each video track's size reaches the page as width x height.
        assertTrue(called("sendResolution(\"1280x720\")"));
        assertTrue(called("sendResolution(\"640x360\")"));
    }

    @Test
    public void selectTrackSelectsThatGroupOfItsType() throws Exception {
        media(VIDEO, 60000, MediaFormat.createVideoFormat("video/avc", 1280, 720),
                MediaFormat.createVideoFormat("video/avc", 640, 360), audio("en"), audio("fr"));
        play(VIDEO);
        // The third argument is the group index over all tracks: 3 is the French audio track and 1
        // is the second video track.
        exo.selectTrack("AUDIO", 0, 3);
        exo.selectTrack("VIDEO", 0, 1);
        assertEquals(3, selected("AUDIO").getInt("group_index"));
        assertEquals(1, selected("VIDEO").getInt("group_index"));
    }

    @Test
    public void textTurnsOnWithAnIndexAndOffWithMinusOne() throws Exception {
        media(VIDEO, 60000, audio("en"), text("en"), text("fr"));
        play(VIDEO);
        // Text is off after start, because fe selects a text group only through an override.
        assertNull(selected("TEXT"));
        exo.selectTrack("TEXT", 0, 2);
        assertEquals(2, selected("TEXT").getInt("group_index"));
        // -1 as the second argument turns text off, whatever the index.
        exo.selectTrack("TEXT", -1, 0);
        assertNull(selected("TEXT"));
    }

    @Test
    public void cuesReachThePageAndTheNativeSubtitlesTurnTransparent() {
        media(VIDEO, 60000, text("en"));
        play(VIDEO);
        // Turns text on with the only track, group 0.
        exo.selectTrack("TEXT", 0, 0);
        timedText("Hello");
        // A quote and a line break check the escaping: the page gets them as \" and \n inside the
        // string literal.
        timedText("Say \"hi\"\nnow");
        // A null cue reaches the page as the quoted word null, which the last assertion expects.
        timedText(null);
        int hello = page().indexOf("onSubtitleTextChanged(\"Hello\")");
        int second = page().indexOf("onSubtitleTextChanged(\"Say \\\"hi\\\"\\nnow\")");
        assertTrue(hello >= 0 && second > hello);
        assertEquals("onSubtitleTextChanged(\"null\")", page().get(page().size() - 1));

        exo.disableTextTrack();
        f6 style = playerView.getSubtitleView().getStyle();
        // After disableTextTrack, every field of the native caption style is 0, which for the
        // colors is Color.TRANSPARENT. OR-ing the five ints gives 0 only when each one is 0.
        assertEquals(0, style.foregroundColor | style.backgroundColor | style.windowColor | style.edgeType | style.edgeColor);
    }

    @Test
    public void nullIsSentOnceForARunOfEmptyCues() {
        media(VIDEO, 60000);
        play(VIDEO);
        // A second of fake time with no cues at all: the empty state must reach the page once, not
        // again on every check.
        idle(1000);
        assertEquals(1, Collections.frequency(page(), "onSubtitleTextChanged(\"null\")"));
    }

    @Test
    public void firstFrameStallAndEndReachThePage() {
        // A 2000 ms item with its first frame at 300 ms and a 200 ms stall at 1000 ms, all on
        // Robolectric's clock.
        ShadowMediaPlayer.MediaInfo info = media(VIDEO, 2000);
        info.scheduleInfoAtOffset(300, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        info.scheduleBufferUnderrunAtOffset(1000, 200);
        play(VIDEO);
        // The 50 percent comes from calling fe's buffering listener directly, read from
        // MediaPlayer's private field. The stall at 1000 ms then reports that percentage at
        // position 1000.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mediaPlayer(), "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(mediaPlayer(), 50);
        // 3000 ms runs past the end: 2000 ms of media plus the 200 ms stall. Completion without
        // looping sets fe's state 4, which the page sees as streamEnded.
        idle(3000);
        assertTrue(called("vout()"));
        assertTrue(called("buffering(50, 1000)"));
        assertTrue(called("streamEnded()"));
    }

    @Test
    public void errorsReachThePageWithTheirTitles() {
        // fe's errorCode maps the extra MEDIA_ERROR_MALFORMED to 3001, and the page gets that code
        // with its title; the message is not pinned down, hence the prefix.
        media(VIDEO, 60000).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        play(VIDEO);
        idle(1000);
        assertTrue(called("playerError(3001, \"ERROR_CODE_PARSING_CONTAINER_MALFORMED\", "));

        fe player = (fe) playerView.getPlayer();
        // Errors are fed straight to the listeners fe holds, with codes outside the known set:
        // 1234 is titled invalid error code and 1000001 custom error code, each followed by its
        // message.
        player.l.e(10, listener -> listener.onPlayerError(new Nq("odd", 1234)));
        assertEquals("playerError(1234, \"invalid error code\", \"odd\")", shadowOf(webView).getLastEvaluatedJavascript());
        player.l.e(10, listener -> listener.onPlayerError(new Nq("own", 1000001)));
        assertEquals("playerError(1000001, \"custom error code\", \"own\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void bufferingIsZeroWhileTheDurationIsUnsetAndFullForZeroDuration() {
        media(VIDEO, 60000);
        media(OTHER, 0);
        play(VIDEO);
        // Checked before idling, while OTHER is still preparing: fe's E marks the item unprepared,
        // so w() gives the unset duration, and buffering is reported as 0.
        exo.initPlayer(OTHER, 0);
        assertTrue(called("buffering(0, "));
        idle(200);
        // OTHER lasts 0 ms, and a buffering start then reports 100 percent at position 0.
        shadowOf(mediaPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(called("buffering(100, 0)"));
    }

    @Test
    public void destroyReleasesThePlayerAndStopsTheTimer() throws Exception {
        media(VIDEO, 60000);
        // Threads alive before play, so the timer thread is the new one whose name starts with
        // Timer, java.util.Timer's default naming.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        play(VIDEO);
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer")).findFirst().get();
        exo.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer()).getState());
        // destroy must release the MediaPlayer, which puts it in state END, and end the timer
        // thread; join waits up to 2 s for that.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
