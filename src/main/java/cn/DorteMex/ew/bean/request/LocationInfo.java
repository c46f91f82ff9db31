/*
 * Declares an empty serializable bean with no fields or methods.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

public class LocationInfo implements Serializable {
}
