/*
 * Immutable message of two long values, first at tag 1 and second at tag 2. It is built with
 * CountPairBuilder, where both values stay 0 until set.
 */
package app.wire;

public final class CountPair {
  private static final CountPair DEFAULT_INSTANCE = newBuilder().build();
  private final long first;
  private final long second;

  CountPair(long first, long second) {
    this.first = first;
    this.second = second;
  }

  public static CountPairBuilder newBuilder() {
    return new CountPairBuilder();
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 1)
  public long getFirst() {
    return this.first;
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 2)
  public long getSecond() {
    return this.second;
  }

  public static final class CountPairBuilder {
    private long first = 0L;
    private long second = 0L;

    CountPairBuilder() {
    }

    public CountPairBuilder setFirst(long value) {
      this.first = value;
      return this;
    }

    public CountPairBuilder setSecond(long value) {
      this.second = value;
      return this;
    }

    public CountPair build() {
      // build copies the current values, so changing the builder afterwards leaves earlier results
      // unchanged.
      return new CountPair(first, second);
    }
  }
}
