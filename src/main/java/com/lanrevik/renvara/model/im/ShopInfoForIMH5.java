package com.lanrevik.renvara.model.im;

/** 
* 商家信息 商城h5
* 
*/
public class ShopInfoForIMH5 extends BaseModelForIMH5 {
	
}
