// Stands in for LitePal 1.x's DataSupport (org.litepal.guolindev:core, not served here): the older name of LitePalSupport.
package org.litepal.crud;

public class DataSupport extends LitePalSupport {
}
