// Stand-in for the unserved Amplituda library: hears a failed decoding.
package linc.com.amplituda;

import linc.com.amplituda.exceptions.AmplitudaException;

public interface AmplitudaErrorListener {
    void onError(AmplitudaException exception);
}
