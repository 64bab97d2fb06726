package com.melvelia.qgtp.client.android.net;

/**
 * Stand-in for the correction-service SDK's request callback (outside code, not served): receives
 * the parsed body of an answer, or the failure.
 */
public interface FeedbackCallback<T> {

    void feedbackBody(T body);

    void failed(Exception e);
}
