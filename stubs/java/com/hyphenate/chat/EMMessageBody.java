/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): a message's body.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
