/*
 * Immutable message that pairs a source string at tag 1 with a list of LogDropEvent entries at tag
 * 2. It is built through LogBatchBuilder, where the source starts empty and the list starts empty.
 */
package app.wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogBatch {
  private static final LogBatch DEFAULT_INSTANCE = newBuilder().build();
  private final String source;
  private final List<LogDropEvent> events;

  LogBatch(String source, List<LogDropEvent> events) {
    this.source = source;
    this.events = events;
  }

  public static LogBatchBuilder newBuilder() {
    return new LogBatchBuilder();
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 1)
  public String getSource() {
    return this.source;
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 2)
  public List<LogDropEvent> getEvents() {
    return this.events;
  }

  public static final class LogBatchBuilder {
    private String source = "";
    private List<LogDropEvent> events = new ArrayList<>();

    LogBatchBuilder() {
    }

    public LogBatchBuilder setSource(String value) {
      this.source = value;
      return this;
    }

    public LogBatchBuilder setEvents(List<LogDropEvent> value) {
      // Keeps the caller's list itself rather than a copy.
      this.events = value;
      return this;
    }

    public LogBatch build() {
      // The read-only view still reflects later changes to the list passed to setEvents. A null
      // list makes unmodifiableList throw.
      return new LogBatch(source, Collections.unmodifiableList(events));
    }
  }
}
