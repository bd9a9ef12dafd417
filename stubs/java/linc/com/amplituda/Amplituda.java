// Stand-in for the unserved Amplituda library (linc.com.amplituda): decodes an MP3 file with the
// served javazoom JLayer decoder and gives one amplitude per MP3 frame (mean absolute sample,
// 0..100).
package linc.com.amplituda;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;
import linc.com.amplituda.exceptions.AmplitudaException;

public class Amplituda {

    public Amplituda(Context context) {
    }

    public AmplitudaProcessingOutput<String> processAudio(String path) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return new AmplitudaProcessingOutput<>(new AmplitudaResult<>(path, decode(in)), null);
        } catch (Exception e) {
            return new AmplitudaProcessingOutput<>(null, new AmplitudaException("Cannot decode " + path, e));
        }
    }

    static List<Integer> decode(InputStream in) throws Exception {
        // Only MP3 input decodes in this stub, through JLayer, unlike the real Amplituda library,
        // which decodes many audio formats through FFmpeg; other files end in the error output.
        Bitstream bitstream = new Bitstream(in);
        Decoder decoder = new Decoder();
        List<Integer> amplitudes = new ArrayList<>();
        try {
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] samples = buffer.getBuffer();
                int length = buffer.getBufferLength();
                long sum = 0;
                for (int i = 0; i < length; i++) sum += Math.abs(samples[i]);
                amplitudes.add(length == 0 ? 0 : (int) (sum * 100 / ((long) length * 32768)));
                bitstream.closeFrame();
            }
        } finally {
            bitstream.close();
        }
        if (amplitudes.isEmpty()) throw new AmplitudaException("No MP3 frames", null);
        return amplitudes;
    }
}
