/*
 * Tags a metadata record as describing an audio or a video stream.
 */
package app.audio.slideshow;

public class MediaMetadata {
    public MetadataType metadataType;


    public MediaMetadata(MetadataType type){
        this.metadataType = type;

    }

    public static enum MetadataType{
        MEDIA_METADATA_TYPE_AUDIO, MEDIA_METADATA_TYPE_VIDEO
    }

}
