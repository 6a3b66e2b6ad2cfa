/*
 * Contract for a number animation: set an int or float target and a duration, register an end
 * listener, then start.
 */
package com.ixnenor.wallet.newxifu.customview;

public interface IRiseNumber {
    void start();
    void withNumber(int number);
    void withNumber(float number);
    void setDuration(long duration);
    void setOnEndListener(RiseNumberTextView.EndListener callback);
}
