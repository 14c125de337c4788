/*
 * Loads the current list of orders to deliver and parses each into an OrderInfo with nested
 * ClothingInfo items. The constructor posts no parameters and clears the progress dialog flag
 * first. The parsing keys match the other order-list requests, and the callbacks forward results
 * unchanged to the listener.
 */
package com.wd.request;

import android.content.Context;

import com.wd.common.network.RequestBase;
import com.wd.common.network.RequestCallback;
import com.wd.common.utils.Tools;
import com.wd.model.ClothingInfo;
import com.wd.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendListRequest extends RequestBase implements RequestCallback {

	private RequestListener listener;

	public SendListRequest(Context context, RequestListener listener) {
		String url = Tools.getApiAddress() + "/api/sendList/";
		this.listener = listener;
		// Cleared before the POST starts so the flag is already off when the request runs.
		isShowProgressdialog = false;
		onStartTaskPost(context, this, url, null);
	}

	@Override
	public Object parserData(JSONObject jsonObject) throws JSONException {
		// Only the success code yields a list; otherwise parserData returns null.
		if (responseCode == RequestCode_SUCCESS_OPERATION) {
			JSONArray newlistJson = jsonObject.getJSONArray("list");
			List list = new ArrayList<OrderInfo>();
			// Each element is cast to JSONObject and must carry every order key. One missing key
			// throws JSONException and nothing is returned.
			for (int i = 0; i < newlistJson.length(); i++) {
				JSONObject cJson = (JSONObject) newlistJson.opt(i);
				OrderInfo info = new OrderInfo();
				info.setOrderId(cJson.getString("orderId"));
				info.setOrderTime(cJson.getString("orderTime"));
				info.setName(cJson.getString("name"));
				info.setPhonenumber(cJson.getString("phonenumber"));
				info.setNumber(cJson.getString("number"));
				info.setAddress(cJson.getString("address"));
				info.setTime(cJson.getString("time"));
				info.setTotalPrice(cJson.getString("totalPrice"));
				JSONArray clothingListJson = cJson.getJSONArray("detailsList");
				ArrayList<ClothingInfo> clothingList = new ArrayList<ClothingInfo>();
				// Each item must have "name", "num", "price" and "totalPrice", all stored as
				// strings.
				for (int j = 0; j < clothingListJson.length(); j++) {
					JSONObject clothingJson = (JSONObject) clothingListJson
							.opt(j);
					ClothingInfo clothingInfo = new ClothingInfo();
					clothingInfo.setName(clothingJson.getString("name"));
					clothingInfo.setNum(clothingJson.getString("num"));
					clothingInfo.setPrice(clothingJson.getString("price"));
					clothingInfo.setTotalPrice(clothingJson
							.getString("totalPrice"));
					clothingList.add(clothingInfo);
				}
				info.setDataList(clothingList);
				list.add(info);
			}
			// The list is raw and in server order, and the receiver casts it to List<OrderInfo>.
			return list;
		} else {
			return null;
		}
	}

	@Override
	public boolean requestFailed(String errorMsg) {
		listener.failBack(errorMsg);
		return false;
	}

	@Override
	public void requestSuccess(Object object) {
		listener.successBack(object);
	}

	@Override
	public void requestCancel() {

	}

	@Override
	public boolean handleCode(int responseCode, String responseMessage) {
		return false;
	}

	@Override
	public void uploadProgress(long totalSize, long currentSize) {

	}

	@Override
	public void requestParserFinishedOnAysncTask(Object object) {

	}
}
