/*
 * Callback contract through which a single string result is confirmed.
 */
package cn.DorteMex.bridge.jsbridge.common;

public interface IPromptResult {
    void confirm(String result);
}
