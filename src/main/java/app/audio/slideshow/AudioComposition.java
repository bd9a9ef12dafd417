/*
 * Collects up to six audio items for one composition and stores the composition's output sample
 * rate and start offset. Adding an item sets up its buffers and starts its decoding right away, in
 * that order. releaseAll stops every item and replaces the list with an empty one.
 */
package app.audio.slideshow;

import android.util.Log;

import java.util.ArrayList;

public class AudioComposition {
    private String logTag = "CompositionModel";
    private static int instanceCount = 0;
    private ArrayList<AudioItemAsync> items;
    private int startOffsetUs;
    private int sampleRate;

    public AudioComposition() {
        instanceCount++;
        // The counter is static, so the first composition's tag ends in 1, the second's in 2, and
        // so on.
        logTag += Integer.toString(instanceCount);
        items = new ArrayList<AudioItemAsync>();
        startOffsetUs = 0;
    }

    public void addItem(AudioItemAsync i){
        // The check runs before the add, so a seventh call throws and leaves the list unchanged.
        if (items.size()>=6){
            throw new RuntimeException("Maximum audio resource can not be more than 6, including video's audio!");
        }
        Log.d("Honets","yes");
        items.add(i);
        Log.d("Honets","NO");
        // initBuffers must run before prepareForProcessing, because the decoder callbacks that
        // start there write into the ring buffer and staging buffer created here.
        i.initBuffers();
        Log.d("Honets","NO2");
        i.prepareForProcessing();
        Log.d("Honets","NO3");
    }

    public AudioItemAsync getItem(int index){
        // Only the upper bound is checked, so a negative index reaches ArrayList.get, which
        // throws.
        if (index>=items.size()) return null;
        return items.get(index);
    }

    public int getItemCount(){
        return items.size();
    }

    public int getSampleRate(){
        return sampleRate;
    }

    public void releaseAll(){
        for (AudioItemAsync item : items) {
            item.finishProcessing();
        }
        items = new ArrayList<>();
    }
    public void setStartOffsetUs(int offsetUs){
        startOffsetUs = offsetUs;
    }

    public void setSampleRate(int sampleRate){
        this.sampleRate = sampleRate;
    }
}
