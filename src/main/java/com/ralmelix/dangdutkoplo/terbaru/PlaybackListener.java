package com.ralmelix.dangdutkoplo.terbaru;

final class PlaybackListener implements LoadListener
{
    final Audio117206 audio;
    final AudioItem item;
    PlaybackListener(Audio117206 Audio117206, AudioItem audioItem)
    {
        audio = Audio117206;
        item = audioItem;
    }

    public final void onLoaded(LoadResult loadResult)
    {
        Audio117206.access$3700(audio, item, loadResult);
    }

    public final void onError(String s, int i)
    {
        String s1 = (new StringBuilder()).append("onError: ").append(i).append(" for: ").append(s).toString();
        // Only codes -1 and -3 record the URL in failedUrl; every other code is ignored.
        switch (i)
        {
        default:
            return;

        case -3: 
        case -1: 
            audio.failedUrl = s;
            break;
        }
    }
}
