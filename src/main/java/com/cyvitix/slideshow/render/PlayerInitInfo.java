/*
 * Holds the settings for a slideshow render: image paths, transitions, timing, fades, speed, flags
 * and canvas and video sizes. It travels between components as a Parcelable. Callers fill it
 * through setters; setCanvasSize derives the canvas and output video dimensions from a width and a
 * ratio, and addTransitions turns theme transitions into shader file paths. writeToParcel and the
 * private Parcel constructor must write and read the same fields in the same order. aspectRatio
 * and scaleMode are not in that stream and come back with their defaults.
 */
package com.cyvitix.slideshow.render;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvitix.slideshow.theme.data.Transition;
import com.cyvitix.slideshow.theme.data.TransitionInfo;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerInitInfo implements Parcelable {


    /**
     * Set together by setTiming; duration is 5000 until then.
     */
    private long startTime = 0;
    private long duration = 5000;
    private String audioPath = null;
    private String outputPath = null;
    public List<String> imagePaths;
    ArrayList<TransitionInfo> transitions;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Filled by setCanvasSize or setVideoSizeByRatio; both are 0 until one of them runs.
     */
    public int videoWidth,videoHeight;
    private int transitionType;
    private float itemDuration;
    private boolean enableEffect;
    private boolean enableAudio;
    private boolean enableWatermark;
    /**
     * These defaults come from the field initializers, which run before either constructor body.
     */
    private float fadeInDuration = 2.5f;
    private float fadeOutDuration = 1.5f;
    private float speed;

    /**
     * Not written to the parcel, so a copy made from a Parcel always has the 1:1 default and
     * scaleMode 1.
     */
    private AspectRatio aspectRatio;

    private int scaleMode;

    public PlayerInitInfo(){
        itemDuration = 3.0f;
        transitionType = 0;
        enableEffect = false;
        enableAudio = false;
        enableWatermark = false;
        speed = 1.0f;
        aspectRatio = new AspectRatio("default", 1.0f,1.0f);//1:1
        scaleMode = 1;
        canvasWidth = 480;
        canvasHeight = 480;
        imagePaths = new ArrayList<>();
        transitions = new ArrayList<>();
    }

    /**
     * Sets the same defaults as the public constructor, then overwrites them from the parcel in
     * the exact order writeToParcel uses. A change to either order must be mirrored in the other.
     */
    private PlayerInitInfo(Parcel in) {
        itemDuration = 3.0f;
        transitionType = 0;
        enableEffect = false;
        enableAudio = false;
        enableWatermark = false;
        speed = 1.0f;
        aspectRatio = new AspectRatio("default", 1.0f,1.0f);//1:1
        scaleMode = 1;
        canvasWidth = 480;
        canvasHeight = 480;
        imagePaths = new ArrayList<>();
        transitions = new ArrayList<>();

        startTime = in.readLong();
        duration = in.readLong();
        speed = in.readFloat();
        fadeInDuration = in.readFloat();
        fadeOutDuration = in.readFloat();
        itemDuration = in.readFloat();
        audioPath = in.readString();
        outputPath = in.readString();
        // readStringList fills the fresh list created above, while transitions is replaced by the
        // list readArrayList returns.
        in.readStringList(imagePaths);
        transitions = in.readArrayList(TransitionInfo.class.getClassLoader());
        canvasWidth = in.readInt();
        canvasHeight = in.readInt();
        transitionType = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        // Booleans arrive as ints, with 1 for true, so any other value reads as false.
        enableAudio = in.readInt() == 1;
        enableEffect = in.readInt() == 1;
        enableWatermark = in.readInt() == 1;
    }

    public static final Creator<PlayerInitInfo> CREATOR = new Creator<PlayerInitInfo>() {
        @Override
        public PlayerInitInfo createFromParcel(Parcel in) {
            return new PlayerInitInfo(in);
        }

        @Override
        public PlayerInitInfo[] newArray(int size) {
            return new PlayerInitInfo[size];
        }
    };

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * The given width becomes the shorter side. For portrait ratios it is the width and the height
     * is scaled up; otherwise it is the height and the width is scaled. The scaled side is
     * truncated and then raised to even: for 2:3 and 301, the height is 451.5, cut to 451, then
     * raised to 452. A square ratio takes the else branch and gives width by width.
     */
    public void setVideoSizeByRatio(int width, AspectRatio aspectRatio){
        if(aspectRatio.getRatioY() > aspectRatio.getRatioX()){
            this.videoWidth = width;
            this.videoHeight = (int)(this.videoWidth * (aspectRatio.getRatioY()/aspectRatio.getRatioX()));
            if(this.videoHeight % 2 != 0){
                this.videoHeight = this.videoHeight + 1;
            }
        }
        else {
            this.videoHeight = width;
            this.videoWidth = (int)(this.videoHeight * (aspectRatio.getRatioX()/aspectRatio.getRatioY()));
            if(this.videoWidth % 2 != 0){
                this.videoWidth = this.videoWidth + 1;
            }
        }
    }

    /**
     * A null or empty list gives 0; otherwise, for example, 4 images at the default 3.0 each give
     * 12.0.
     */
    public float getTotalDuration() {
        if(imagePaths == null || imagePaths.size() == 0)
            return 0;

        return imagePaths.size() * itemDuration;
    }

    public void addTransitions(ArrayList<Transition> transitions, String path){

        // Appends to any transitions already held. Each shader file name is joined to the given
        // folder, and an extra image path is joined only when it is not the empty string.
        for(int i=0; i<transitions.size(); i++){
            TransitionInfo ti = new TransitionInfo();
            ti.setGlslFile(path + File.separator + transitions.get(i).getGlslFile());
            if(!"".equals(transitions.get(i).getExtraImagePath())) {
                ti.setExtraImagePath(path + File.separator + transitions.get(i).getExtraImagePath());
            }
            this.transitions.add(ti);
        }
    }

    public ArrayList<TransitionInfo> getTransitions() {
        return transitions;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public float getItemDuration() {
        return itemDuration;
    }

    public float getFadeOutDuration() {
        return fadeOutDuration;
    }

    public float getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInDuration(float fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public long getDuration() {
        return duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isEnableEffect() {
        return enableEffect;
    }

    public boolean isEnableWatermark() {
        return enableWatermark;
    }

    public float getSpeed() {
        return speed;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setTiming(long startTime, long duration){
        this.startTime = startTime;
        this.duration = duration;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }

    public void setEnableWatermark(boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeFloat(speed);
        dest.writeFloat(fadeInDuration);
        dest.writeFloat(fadeOutDuration);
        dest.writeFloat(itemDuration);
        dest.writeString(audioPath);
        dest.writeString(outputPath);
        dest.writeStringList(imagePaths);
        dest.writeList(transitions);
        dest.writeInt(canvasWidth);
        dest.writeInt(canvasHeight);
        dest.writeInt(transitionType);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);

        // Booleans are written as 1 or 0, which the Parcel constructor compares with 1.
        if(enableAudio)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        if(enableEffect)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        if(enableWatermark)
            dest.writeInt(1);
        else
            dest.writeInt(0);

    }

    /**
     * As in setVideoSizeByRatio, width becomes the shorter canvas side, and the other side is
     * truncated and rounded up to even. The video size then copies the canvas, unless the canvas
     * width is below watermarkWidth. In that case the video size is rebuilt from watermarkWidth,
     * so the video can be larger than the canvas.
     */
    public void setCanvasSize(int width, AspectRatio aspectRatio, int watermarkWidth){

        if(aspectRatio.getRatioY()>aspectRatio.getRatioX()) {
            this.canvasWidth = width;

            this.canvasHeight = (int) ((float) this.canvasWidth * (aspectRatio.getRatioY()/aspectRatio.getRatioX()));
            if(canvasHeight % 2 !=0)
                canvasHeight+=1;
        }
        else {
            this.canvasHeight = width;
            this.canvasWidth = (int) ((float) this.canvasHeight * (aspectRatio.getRatioX()/aspectRatio.getRatioY()));
            if(canvasWidth % 2 !=0)
                canvasWidth+=1;

        }

        // Example: width 480 and ratio 1:1 give a 480 by 480 canvas. With watermarkWidth 720 the
        // video becomes 720 by 720; with 360 it stays 480 by 480. For landscape ratios the
        // canvasWidth compared here is the longer side.
        if (this.canvasWidth < watermarkWidth) {
            setVideoSizeByRatio(watermarkWidth, aspectRatio);
        }
        else {
            this.videoHeight = this.canvasHeight;
            this.videoWidth = this.canvasWidth;

        }
    }

    public void setItemDuration(float duration) {
        this.itemDuration = duration;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

}
