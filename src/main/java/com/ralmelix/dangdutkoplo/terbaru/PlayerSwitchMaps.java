package com.ralmelix.dangdutkoplo.terbaru;

/**
 * Each table maps an enum ordinal to a fixed case number starting at 1, so switches on it survive
 * reordering. Any ordinal not listed keeps 0.
 */
final class PlayerSwitchMaps
{
      /**
       * Sized by values().length so every ordinal has a slot.
       */
      static final int $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlayOrder[] = new int[PlayMode.values().length];
      static final int $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[];
      static final int $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[];
      static final int $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[];

    static
    {
        // NoSuchFieldError is swallowed so a missing constant leaves its slot at 0 instead of
        // failing class initialization.
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlayOrder[PlayMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlayOrder[PlayMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ralmelix$dangdutkoplo$terbaru$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
