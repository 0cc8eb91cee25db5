/*
 * Forwards the outcome of loading a playlist item's data to the activity. A successful load
 * updates the track info for the item given at construction. A connection or bad-page error
 * records the failing URL in the activity.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class PlaybackListener implements LoadListener
{
    final Audio117213 audio;
    final AudioItem item;
    PlaybackListener(Audio117213 audio117213, AudioItem audioItem)
    {
        audio = audio117213;
        item = audioItem;
    }

    public final void onLoaded(LoadResult loadResult)
    {
        // The item comes from the constructor, not from the result, so the update applies to the
        // item this listener was created for.
        audio.updateTrackInfo(item, loadResult);
    }

    public final void onError(String url, int errorCode)
    {
        // Only these two codes record the URL in failedStatsUri; every other code is ignored.
        switch (errorCode)
        {
        default:
            return;

        case MetadataLoadTask.ERROR_CONNECTION:
        case MetadataLoadTask.ERROR_BAD_PAGE:
            audio.failedStatsUri = url;
            break;
        }
    }
}
