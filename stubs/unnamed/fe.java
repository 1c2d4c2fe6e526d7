// Stand-in for the minified player library's player. Playback is handed to android.media.MediaPlayer,
// the tracks are read with android.media.MediaExtractor and audio focus comes from AudioManager.
// Video is not drawn.
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class fe extends Y4 implements Sd {

    private static final long TIME_UNSET = -9223372036854775807L;

    /** An event handed to each listener. */
    public interface Event {
        void invoke(Sq listener);
    }

    private final Context context;
    private final Looper looper = Looper.myLooper();
    private final MediaPlayer player = new MediaPlayer();
    private final AudioManager audioManager;

    public final AudioFocus A = new AudioFocus();
    public final Listeners l = new Listeners();
    public final Internal k = new Internal();
    public final Eb h;
    public Oq g0 = new Oq(new Pq(1f));
    public j9 b0 = new j9(Collections.emptyList());
    /** Volume. */
    public float Z = 1f;
    /** Operations sent to k. */
    public int G;

    private List<lA> groups = Collections.emptyList();
    private int state = 1;
    private boolean playWhenReady;
    private int playerCommand;
    private boolean playing;
    private boolean prepared;
    private int bufferedPercent;
    private int selectedText = -1;

    public fe(Rd builder) {
        context = builder.context;
        h = builder.d.selectorParts.trackSelector;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        player.setOnPreparedListener(mediaPlayer -> {
            prepared = true;
            mediaPlayer.seekTo((int) startMs);
            groups = readGroups();
            setState(3);
            tracksChanged();
        });
        player.setOnCompletionListener(mediaPlayer -> {
            if (!mediaPlayer.isLooping()) {
                setState(4);
            }
        });
        player.setOnErrorListener((mediaPlayer, what, extra) -> {
            fail(new Nq("MediaPlayer error " + what + ", " + extra, errorCode(what, extra)));
            return true;
        });
        player.setOnInfoListener((mediaPlayer, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                l.e(26, Sq::onRenderedFirstFrame);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(2);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(3);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mediaPlayer, percent) -> bufferedPercent = percent);
        player.setOnTimedTextListener((mediaPlayer, text) -> b0 = new j9(text == null
                ? Collections.emptyList() : Collections.singletonList(new i9(text.getText()))));
    }

    /** Prepares the item. */
    public void E() {
        prepared = false;
        bufferedPercent = 0;
        player.reset();
        try {
            player.setDataSource(context, item.uri);
            player.prepareAsync();
            setState(2);
        } catch (FileNotFoundException e) {
            fail(new Nq(e.getMessage(), 2005));
        } catch (SecurityException e) {
            fail(new Nq(e.getMessage(), 2006));
        } catch (IOException e) {
            fail(new Nq(e.getMessage(), 2000));
        }
    }

    /** Releases the player and gives audio focus back. */
    public void F() {
        player.release();
        A.c(state, false);
        prepared = false;
        setState(1);
    }

    /** Sets the volume of a renderer type. */
    public void I(int trackType, int messageType, Object payload) {
        if (trackType == 1 && messageType == 2) {
            player.setVolume((Float) payload, (Float) payload);
        }
    }

    /** Repeat mode: 0 off, 1 one, 2 all. */
    public void K(int repeatMode) {
        player.setLooping(repeatMode != 0);
    }

    /** New track selection parameters. */
    public void L(wb parameters) {
        h.parameters = parameters;
        int text = -1;
        for (int index = 0; index < groups.size(); index++) {
            lA group = groups.get(index);
            if (group.g != 2 && isSelected(group, parameters)) {
                player.selectTrack(index);
                text = group.g == 3 ? index : text;
            }
        }
        if (text == -1 && selectedText != -1) {
            player.deselectTrack(selectedText);
        }
        selectedText = text;
        tracksChanged();
    }

    public void O(int playerCommand, int reason, boolean playWhenReady) {
        this.playerCommand = playerCommand;
        this.playWhenReady = playWhenReady;
        updatePlaying();
    }

    /** Makes the playback info the current one. */
    public void P(Oq playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason,
                  boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowStartPositionUs,
                  int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem) {
        g0 = playbackInfo;
    }

    /** Throws when called off the player's thread. */
    public void R() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** Whether an ad plays. */
    public boolean A() {
        // Always false here; ExoPlayer reports true while an ad in the timeline is playing.
        return false;
    }

    @Override
    public void e(int itemIndex, long positionMs, boolean isRepeatingCurrentItem) {
        player.seekTo((int) positionMs);
    }

    /** Buffered position in ms. */
    public long m() {
        // Estimated from MediaPlayer's buffered percentage of the duration, so 50 percent of 60000
        // ms gives 30000. ExoPlayer reports how far the media is actually loaded.
        return prepared ? bufferedPercent * w() / 100 : TIME_UNSET;
    }

    /** Current item index. */
    public int q() {
        // Always 0 here; ExoPlayer gives the index of the playlist item being played.
        return 0;
    }

    /** Position in ms. */
    public long r() {
        return player.getCurrentPosition();
    }

    public xA u() {
        List<wA> infos = new ArrayList<>();
        for (lA group : groups) {
            infos.add(new wA(group, isSelected(group, h.parameters)));
        }
        return new xA(infos);
    }

    /** Duration in ms. */
    public long w() {
        return prepared ? player.getDuration() : TIME_UNSET;
    }

    public boolean x() {
        return playWhenReady;
    }

    public int y() {
        return state;
    }

    /**
     * The group of its type's override; without one the first audio and the first video group. Text
     * only through an override, and none while text is off.
     */
    private boolean isSelected(lA group, wb parameters) {
        if (group.g == 3 && parameters.textDisabled) {
            return false;
        }
        for (rA override : parameters.overrides.values()) {
            if (override.e.g == group.g) {
                return override.e == group;
            }
        }
        if (group.g != 1 && group.g != 2) {
            return false;
        }
        for (lA first : groups) {
            if (first.g == group.g) {
                return first == group;
            }
        }
        return false;
    }

    /** One group per track of the item, one format each. */
    private List<lA> readGroups() {
        List<lA> found = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, item.uri, null);
            for (int index = 0; index < extractor.getTrackCount(); index++) {
                MediaFormat format = extractor.getTrackFormat(index);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                found.add(new lA(trackType(mimeType), new sf(String.valueOf(index),
                        format.getString(MediaFormat.KEY_LANGUAGE), mimeType,
                        size(format, MediaFormat.KEY_WIDTH), size(format, MediaFormat.KEY_HEIGHT))));
            }
        } catch (IOException e) {
            // an item that can't be read has no tracks
        } finally {
            extractor.release();
        }
        return found;
    }

    private static int trackType(String mimeType) {
        if (mimeType.startsWith("audio/")) {
            return 1;
        }
        if (mimeType.startsWith("video/")) {
            return 2;
        }
        if (mimeType.startsWith("text/") || mimeType.equals("application/x-subrip")) {
            return 3;
        }
        return -1;
    }

    private static int size(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getInteger(key) : -1;
    }

    private static int errorCode(int what, int extra) {
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return 2000;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return 3001;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return 4005;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return 1003;
            default:
                return what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? 1001 : 1000;
        }
    }

    private void fail(Nq error) {
        prepared = false;
        l.e(10, listener -> listener.onPlayerError(error));
        setState(1);
    }

    private void tracksChanged() {
        xA tracks = u();
        l.e(2, listener -> listener.onTracksChanged(tracks));
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            l.e(4, listener -> listener.onPlaybackStateChanged(newState));
        }
        updatePlaying();
    }

    /** Plays while ready, play-when-ready and allowed; paused otherwise. */
    private void updatePlaying() {
        boolean shouldPlay = state == 3 && playWhenReady && playerCommand == 1;
        if (shouldPlay == playing) {
            return;
        }
        playing = shouldPlay;
        if (playing) {
            player.start();
        } else if (prepared) {
            player.pause();
        }
        l.e(7, listener -> listener.onIsPlayingChanged(playing));
    }

    /** Audio focus: c asks for it when playback should go on. */
    public class AudioFocus {

        /** Volume multiplier. */
        public final float e = 1f;

        /** 1 when playback may go on, -1 otherwise. */
        public int c(int playbackState, boolean playWhenReady) {
            if (!playWhenReady) {
                audioManager.abandonAudioFocus(null);
                return -1;
            }
            return audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? 1 : -1;
        }
    }

    /** The listeners. */
    public class Listeners {

        private final List<Sq> listeners = new ArrayList<>();

        public void a(Sq listener) {
            listeners.add(listener);
        }

        public void e(int eventFlag, Event event) {
            for (Sq listener : listeners) {
                event.invoke(listener);
            }
        }
    }

    /** The playback side: l delivers messages on the player's Looper. */
    public class Internal {

        public final Messages l = new Messages();
    }

    public class Messages {

        private final Handler handler = new Handler(looper, message -> {
            if (message.what == 4) {
                player.setPlaybackParams(new PlaybackParams().setSpeed(((Pq) message.obj).speed));
            }
            return true;
        });

        public Message a(int what, Object obj) {
            return new Message(handler.obtainMessage(what, obj));
        }
    }

    /** A message ready to send. */
    public static class Message {

        private final android.os.Message message;

        Message(android.os.Message message) {
            this.message = message;
        }

        public void b() {
            message.sendToTarget();
        }
    }
}
