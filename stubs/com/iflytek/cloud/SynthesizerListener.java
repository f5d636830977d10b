/*
 * Stand-in for the iFlytek speech SDK's SynthesizerListener. The app passes null for it, so the
 * stand-in declares no method.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {
}
