package com.ralmelix.dangdutkoplo.terbaru;

final class PlaybackListener implements LoadListener
{
    final Audio117213 audio;
    final AudioItem item;
    PlaybackListener(Audio117213 Audio117213, AudioItem audioItem)
    {
        audio = Audio117213;
        item = audioItem;
    }

    public final void onLoaded(LoadResult loadResult)
    {
        audio.updateTrackInfo(item, loadResult);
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
            audio.lastHtml = s;
            break;
        }
    }
}
