/*
 * Top-level message that groups counts, a list of LogBatch entries, client info and a session ID
 * under tags 1 to 4. encode() turns the message into bytes through j4.m_2.a. In EventBatchBuilder
 * the nested messages start as null and the session ID starts as an empty string. Log batches are
 * appended one at a time.
 */
package app.wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventBatch {
  private static final EventBatch DEFAULT_INSTANCE = newBuilder().build();
  private final CountPair counts;
  private final List<LogBatch> logRequests;
  private final ClientInfo clientInfo;
  private final String sessionId;

  EventBatch(CountPair counts, List<LogBatch> logRequests, ClientInfo clientInfo, String sessionId) {
    this.counts = counts;
    this.logRequests = logRequests;
    this.clientInfo = clientInfo;
    this.sessionId = sessionId;
  }

  public static EventBatchBuilder newBuilder() {
    return new EventBatchBuilder();
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 1)
  public CountPair getCounts() {
    return this.counts;
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 2)
  public List<LogBatch> getLogRequests() {
    return this.logRequests;
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 3)
  public ClientInfo getClientInfo() {
    return this.clientInfo;
  }

  @com.google.firebase.encoders.proto.Protobuf(tag = 4)
  public String getSessionId() {
    return this.sessionId;
  }

  public static final class EventBatchBuilder {
    private CountPair counts = null;
    private List<LogBatch> logRequests = new ArrayList<>();
    private ClientInfo clientInfo = null;
    private String sessionId = "";

    EventBatchBuilder() {
    }

    public EventBatchBuilder setCounts(CountPair value) {
      this.counts = value;
      return this;
    }

    public EventBatchBuilder addLogRequest(LogBatch value) {
      // Appends without checking for duplicates, so adding the same batch twice stores it twice.
      logRequests.add(value);
      return this;
    }

    public EventBatchBuilder setClientInfo(ClientInfo value) {
      this.clientInfo = value;
      return this;
    }

    public EventBatchBuilder setSessionId(String value) {
      this.sessionId = value;
      return this;
    }

    public EventBatch build() {
      // The batch gets a read-only view of the builder's list, not a copy. Log requests added to
      // the same builder later also appear in batches already built.
      return new EventBatch(counts, Collections.unmodifiableList(logRequests), clientInfo, sessionId);
    }
  }

  public byte[] encode() { return j4.m_2.a(this); }
}
