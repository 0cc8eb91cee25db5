/*
 * Callback for loading one audio item. A successful load passes the item and the result to
 * Audio117209.showTrackInfo. Error codes -3 and -1 store the failing URL in failedStatsUri, and
 * any other code is ignored.
 */
package com.ralmelix.dangdutkoplo.terbaru;

final class AudioLoadListener implements LoadListener {
    final AudioItem item;
    final Audio117209 audio;

    AudioLoadListener(Audio117209 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onLoaded(LoadResult loadResult) {
        Audio117209.showTrackInfo(this.audio, this.item, loadResult);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -3:
                this.audio.failedStatsUri = url;
                break;
            case -1:
                this.audio.failedStatsUri = url;
                break;
            default:
                break;
        }
    }
}
