/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.norvedex.core.model;

import java.util.*;

public class CallOutParameter {
}
