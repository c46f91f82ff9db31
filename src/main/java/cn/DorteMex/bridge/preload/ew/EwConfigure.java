/*
 * Configuration model holding the public package and the product list. parseFromJson reads them
 * from the "public" and "products" keys, which are the keys parseEwConfigureFormat writes when it
 * reshapes a raw server response.
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.JsonUtil;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 由服务器返回一个ewConfigre ，包含公共包和产品列表，存储每个产品的属性
 */
public class EwConfigure implements ListItem {

	private EwProduct pubProduct;

	private List<EwProduct> products;

	public EwProduct getPubProduct() {
		return pubProduct;
	}

	public void setPubProduct(EwProduct pubProduct) {
		this.pubProduct = pubProduct;
	}

	public List<EwProduct> getProducts() {
		return products;
	}

	public void setProducts(List<EwProduct> products) {
		this.products = products;
	}

	@Override
	public EwConfigure newObject() {
		return new EwConfigure();
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	@Override
	public void parseFromJson(JsonUtil jsonUtil) {
		setPubProduct(jsonUtil.getT("public", new EwProduct()));
		setProducts(jsonUtil.getList("products", new EwProduct()));
	}

	/**
	 * ew配置信息格式处理
	 */
	public static String parseEwConfigureFormat(String result) {
		try {
			JSONObject root = new JSONObject(result);
			JSONArray dataArrays = root.optJSONArray("data");
			if (dataArrays != null && dataArrays.length() > 0) {
				JSONObject pubObjct = null;
				JSONArray producrsArr = new JSONArray();
				for (int i = 0; i < dataArrays.length(); i++) {
					JSONObject object = dataArrays.getJSONObject(i);
					// Entries with id "public" become the public package, a later one replacing an
					// earlier one; all others keep their order in the products array.
					if ("public".equals(object.optString("id"))) {
						pubObjct = object;
					} else {
						producrsArr.put(object);
					}
				}
				JSONObject ewObject = new JSONObject();
				if(pubObjct!=null){
					ewObject.put("public", pubObjct);
				}
				ewObject.put("products", producrsArr);

				JSONObject reformatJson = new JSONObject();
				// Putting null removes the key in org.json, so with no public entry the result has
				// no "public" key, and "rn" is never present. Example: data
				// [{"id":"public"},{"id":"a"}] gives public {"id":"public"}, products
				// [{"id":"a"}], and ew holding both.
				reformatJson.put("public", pubObjct);
				reformatJson.put("products", producrsArr);
				reformatJson.put("ew", ewObject);
				reformatJson.put("rn", null);

				TrackerUtil.TrackParseEwConfigureFormat(true, "");


				return reformatJson.toString();
			} else {
				TrackerUtil.TrackParseEwConfigureFormat(false, "数据解析dataArray为空");
				// An empty or missing data array, like any parse error, yields an empty string and
				// a failure track event.
				return "";
			}
		} catch (Exception e) {
			TrackerUtil.TrackParseEwConfigureFormat(false, e.getMessage());
			return "";
		}
	}

}
