/*
 * Immutable message that holds a start and an end time in milliseconds at tags 1 and 2. It is
 * built with TimeWindowBuilder, and both times default to 0.
 */
package app.wire;

public final class TimeWindow {
  private static final TimeWindow DEFAULT_INSTANCE = newBuilder().build();
  private final long startMillis;
  private final long endMillis;

  TimeWindow(long startMillis, long endMillis) {
    this.startMillis = startMillis;
    this.endMillis = endMillis;
  }

  public static TimeWindowBuilder newBuilder() {
    return new TimeWindowBuilder();
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 1)
  public long getStartMillis() {
    return this.startMillis;
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 2)
  public long getEndMillis() {
    return this.endMillis;
  }

  public static final class TimeWindowBuilder {
    private long startMillis = 0L;
    private long endMillis = 0L;

    TimeWindowBuilder() {
    }

    public TimeWindowBuilder setStartMillis(long value) {
      this.startMillis = value;
      return this;
    }

    public TimeWindowBuilder setEndMillis(long value) {
      this.endMillis = value;
      return this;
    }

    public TimeWindow build() {
      // Values are kept as given, with no ordering check. For example, start 5000 and end 1000
      // builds a window as is.
      return new TimeWindow(startMillis, endMillis);
    }
  }
}
