package app.slideshow.musicedit;

/**
 * The music tab as the editor sees it: the editor hands on the results of the permission requests
 * that the tab made (200: microphone, 201: audio files).
 */
public interface MusicController {

    void onPermissionGranted();

    void onAudioPermissionGranted();
}
