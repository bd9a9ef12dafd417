// Stand-in for the unserved Amplituda library: the outcome of processAudio, handed to one of two
// listeners.
package linc.com.amplituda;

import linc.com.amplituda.exceptions.AmplitudaException;

public class AmplitudaProcessingOutput<T> {
    private final AmplitudaResult<T> result;
    private final AmplitudaException error;

    AmplitudaProcessingOutput(AmplitudaResult<T> result, AmplitudaException error) {
        this.result = result;
        this.error = error;
    }

    public void get(AmplitudaSuccessListener<T> successListener, AmplitudaErrorListener errorListener) {
        if (result != null) successListener.onSuccess(result);
        else errorListener.onError(error);
    }
}
