// Stand-in for Google datatransport's ClientMetrics builder, also the report: the time window,
// the dropped-event counts per log source, the global metrics and the app namespace.
package reports;

import metrics.DropReason;

import java.util.List;
import java.util.Map;

public final class MetricsBuilder {
    public static final class SourceEntry {
        public final String logSource;
        public final Map<DropReason, Long> dropped;

        public SourceEntry(String logSource, Map<DropReason, Long> dropped) {
            this.logSource = logSource;
            this.dropped = dropped;
        }
    }

    public long[] window;
    public List<SourceEntry> sourceEntries;
    public Object globals;
    public String namespace;
}
