// Stands in for the Hyphenate (Easemob) IM SDK: a message's content.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
