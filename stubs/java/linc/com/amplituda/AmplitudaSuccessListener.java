// Stand-in for the unserved Amplituda library: hears a decoded result.
package linc.com.amplituda;

public interface AmplitudaSuccessListener<T> {
    void onSuccess(AmplitudaResult<T> result);
}
