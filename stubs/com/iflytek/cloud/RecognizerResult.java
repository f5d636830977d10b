/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult: the result text (JSON) as given.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
