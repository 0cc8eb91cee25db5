/*
 * Maps enum constants to small fixed case numbers, indexed by ordinal, for switches over play
 * mode, playlist status, playback state and repeat mode. A slot left at 0 means that constant has
 * no case. Each assignment sits in its own try block catching NoSuchFieldError. So if a constant
 * is missing from the enum at runtime, that slot stays 0 and class initialization still succeeds.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class PlayerSwitchMaps
{
      /**
       * Sized by values().length, so each array has one slot per constant; SEQUENTIAL maps to 1
       * and SHUFFLE to 2.
       */
      static final int PLAY_MODE[] = new int[PlayMode.values().length];
      static final int PLAYLIST_STATUS[];
      static final int PLAYBACK_STATE[];
      static final int REPEAT_MODE[];

    static
    {
        try
        {
            PLAY_MODE[PlayMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            PLAY_MODE[PlayMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        // The three error statuses map to 1, 2 and 3; every other status stays 0.
        PLAYLIST_STATUS = new int[PlaylistStatus.values().length];
        try
        {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            PLAYLIST_STATUS[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        // Paused maps to 4, so a switch on PLAYBACK_STATE[state.ordinal()] sends Paused to case 4;
        // any state not listed maps to 0.
        PLAYBACK_STATE = new int[PlaybackState.values().length];
        try
        {
            PLAYBACK_STATE[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            PLAYBACK_STATE[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            PLAYBACK_STATE[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            PLAYBACK_STATE[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3 in that order.
        REPEAT_MODE = new int[RepeatMode.values().length];
        try
        {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
