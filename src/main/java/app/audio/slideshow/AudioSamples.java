/*
 * Holds one read result; sampleCount counts valid entries, and a size of zero or less leaves
 * samples null.
 */
package app.audio.slideshow;

public class AudioSamples extends SampleBase{
    public int sampleCount;
    public short[] samples;
    public long timestampUs;

    public AudioSamples(int size){
        sampleCount = size;
        timestampUs = 0;
        if(size>0) {
            samples = new short[size];
        }
    }
}
