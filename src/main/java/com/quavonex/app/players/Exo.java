/*
 * Bridges a JavaScript web layer to a player shown in a PlayerView. Methods marked
 * @JavascriptInterface are called from the web side and post their work to the UI thread, and
 * WebEngine calls push events back to the web side. initPlayer must run first: it builds the
 * player once, loads the media, starts a 100 ms subtitle poll and starts a one-second Timer. Each
 * timer tick refreshes the cached state, position, duration and volume that the getters return.
 * Track changes rebuild a JSON track list and keep the raw groups in tracksList, which selectTrack
 * indexes by group position. destroy clears the player reference, which ends the subtitle poll and
 * makes every call that checks the reference do nothing.
 */
package com.quavonex.app.players;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.quavonex.app.Engine.Device;
import com.quavonex.app.Engine.WebEngine;

import java.util.Iterator;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AB;
import unnamed.Da;
import unnamed.Ln;
import unnamed.Nq;
import unnamed.Oq;
import unnamed.Pq;
import unnamed.Rd;
import unnamed.Sq;
import unnamed.Vd;
import unnamed.Za;
import unnamed.ab;
import unnamed.f6;
import unnamed.fe;
import unnamed.j9;
import unnamed.jj;
import unnamed.lA;
import unnamed.lh;
import unnamed.mj;
import unnamed.rA;
import unnamed.sf;
import unnamed.u2;
import unnamed.vb;
import unnamed.wA;
import unnamed.wb;
import unnamed.xA;
import unnamed.xg;
import unnamed.xn;

//Exo Player

public class Exo {

    private Activity activity = null;

    //exoplayer
    private PlayerView exoPlayerView;
    /**
     * Null until the first initPlayer and again after a successful destroy; later initPlayer calls
     * reuse the same instance.
     */
    private fe exoPlayer;
    /**
     * The groups from the latest track change, stored so selectTrack can find a group by the same
     * position that detectTracks reports as group_index.
     */
    private xA tracksList;

    //subtitle
    private String currentSubtitleText = "";


    //player values
    private long playerPosition = 0;
    /**
     * Cached in the caller's unit: the raw value divided by 1000, and never reported below 0 by
     * the getters.
     */
    private long playerDuration = 0;
    /**
     * Written only by timer ticks, so isPlaying lags the player by up to one second.
     */
    private boolean isVideoPlaying = false;
    /**
     * The scheduler behind timeUpdater. It is replaced, not reused, on each initPlayer, and
     * cancelled by destroy.
     */
    private Timer timer = null;
    /**
     * The running PlayerTimerTask, or null once timeUpdater has cancelled the timer it belonged
     * to.
     */
    private TimerTask task = null;
    /**
     * Stays 0 until the first timer tick after a player is built.
     */
    private int state = 0;
    /**
     * Starts at 1.0 and is refreshed only by a timer tick during playback, so a setVolume call
     * shows here only after the next such tick.
     */
    private float volume = 1.0f;

    /**
     * Null until the first detectTracks call, so getTracks and getSelectedTrack need a track
     * change to have been reported first.
     */
    private JSONArray tracks;

    /**
     * Only stores the activity and the view; no player, timer or poll exists until initPlayer
     * runs.
     */
    public Exo(Activity activity, PlayerView view){
        this.activity = activity;
        this.exoPlayerView = view;
    }

    /**
     * Runs on the Timer's own thread, so it posts updatePlayerData to the UI thread, where the
     * player is read.
     */
    public class PlayerTimerTask extends TimerTask{
        @Override
        public void run() {
            activity.runOnUiThread(() -> {
                updatePlayerData();
            });
        }
    }


    /**
     * Rebuilds the track list from scratch, one JSON object per group, holding its first selected
     * track, or its last track when none is selected. "group_index" and "index"
     * both hold the group's position in iteration order, which is what selectTrack's group_index
     * expects. Type codes map 1 to AUDIO, 2 to VIDEO, 3 to TEXT, and anything else stays UNKNOWN.
     */
    public void detectTracks(xA trackGroups) {
        // Each call starts a new array, so tracks from an earlier media item never mix with the
        // current ones.
        tracks = new JSONArray();
        int index = 0;
        // The position counter index only counts groups in this iteration order; selectTrack walks
        // tracksList the same way to turn a group_index back into a group.
        jj groupIterator = trackGroups.e.listIterator(0);
        while (groupIterator.hasNext()){
            wA groupInfo = (wA) groupIterator.next();
            int trackType = groupInfo.f.g;
            JSONObject trackGroupInfo = new JSONObject();
            try{
                trackGroupInfo.put("group_index", index);
                String type = "UNKNOWN";
                if(trackType == 1){ type = "AUDIO";}
                if(trackType == 2){ type = "VIDEO";}
                if(trackType == 3){ type = "TEXT";}
                trackGroupInfo.put("type", type);
            }catch (Exception e){
            }
            // One JSONObject per group is overwritten track by track, so the last track written
            // wins. For example, with tracks A, B (selected) and C, the object holds A and then B,
            // and the loop stops at B. With none selected it ends holding C.
            for (int i = 0; i < groupInfo.e; i++) {
                boolean is_selected = groupInfo.i[i];
                sf format = groupInfo.f.h[i];
                try{
                    trackGroupInfo.put("index", index);
                    trackGroupInfo.put("track_index", i);
                    trackGroupInfo.put("is_selected", is_selected);
                }catch (Exception e){
                    // A failed put skips the rest of this track, including the break check, and
                    // moves on to the next track.
                    continue;
                }
                String id = format.e;
                int width = format.u;
                int height = format.v;
                try{
                    trackGroupInfo.put("id", id);
                    trackGroupInfo.put("width", width);
                    trackGroupInfo.put("height", height);
                }catch (Exception e){
                    continue;
                }
                String trackName = format.f;
                try{
                    // Only type 2 names get the size appended. For example, a name "main" with
                    // 1920 and 1080 becomes "main(1920x1080)".
                    if(trackType == 2){
                        trackName = trackName + "(" + width + "x" + height +")";
                    }
                    trackGroupInfo.put("name", trackName);
                    // TEXT groups get no is_supported key; every other type is checked against the
                    // device decoders by MIME type.
                    if(trackType != 3){
                        boolean supported = isFormatSupported(format.p);
                        trackGroupInfo.put("is_supported", supported);
                    }
                }catch (Exception e){
                }
                // Stopping here is what makes the object hold the first selected track rather than
                // the last one.
                if(is_selected){
                    break;
                }
            }
            index++;
            try{
                tracks.put(trackGroupInfo);
                // Called once per group added, and onTracksChanged calls it once more after the
                // whole list is built.
                new WebEngine(activity).tracksDetected();
            }catch (Exception e){
            }
        }
    }

    /**
     * Scans every codec on the device, decoders only, for a case-insensitive MIME match. A null
     * mimeType matches nothing and returns false. The list is rebuilt on every call, once per
     * non-text track.
     */
    public static boolean isFormatSupported(String mimeType) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The field is cleared and the timer cancelled on the UI thread only after the call on it
     * returns. If that call throws, the reference stays set.
     */
    @JavascriptInterface
    public void destroy(){
        // When no player exists nothing is posted. Once the reference is cleared, the subtitle
        // poll returns at its next run and sendResolution skips its work.
        try{
            if (exoPlayer != null) {
                activity.runOnUiThread(() -> {
                    try{
                        exoPlayer.F();
                        exoPlayer = null;
                        timer.cancel();
                    }catch (Exception e){
                    }
                });
            }
        }catch (Exception e){
        }
    }

    /**
     * Hides text by styling the subtitle view with transparent colours and the default typeface.
     * The text track selection is left unchanged, so cues still reach the web side through the
     * subtitle poll.
     */
    @JavascriptInterface
    public void disableTextTrack(){
        activity.runOnUiThread(() -> {
            try {
                f6 captionStyle = new f6(
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        0,
                        Color.TRANSPARENT,
                        Typeface.DEFAULT
                );
                Objects.requireNonNull(exoPlayerView.getSubtitleView()).setStyle(captionStyle);
            }catch (Exception e){
            }
        });
    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so the refresh below is only posted. The
     * value returned is the one cached before it, from an earlier call or timer tick.
     */
    @JavascriptInterface
    public long getDuration(){
        activity.runOnUiThread(() -> {
            if(exoPlayer != null){
                playerDuration = exoPlayer.w()/1000;
            }
        });
        // Negative cached values are reported as 0, and the field itself is overwritten with 0.
        if(playerDuration < 0){playerDuration = 0;}
        return playerDuration;
    }

    @JavascriptInterface
    public long getPosition(){
        // Same pattern as getDuration: the refresh is posted, and the current cached value is
        // returned at once.
        if(exoPlayer != null){
            activity.runOnUiThread(() -> {
                try{
                    playerPosition = exoPlayer.r()/1000;
                }catch (Exception e){
                }
            });
        }
        if(playerPosition < 0){playerPosition = 0;}
        return playerPosition;
    }

    /**
     * Returns the raw state code cached by the last timer tick, or 0 before any tick.
     */
    @JavascriptInterface
    public int getSate(){
        return state;
    }

    /**
     * Returns the JSON of the first entry whose type equals trackType exactly (for example
     * "AUDIO") and whose is_selected is true, or "" when none match. Entries missing either key
     * are skipped.
     */
    @JavascriptInterface
    public String getSelectedTrack(String trackType) {
        for (int i = 0; i < tracks.length(); i++) {
            try {
                JSONObject jsonTrack = tracks.getJSONObject(i);
                String type = jsonTrack.getString("type");
                if (type.equals(trackType)) {
                    boolean selected = jsonTrack.getBoolean("is_selected");
                    if (selected) {
                        return jsonTrack.toString();
                    }
                }
            }catch (Exception e){
            }
        }
        return "";
    }

    /**
     * Returns the whole list built by the last detectTracks call, as a JSON array string.
     */
    @JavascriptInterface
    public String getTracks(){
        return tracks.toString();
    }

    @JavascriptInterface
    public float getVolume(){
        return volume;
    }

    /**
     * position is multiplied by 1000, the inverse of the division in getPosition, so the web side
     * uses one unit both ways. A second call reuses the existing player: it only sets the new
     * media item and start position, restarts the timer and starts one more subtitle poll.
     */
    @JavascriptInterface
    public void initPlayer(String videoPath, long position) {
        activity.runOnUiThread(() -> {
            // Captured before the build so the listener block further down runs only for a player
            // made by this call.
            boolean newPlayer = exoPlayer == null;
            try{
                if(newPlayer){
                    xg renderersFactory = new xg(activity);
                    renderersFactory.f = 1;
                    renderersFactory.h.e = 2;

                    Rd playerBuilder = new Rd(activity, renderersFactory);

                    lh trackSelectionFactory = new lh(1);
                    trackSelectionFactory.g = true;

                    u2 trackSelector = new u2(activity.getApplicationContext(), trackSelectionFactory);
                    Da allocator = new Da();
                    ab selectorParts = new ab(trackSelector, allocator);
                    // r is checked before the selector is assigned and checked again before it is
                    // set to true, and the player is built only after that.
                    Ln.q(!playerBuilder.r);
                    playerBuilder.d = new Za(selectorParts, 2);
                    Ln.q(!playerBuilder.r);
                    playerBuilder.r = true;
                    exoPlayer = new fe(playerBuilder);
                }

                // The view is attached on every call, so a reused player stays bound to the same
                // view.
                exoPlayerView.setPlayer(exoPlayer);
                xn mediaItem = xn.a(Uri.parse(videoPath));
                exoPlayer.i(mediaItem, (position*1000));
                exoPlayer.E();

                // start playback
                fe player = exoPlayer;
                player.R();
                // The same call sequence as play(): the result of A.c decides the second argument,
                // 1 when it is 1 and 2 otherwise.
                int playerCommand = player.A.c(player.y(), true);
                player.O(playerCommand, playerCommand == 1 ? 1 : 2, true);

                // listener without callbacks
                exoPlayer.l.a(new Sq() {});

                // poll the current subtitle cues
                Handler handler = new Handler();
                // Polls cues every 100 ms and reschedules itself until the player is cleared. The
                // web side is told only when the text differs from the last one sent, and the
                // string "null" is sent when there are no cues. Cues shown together are sent as
                // one text, a line each.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A cleared reference stops the loop for good, because the reschedule
                        // below is never reached.
                        if(exoPlayer == null){
                            return;
                        }
                        fe subtitlePlayer = exoPlayer;
                        subtitlePlayer.R();
                        j9 cueGroup = subtitlePlayer.b0;

                        // The empty case sends "null" once and then stays quiet until cues appear
                        // again; the block below does not run for an empty list.
                        if(cueGroup.e.size() == 0){
                            if(currentSubtitleText != "null"){
                                currentSubtitleText = "null";
                                new WebEngine(activity).onSubtitleTextChanged(
                                        currentSubtitleText
                                );
                            }
                        }
                        String cueText = "";
                        // Null entries are skipped, and non-null ones are joined with newlines.
                        // For example, cues "Hi" and "there" give "Hi\nthere".
                        for (int i = 0; i < cueGroup.e.size(); i++) {
                            if(cueGroup.e.get(i) != null){
                                cueText += (cueText.isEmpty() ? "" : "\n") + cueGroup.e.get(i).e.toString();
                            }
                        }
                        if(cueGroup.e.size() != 0 && !cueText.equals(currentSubtitleText)){
                            currentSubtitleText = cueText;
                            new WebEngine(activity).onSubtitleTextChanged(
                                    currentSubtitleText
                            );
                        }
                        // Reschedules itself on the same Handler, so the poll keeps running for as
                        // long as the player reference is set.
                        handler.postDelayed(this, 100);
                    }
                }, 100);
            }catch (Exception e){
                // Any failure while building or loading skips the subtitle poll, but the listener
                // block and the timer below still run.
                System.out.println(e);
            }

            //*** listeners ***//
            // Added to a newly built player only; a reused one keeps its listener, so each event
            // is reported once.
            if(newPlayer) exoPlayer.l.a(new Sq() {

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == 4) {
                        new WebEngine(activity).streamEnded();
                    }
                    // buffer
                    if(playbackState == 2){
                        // Reports a buffered percentage while the state is 2. Either position
                        // being one above Long.MIN_VALUE leaves the percentage at 0.
                        fe bufferingPlayer = exoPlayer;
                        bufferingPlayer.R();
                        long bufferedPosition = 0;
                        if (bufferingPlayer.A()) {
                            if (bufferingPlayer.g0.k.equals(bufferingPlayer.g0.b)) {
                                bufferedPosition = AB.W(bufferingPlayer.g0.p);
                            } else {
                                bufferedPosition = bufferingPlayer.w();
                            }
                        } else {
                            bufferedPosition = bufferingPlayer.m();
                        }
                        long totalDuration = (bufferingPlayer.w());
                        int buffered = 0;
                        // For example, a buffered position of 30000 and a total of 120000 give
                        // 30000 * 100 / 120000 = 25. The multiplication is done in long before the
                        // cast to int.
                        if (bufferedPosition != -9223372036854775807L && totalDuration != -9223372036854775807L) {
                            // A zero total would divide by zero, so it is reported as fully
                            // buffered instead.
                            if(totalDuration == 0){
                                buffered = 100;
                            }else{
                                buffered = AB.i((int)((bufferedPosition * 100) / totalDuration), 0, 100);
                            }
                        }
                        // The position is passed as read from r(), not divided by 1000 like the
                        // values that getPosition returns.
                        new WebEngine(activity).buffering(
                                buffered,
                                exoPlayer.r()
                        );
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Forwarded as it arrives, unlike isPlaying(), which only changes at the next
                    // timer tick.
                    new WebEngine(activity).isPlayingChanged(isPlaying);
                }

                @Override
                public void onPlayerError(Nq error) {
                    // The numeric code is always sent; the switch only picks a readable title for
                    // it.
                    int errorCode = error.e;
                    String errorTitle = "";
                    switch (error.e) {
                        case 1000:
                            errorTitle = "ERROR_CODE_UNSPECIFIED";
                            break;
                        case 1001:
                            errorTitle = "ERROR_CODE_REMOTE_ERROR";
                            break;
                        case 1002:
                            errorTitle = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                            break;
                        case 1003:
                            errorTitle = "ERROR_CODE_TIMEOUT";
                            break;
                        case 1004:
                            errorTitle = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                            break;

                        // 2000
                        case 2000:
                            errorTitle = "ERROR_CODE_IO_UNSPECIFIED";
                            break;
                        case 2001:
                            errorTitle = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                            break;
                        case 2002:
                            errorTitle = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                            break;
                        case 2003:
                            errorTitle = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                            break;
                        case 2004:
                            errorTitle = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                            break;
                        case 2005:
                            errorTitle = "ERROR_CODE_IO_FILE_NOT_FOUND";
                            break;
                        case 2006:
                            errorTitle = "ERROR_CODE_IO_NO_PERMISSION";
                            break;
                        case 2007:
                            errorTitle = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                            break;
                        case 2008:
                            errorTitle = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                            break;

                        // 3000
                        case 3001:
                            errorTitle = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                            break;
                        case 3002:
                            errorTitle = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                            break;
                        case 3003:
                            errorTitle = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                            break;
                        case 3004:
                            errorTitle = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                            break;

                        // 4000
                        case 4001:
                            errorTitle = "ERROR_CODE_DECODER_INIT_FAILED";
                            break;
                        case 4002:
                            errorTitle = "ERROR_CODE_DECODER_QUERY_FAILED";
                            break;
                        case 4003:
                            errorTitle = "ERROR_CODE_DECODING_FAILED";
                            break;
                        case 4004:
                            errorTitle = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                            break;
                        case 4005:
                            errorTitle = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                            break;

                        case 5001:
                            errorTitle = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                            break;
                        case 5002:
                            errorTitle = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                            break;


                        case 6000:
                            errorTitle = "ERROR_CODE_DRM_UNSPECIFIED";
                            break;
                        case 6001:
                            errorTitle = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                            break;
                        case 6002:
                            errorTitle = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                            break;
                        case 6003:
                            errorTitle = "ERROR_CODE_DRM_CONTENT_ERROR";
                            break;
                        case 6004:
                            errorTitle = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                            break;
                        case 6005:
                            errorTitle = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                            break;
                        case 6006:
                            errorTitle = "ERROR_CODE_DRM_SYSTEM_ERROR";
                            break;
                        case 6007:
                            errorTitle = "ERROR_CODE_DRM_DEVICE_REVOKED";
                            break;
                        case 6008:
                            errorTitle = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                            break;

                        case 7000:
                            errorTitle = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                            break;
                        case 7001:
                            errorTitle = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                            break;

                        default:
                            errorTitle = "invalid error code";
                            // Unlisted codes get "invalid error code", for example 999. Codes of
                            // 1000000 and above get "custom error code" instead.
                            if (error.e >= 1000000) {
                                errorTitle = "custom error code";
                            }
                            break;
                    }
                    // getMessage may be null, and it is passed on as it is.
                    new WebEngine(activity).playerError(
                            errorCode,
                            errorTitle,
                            error.getMessage()
                    );
                }

                @Override
                public void onTracksChanged(xA trackGroups) {
                    // Stored before detectTracks runs, so selectTrack sees the same groups that
                    // the JSON list was built from.
                    tracksList = trackGroups;
                    detectTracks(trackGroups);
                    // Runs 100 ms later, after the new tracks are in place.
                    sendResolution();

                    new WebEngine(activity).tracksDetected();
                }

                @Override
                public void onRenderedFirstFrame() {
                    // video out
                    new WebEngine(activity).vout();
                }
            });
            // Runs on every initPlayer call, so each call replaces the running timer with a new
            // one.
            try{
                timeUpdater();
            }catch (Exception e){
                System.out.println(e);
            }

        });
    }

    @JavascriptInterface
    public boolean isPlaying(){
        return isVideoPlaying;
    }

    @JavascriptInterface
    public void pause(){
        // Passes false where play passes true, and always passes 1 as the second argument.
        if (exoPlayer != null) {
            activity.runOnUiThread(() -> {
                try {
                    fe player = exoPlayer;
                    player.R();
                    player.O(player.A.c(player.y(), false), 1, false);
                } catch (Exception e) {
                }
            });
        }
    }

    @JavascriptInterface
    public void play(){
        if (exoPlayer != null) {
            activity.runOnUiThread(() -> {
                try{
                    fe player = exoPlayer;
                    player.R();
                    int playerCommand = player.A.c(player.y(), true);
                    // Same result as the start in initPlayer: 1 when the command is 1, 2
                    // otherwise.
                    player.O(playerCommand, playerCommand != 1 ? 2 : 1, true);
                }catch (Exception e){
                }
            });
        }
    }

    @JavascriptInterface
    public void seekTo(long position){
        if(exoPlayer != null){
            activity.runOnUiThread(() -> {
                try{
                    // Seeks within the current item index q(), with the position scaled by 1000 as
                    // in initPlayer.
                    exoPlayer.e(exoPlayer.q(), (position*1000), false);
                }catch (Exception e){
                }
            });
        }
    }

    @JavascriptInterface
    public void selectTrack(String type, int index, int group_index) {
        // index -1 with TEXT only rebuilds the current parameters with d(true) and applies them;
        // any existing override is left in place.
        if(index == -1 && type.equals("TEXT")){
            activity.runOnUiThread(() -> {
                try{
                    fe player = exoPlayer;
                    player.R();
                    vb textBuilder = new vb(player.h.c());
                    textBuilder.d(true);
                    player.L(new wb(textBuilder));
                }catch (Exception e){
                }
            });
        }else{
            // A one-element array, so the lambda below can read the group found on the calling
            // thread.
            wA selectedGroup[] = {null};
                int i = 0;
                jj groupIterator = tracksList.e.listIterator(0);
                while(groupIterator.hasNext()){
                    wA group = (wA) groupIterator.next();
                    // group_index counts groups in tracksList order, so it must come from a
                    // detectTracks list built from the same track change. If it is out of range,
                    // nothing is applied.
                    if(i == group_index){
                        selectedGroup[0] = group;
                        break;
                    }
                    i++;
                }
                if(selectedGroup[0] != null){
                    activity.runOnUiThread(() -> {
                        try{
                            if(type.equals("TEXT")){
                                fe player = exoPlayer;
                                player.R();
                                vb textBuilder = new vb(player.h.c());
                                // For TEXT, d(false) is applied first, and the override below
                                // starts from parameters read after that apply.
                                textBuilder.d(false);
                                player.L(new wb(textBuilder));
                            }
                            fe player = exoPlayer;
                            player.R();
                            vb parametersBuilder = new vb(player.h.c());
                            // index is the track position within the group, the same value that
                            // detectTracks reports as track_index.
                            rA override = new rA(selectedGroup[0].f, mj.m(index));
                            final int rendererType = override.e.g;
                            // Removes every existing override whose type code g matches the new
                            // one, so at most one override per type remains after the put.
                            Iterator iterator = parametersBuilder.y.values().iterator();
                            while (iterator.hasNext()) {
                                rA existingOverride = (rA) iterator.next();
                                if (existingOverride.e.g == rendererType) {
                                    iterator.remove();
                                }
                            }
                            parametersBuilder.y.put(override.e, override);
                            player.L(new wb(parametersBuilder));
                        }catch (Exception e){
                        }
                    });
                }
            }
    }

    public void sendResolution(){
        // Waits 100 ms and then reads the player's current groups, not tracksList, so it reflects
        // the tracks the player holds by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    activity.runOnUiThread(() -> {
                        jj iterator = exoPlayer.u().e.listIterator(0);
                        while (iterator.hasNext()) {
                            lA trackGroup = ((wA) iterator.next()).f;
                            // Sends one message per type 2 group (VIDEO in detectTracks), built
                            // from the first format's u and v, the fields that detectTracks
                            // reports as width and height.
                            if(trackGroup.g == 2){
                                new WebEngine(activity).sendResolution(
                                        trackGroup.h[0].u + "x" + trackGroup.h[0].v
                                );
                            }
                        }
                    });
                }
            }
        }, 100);
    }

    @JavascriptInterface
    public void setAspectRatio(String zoomType){
        // Only the view is changed, but nothing happens without a player. Unknown strings are
        // ignored. The strings map to modes: zoom 4, original 0, fixed_width 1, fixed_height 2,
        // fill 3.
        if(exoPlayer != null){
            if(zoomType.equals("zoom")){
                activity.runOnUiThread(() -> {
                    try{
                        exoPlayerView.setResizeMode(4);
                    }catch (Exception e){
                    }
                });
            }
            if(zoomType.equals("original")){
                activity.runOnUiThread(() -> {
                    try{
                        exoPlayerView.setResizeMode(0);
                    }catch (Exception e){
                    }
                });
            }
            if(zoomType.equals("fixed_width")){
                activity.runOnUiThread(() -> {
                    try{
                        exoPlayerView.setResizeMode(1);
                    }catch (Exception e){
                    }
                });
            }
            if(zoomType.equals("fixed_height")){
                activity.runOnUiThread(() -> {
                    try{
                        exoPlayerView.setResizeMode(2);
                    }catch (Exception e){
                    }
                });
            }
            if(zoomType.equals("fill")){
                activity.runOnUiThread(() -> {
                    try{
                        exoPlayerView.setResizeMode(3);
                    }catch (Exception e){
                    }
                });
            }
        }
    }


    @JavascriptInterface
    public void setPlayerFullScreen(){
        activity.runOnUiThread(() -> {
            try {
                // New layout params replace any earlier ones, so margins set by setViewPositions
                // are dropped.
                exoPlayerView.setLayoutParams(
                        new FrameLayout.LayoutParams(new Device(activity).getScreenWidth(),
                                new Device(activity).getScreenHeight()
                        )
                );
            }catch (Exception e){
            }
        });
    }

    @JavascriptInterface
    public void setRepeatMode(String mode){
        // Runs on the calling thread, not the UI thread. Other strings leave the mode unchanged,
        // and a null player throws inside the try and is ignored.
        try{
            if(mode.equals("one")){
                exoPlayer.K(1);
            }
            if(mode.equals("off")){
                exoPlayer.K(0);
            }
            if(mode.equals("all")){
                exoPlayer.K(2);
            }
        }catch (Exception e){
        }
    }

    @JavascriptInterface
    public void setSpeed(long speed){
        // With a long argument, only 1 and 2 pass. For example, 0 fails because 0 < 0.1 holds, and
        // 3 fails the upper bound.
        if(speed <= 2 && !(speed < 0.1)){
            activity.runOnUiThread(() -> {
                try{
                    Pq parameters = new Pq(speed);
                    fe player = exoPlayer;
                    player.R();
                    // Nothing is sent when the requested parameters already equal the current
                    // ones.
                    if (!player.g0.n.equals(parameters)) {
                        Oq playbackInfo = player.g0.f(parameters);
                        player.G++;
                        player.k.l.a(4, parameters).b();
                        player.P(playbackInfo, 0, 1, false, 5, -9223372036854775807L, -1, false);
                    }
                }catch (Exception e){
                }
            });

        }
    }

    @JavascriptInterface
    public void setViewPositions(int width, int height, int xPos, int yPos){
        activity.runOnUiThread(() -> {
            try{
                // Sizes and margins are in pixels, measured from the parent's top left corner.
                FrameLayout.LayoutParams playerViewParams = new FrameLayout.LayoutParams(width, height);
                playerViewParams.leftMargin = xPos;
                playerViewParams.topMargin = yPos;
                exoPlayerView.setLayoutParams(
                        playerViewParams
                );
            }catch (Exception e){
            }
        });
    }

    @JavascriptInterface
    public void setVolume(float v){
        activity.runOnUiThread(() -> {
            try{
                fe player = exoPlayer;
                player.R();
                // Bounded to between 0.0 and 1.0. An unchanged value skips the update and the
                // listener event.
                float clampedVolume = AB.h(v, 0.0f, 1.0f);
                if (player.Z != clampedVolume) {
                    player.Z = clampedVolume;
                    player.I(1, 2, player.A.e * clampedVolume);
                    player.l.e(22, new Vd(clampedVolume));
                }
            }catch (Exception e){
            }
        });
    }


    /**
     * Called each second on the UI thread. State and playing are refreshed on every tick, so a
     * pause shows at the next one. The other cached values are refreshed only when both checks on
     * the player and the check below pass; otherwise the previous values stay.
     */
    public void updatePlayerData(){

        if(exoPlayer != null){
            fe player = exoPlayer;
            state = player.y();
            isVideoPlaying = player.x();
            // Position, duration and volume are refreshed only in state 3 while playing, so while
            // paused or buffering getPosition keeps the last value.
            if(player.y() == 3 && player.x()){
                player.R();
                if(player.g0.m == 0){
                    playerDuration = exoPlayer.w()/1000;
                    playerPosition = exoPlayer.r()/1000;
                    volume = player.Z;

                    // send player position to web engine
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The web side is told only that new values exist; it is expected to
                            // read them through the getters.
                            try{
                                new WebEngine(activity).androidPlayerTimeUpdate();
                            }catch (Exception e){
                                System.out.println(e);
                            }
                        }
                    });
                }
            }
        }
    }


    private void timeUpdater(){
        // Cancelling the old timer first keeps a single one-second tick running after repeated
        // initPlayer calls.
        if(timer != null){
            timer.cancel();
            task = null;
        }
        timer = new Timer();
        task = new PlayerTimerTask();
        // A delay of 0 makes the first tick run at once; after that it runs every 1000 ms at a
        // fixed rate.
        timer.scheduleAtFixedRate(task, 0, 1000);
    }
}
