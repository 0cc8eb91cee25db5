/*
 * Holds the same mappings as SwitchMaps, with identical values. PlayMode, PlaylistStatus,
 * PlaybackState and RepeatMode ordinals map to case numbers starting at 1, and any slot not
 * assigned stays 0. The arrays are filled once when the class initialises and are shared, mutable
 * static state.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class SwitchMapsAlt {
    static final int[] PLAY_MODE = new int[PlayMode.values().length];
    static final int[] PLAYLIST_STATUS;
    static final int[] PLAYBACK_STATE;
    static final int[] REPEAT_MODE;

    static {
        try {
            // NoSuchFieldError is swallowed for each entry separately, so a missing constant skips
            // only its own slot and the rest of the table still fills.
            PLAY_MODE[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAY_MODE[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        // Filled after the PLAY_MODE entries. The final fields may be assigned once only, and
        // only in this block.
        PLAYLIST_STATUS = new int[PlaylistStatus.values().length];
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try {
            PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        REPEAT_MODE = new int[RepeatMode.values().length];
        try {
            // Example: RepeatMode.OFF yields 1 and ALL_TRACKS yields 3. A slot left at 0 belongs
            // to no listed constant.
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
