/*
 * Immutable message that records how many log events were dropped and why. It is built with
 * LogDropEventBuilder, where the count starts at 0 and the reason starts at REASON_UNKNOWN.
 */
package app.wire;

public final class LogDropEvent {
  private static final LogDropEvent DEFAULT_INSTANCE = newBuilder().build();
  private final long droppedCount;
  private final DropReason reason;

  LogDropEvent(long droppedCount, DropReason reason) {
    this.droppedCount = droppedCount;
    this.reason = reason;
  }

  public static LogDropEventBuilder newBuilder() {
    return new LogDropEventBuilder();
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 1)
  public long getDroppedCount() {
    return this.droppedCount;
  }

  /**
   * Tag 3 follows tag 1 directly, and this message uses no tag 2.
   */
  @com.google.firebase.encoders.proto.Protobuf(tag = 3)
  public DropReason getReason() {
    return this.reason;
  }

  /**
   * Each constant carries an explicit code, returned by getNumber(). Reordering constants keeps their
   * codes, but a new constant needs an unused code.
   */
  public enum DropReason implements com.google.firebase.encoders.proto.ProtoEnum {
    REASON_UNKNOWN(0),
    MESSAGE_TOO_OLD(1),
    CACHE_FULL(2),
    PAYLOAD_TOO_BIG(3),
    MAX_RETRIES_REACHED(4),
    INVALID_PAYLOD(5),
    SERVER_ERROR(6),
    ;

    private final int code;

    DropReason(int code) {
      this.code = code;
    }

    @Override
    public int getNumber() {
      return code;
    }
  }

  public static final class LogDropEventBuilder {
    private long droppedCount = 0L;
    /**
     * An event built without setReason carries REASON_UNKNOWN, whose number is 0.
     */
    private DropReason reason = DropReason.REASON_UNKNOWN;

    LogDropEventBuilder() {
    }

    public LogDropEventBuilder setDroppedCount(long value) {
      this.droppedCount = value;
      return this;
    }

    public LogDropEventBuilder setReason(DropReason value) {
      this.reason = value;
      return this;
    }

    public LogDropEvent build() {
      return new LogDropEvent(droppedCount, reason);
    }
  }
}
