package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Maps each enum constant's ordinal to a fixed case number, so switches keep working if the
 * constants are reordered.
 */
final class SwitchMapsAlt {
    static final int[] $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$ShuffleMode = new int[PlayMode.values().length];
    static final int[] $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError;
    static final int[] $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState;
    static final int[] $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode;

    static {
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$ShuffleMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$ShuffleMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        // Filled after the ShuffleMode entries. The final fields may be assigned once only, and
        // only in this block.
        $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers 1 to 4 follow the order listed here, not the order in PlaybackState.
        $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Maps OFF, ONE_TRACK and ALL_TRACKS to 1, 2 and 3.
        $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
