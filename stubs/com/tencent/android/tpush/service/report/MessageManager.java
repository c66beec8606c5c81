package com.tencent.android.tpush.service.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XG push SDK's message report manager, with the two reports ReportTask asks
 * for. There is no push server to send them to, so it records each one ("messages:<ids or all>",
 * "since:<time>") in the order asked; getReports() returns them.
 */
public class MessageManager {

    private final List<String> reports = new ArrayList<>();

    /** Reports the given message ids; null reports all received messages. */
    public synchronized void reportMessages(Context context, List<String> messageIds) {
        reports.add("messages:" + (messageIds == null ? "all" : messageIds));
    }

    /** Reports the messages received since the given time; -1 means since the start. */
    public synchronized void reportSince(Context context, long since) {
        reports.add("since:" + since);
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
