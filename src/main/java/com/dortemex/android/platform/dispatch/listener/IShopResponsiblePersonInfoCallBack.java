/*
 * Callback that receives a responsible person's name and phone number as two strings.
 */
package com.dortemex.android.platform.dispatch.listener;

public interface IShopResponsiblePersonInfoCallBack {
  public void responsiblePerson(String name,String phone);
}
