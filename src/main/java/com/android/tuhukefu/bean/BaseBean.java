package com.android.tuhukefu.bean;

import java.io.Serializable;

/**
 * Base of the chat beans: they travel in Intents and arguments, so they are Serializable.
 */
public class BaseBean implements Serializable {
}
