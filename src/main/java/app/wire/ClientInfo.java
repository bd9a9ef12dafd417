/*
 * Immutable message that holds one TimeWindow at protobuf tag 1. It is built through
 * ClientInfoBuilder, and the window stays null unless setTimeWindow is called.
 */
package app.wire;

public final class ClientInfo {
  /**
   * Built with no fields set, so its time window is null.
   */
  private static final ClientInfo DEFAULT_INSTANCE = newBuilder().build();
  private final TimeWindow timeWindow;

  ClientInfo(TimeWindow timeWindow) {
    this.timeWindow = timeWindow;
  }

  public static ClientInfoBuilder newBuilder() {
    return new ClientInfoBuilder();
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 1)
  public TimeWindow getTimeWindow() {
    return this.timeWindow;
  }

  public static final class ClientInfoBuilder {
    private TimeWindow timeWindow = null;

    ClientInfoBuilder() {
    }

    public ClientInfoBuilder setTimeWindow(TimeWindow value) {
      this.timeWindow = value;
      return this;
    }

    public ClientInfo build() {
      return new ClientInfo(timeWindow);
    }
  }
}
