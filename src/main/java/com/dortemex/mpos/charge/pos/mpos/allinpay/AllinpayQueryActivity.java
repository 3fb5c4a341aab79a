/*
 * Looks up card-reader transactions. onCreate fills the order, amount, device serial and date
 * fields from the launching intent and from stored preferences. The query button picks the today
 * or the history request, depending on whether the entered date equals today's date string. Rows
 * are JSON objects held in jList, which the inner ResultAdapter renders. The queryHistory flag set
 * in onClick tells both the adapter and the item-click handler which keys to read: history rows
 * use snake_case keys such as trans_date, today rows camelCase keys such as transDate. Tapping a
 * row copies a summary to the clipboard, and a successful today row whose orderNo equals the
 * requested one is returned to the caller with RESULT_OK.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.lidroid.xutils.http.RequestParams;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.AllinpayToday;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * orderNo, money, deviceId and merchantNo are fields rewritten by onClick and then read by the
 * request builders. Those builders therefore see whatever the latest onClick or onCreate left in
 * them.
 */
public class AllinpayQueryActivity extends BasePayActivity implements View.OnClickListener {

	private ClipboardManager cmb;
	/**
	 * Rows backing the list. getCount returns its size, and each tap rebuilds ja from it, so its
	 * order must match the order of the rows on screen.
	 */
	private ArrayList<JSONObject> jList;
	private int confirmResultCode;
	/**
	 * Holds the stored default device until onCreate strips the "M35-" prefix. After that it is
	 * the bare serial that getView compares against each row's devicecd.
	 */
	private String deviceId = "";
	private String orderNo = "";
	private String money = "";
	private StringBuilder sb;
	private Intent intent;
	private ResultAdapter resultAdapter;
	private ListView listView;
	private TextView tv_result;

	private int totalpage;
	private int pageIndex;
	private ClearEditText et_orderNo;
	private ClearEditText et_money;
	private TextView tv_query;
	private ClearEditText et_time;
	private int time;
	private boolean isOnFocus;
	/**
	 * Set by onClick before a request: true when the entered date differs from today's. It
	 * switches the keys read by the adapter and the click handler, so it must be set before rows
	 * for that query are shown.
	 */
	public boolean queryHistory;
	/**
	 * Must be non-null before doShopOrderInstall or doBatchPayConfirm runs, because both call its
	 * getters without a check.
	 */
	AllinpayToday allinpayResult;
	ArrayList<AllinpayToday> tlist;
	private String merchantNo;
	private String terminalNo;
	private String allinpay_cookie;
	private boolean loginSuccess;
	/**
	 * Snapshot of jList taken on every tap; only the click handler reads it.
	 */
	private JSONArray ja;
	private AIPDeviceInfo deviceInfo;
	private String payLogtag;
	private ClearEditText et_deviceId;
	private int trytime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_activity_swipe_allinpay_query);
		initTitle("通联交易结果查询", null);
		pageIndex = 1;
		jList = new ArrayList<JSONObject>();
		listView = (ListView) findViewById(R.id.listView);
		tv_result = (TextView) findViewById(R.id.tv_result);
		et_orderNo = (ClearEditText) findViewById(R.id.et_orderNo);
		et_money = (ClearEditText) findViewById(R.id.et_money);
		et_deviceId = (ClearEditText) findViewById(R.id.et_deviceName);
		et_time = (ClearEditText) findViewById(R.id.et_time);
		tv_query = (TextView) findViewById(R.id.tv_query);
		// The order number from the intent is kept in the field as well, because the click handler
		// compares each row's orderNo with it to decide whether to return a result.
		if (getIntent().hasExtra("orderNo")) {
			orderNo = getIntent().getStringExtra("orderNo");
			et_orderNo.setText(orderNo);
		}
		if (getIntent().hasExtra("money")) {
			money = getIntent().getStringExtra("money");
			if (money != null) {
				// Strips the currency sign, so an extra of "¥12.50" is shown in the money field as
				// "12.50".
				if (money.contains("¥")) {
					money = money.replace("¥", "");
				}
			}
			et_money.setText(money);
		}

		// Any exception during this setup is printed and swallowed, so a failure part-way leaves
		// the later steps, such as registering the listeners, undone.
		try {
			// 复制到剪切板
			cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			merchantNo = PreferenceUtil.getInstance().getString("allinpay_merchantNo", "");
			deviceId = PreferenceUtil.getInstance().getString("default_device", "");
			if (merchantNo.length() == 0) {
				// no stored merchant number: pick it from the device serial
				if (deviceId.startsWith("M35-8") || deviceId.startsWith("M35-507") || deviceId.equals("M35-03370307") || deviceId.equals("M35-79649991")
						|| deviceId.equals("M35-79649988")) {
					merchantNo = "821310175340002";
				} else {
					merchantNo = "821310175340000";
				}
			}
			// The prefix is removed only after the merchant choice, because the checks above match
			// on the full "M35-" serial. onClick repeats the same rules on the bare 8-character
			// form.
			deviceId = deviceId.replace("M35-", "");
			et_deviceId.setText(deviceId);
			tv_query.setOnClickListener(this);
			// Defaults the date to today, so a query with the date left unchanged takes the today
			// path in onClick.
			et_time.setText(WLDateUtil.getToadayDate());
			tlist = new ArrayList<AllinpayToday>();
			resultAdapter = new ResultAdapter();
			listView.setAdapter(resultAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// Clicks read ja, rebuilt from jList on each tap so it matches the rows shown.
					// A tap is ignored unless ja holds an entry at that position.
					ja = new JSONArray(jList);
					if (ja.length() <= position) {
						return;
					}
					sb = new StringBuilder();
					// History rows react only when they have a non-empty qgdurl. Their summary
					// uses the snake_case keys trans_date, trans_time and sys_ser.
					if (queryHistory) {
						try {
							String qgdurl = ja.getJSONObject(position).optString("qgdurl");
							// optString yields an empty string for a missing key, so a history row
							// without qgdurl ends the tap with no toast.
							if (qgdurl == null || qgdurl.length() <= 0) {
								return;
							}
							if (ja.getJSONObject(position).optString("orderNo").length() > 0) {
								sb.append("订单号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
							}
							sb.append("交易时间：" + ja.getJSONObject(position).optString("trans_date") + " " + ja.getJSONObject(position).optString("trans_time"));
							sb.append("\r\n扣款成功，交易参考号：" + ja.getJSONObject(position).optString("sys_ser"));
							sb.append("\r\n电子签购单：" + qgdurl);
							cmb.setText(sb.toString());
							showToast("电子签购单地址已复制到剪切板");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							String qgdurl = ja.getJSONObject(position).optString("qgdurl");
							// Today rows: retcode "00" marks a completed charge. A transType
							// containing "已冲正" instead clears the clipboard and asks the user to
							// charge again.
							if ("00".equals(ja.getJSONObject(position).optString("retcode"))) {
								if (ja.getJSONObject(position).optString("transType").contains("已冲正")) {
									cmb.setText("");
									showToast("请重新收款");
								} else {
									if (ja.getJSONObject(position).optString("orderNo").length() > 0) {
										sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
									}
									sb.append("交易结果：扣款成功");
									sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
									sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
									sb.append("\r\n交易参考号：" + ja.getJSONObject(position).optString("sysTraceNum"));
									sb.append("\r\n电子签购单：" + qgdurl);
									cmb.setText(sb.toString());
									// This local orderNo shadows the field, hence the qualified
									// AllinpayQueryActivity.this.orderNo in the check below.
									String orderNo = ja.getJSONObject(position).optString("orderNo");
									// the clicked transaction belongs to the requested order: return it to the caller
									if (!(AllinpayQueryActivity.this.orderNo == null || AllinpayQueryActivity.this.orderNo.length() <= 0 || orderNo == null
											|| orderNo.length() <= 0 || !AllinpayQueryActivity.this.orderNo.equals(orderNo))) {
										// The negated condition holds only when the requested and
										// row order numbers are both non-empty and equal. For
										// example, a request of "A1" and a row of "A1" returns the
										// row, while an empty request never returns one.
										showToast(AllinpayQueryActivity.this.orderNo + "收款成功");
										// This local intent shadows the field of the same name.
										// Its extras carry the row's merchant, terminal, device,
										// reference, amount, date and card fields back to the
										// caller.
										Intent intent = new Intent();
										intent.putExtra("merchantNo", ja.getJSONObject(position).optString("mchtCd"));
										intent.putExtra("termCd", ja.getJSONObject(position).optString("termCd"));
										intent.putExtra("devicecd", ja.getJSONObject(position).optString("devicecd"));
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("qgdurl", qgdurl);
										intent.putExtra("sysTraceNum", ja.getJSONObject(position).optString("sysTraceNum"));
										intent.putExtra("money", ja.getJSONObject(position).optString("amount"));
										intent.putExtra("transNo", ja.getJSONObject(position).optString("transNo"));
										intent.putExtra("transDate", ja.getJSONObject(position).optString("transDate"));
										intent.putExtra("transTime", ja.getJSONObject(position).optString("transTime"));
										intent.putExtra("pan", ja.getJSONObject(position).optString("pan"));
										setResult(RESULT_OK, intent);
										finish();
										return;
									}
									// Reached when the order numbers differ or either one is
									// empty: the summary stays on the clipboard and the screen
									// stays open.
									showToast("电子签购单地址已复制到剪切板");
								}
							} else {
								// Failed today rows take their result text from retdes and leave
								// out the reference number and slip address.
								if (ja.getJSONObject(position).optString("orderNo") != null && ja.getJSONObject(position).optString("orderNo").length() > 0) {
									sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
								}
								sb.append("交易结果：" + ja.getJSONObject(position).optString("retdes"));
								sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
								sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
								cmb.setText(sb.toString());
								showToast("提示信息已复制到剪切板");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left-pads with zeros to at least six characters: "42" becomes "000042", "1234567" is
	 * returned unchanged, and null gives an empty string.
	 */
	private String make6invoice(String invoice) {
		if (invoice != null) {
			if (invoice.length() < 6) {
				int len = 6 - invoice.length();
				for (int i = 0; i < len; i++) {
					invoice = "0" + invoice;
				}
				return invoice;
			} else {
				return invoice;
			}
		} else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_query) {
			if (NetworkUtil.checkNet(AllinpayQueryActivity.this)) {
				// A shop whose ID equals "7597" is refused before any state is cleared.
				if (Constant.ShopID.equals("7597")) {
					showToast("该账号没有绑定MPOS，不能使用此功能");
					return;
				}
				// Rows are cleared and the adapter notified first, so old results disappear even
				// if the validation below stops the query.
				jList.clear();
				resultAdapter.notifyDataSetChanged();
				terminalNo = "";
				// An 8-character device field re-picks the merchant with the same rules as
				// onCreate, minus the "M35-" prefix. Any other length keeps the current merchant.
				if (et_deviceId.getText().toString().length() == 8) {
					deviceId = et_deviceId.getText().toString();
					if (deviceId.startsWith("8") || deviceId.startsWith("507") || deviceId.equals("03370307") || deviceId.equals("79649991")
							|| deviceId.equals("79649988")) {
						merchantNo = "821310175340002";
					} else {
						merchantNo = "821310175340000";
					}
				}
				// The field is reset to the stored orderNo before being read back. The order
				// number used is therefore the one received from the intent, not text typed into
				// the field.
				et_orderNo.setText(orderNo);
				if (et_orderNo.getText().toString().length() > 0) {
					orderNo = et_orderNo.getText().toString();
				} else {
					orderNo = "";
				}
				if (et_money.getText().toString().length() > 0) {
					money = et_money.getText().toString();
				} else {
					money = "";
				}
				if (et_deviceId.getText().toString().length() > 0) {
					deviceId = et_deviceId.getText().toString();
				} else {
					deviceId = "";
				}
				// Only the length is checked: any 8-character text passes, and anything else stops
				// with a toast.
				if (et_time.getText().toString().length() != 8) {
					showToast("你输入的日期格式不对");
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				// A date equal to today's string selects the today request. Any other 8-character
				// date selects history and sets queryHistory, which changes how rows render and
				// respond to taps.
				if (et_time.getText().toString().equals(WLDateUtil.getToadayDate())) {
					queryHistory = false;
					try {
						params.put("type", "今日查询");
					} catch (Exception e) {
						e.printStackTrace();
					}
					doAllinPayTodayQuery();
				} else {
					queryHistory = true;
					try {
						params.put("type", "历史查询");
					} catch (Exception e) {
						e.printStackTrace();
					}
					doAllinPayHistoryQuery();
				}
			} else {
				showToast("请检查网络");
			}
		}
	}

	/**
	 * Builds the query parameters for recording the order's card payment from the shared fields
	 * and allinpayResult. An empty orderNo stops with a toast before allinpayResult is read. The
	 * same slip address goes into both the big and the small picture parameter.
	 */
	public void doShopOrderInstall() {
		if (orderNo == null || orderNo.length() <= 0) {
			showToast("订单号错误");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", Constant.ShopID);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("merchantNo", merchantNo);
		params.addQueryStringParameter("terminalNo", terminalNo);
		params.addQueryStringParameter("deviceName", deviceId);
		params.addQueryStringParameter("tranRefNum", allinpayResult.getTranRefNum());
		params.addQueryStringParameter("sumPaid", money);
		params.addQueryStringParameter("tranPicUrlBig", allinpayResult.getQgd());
		params.addQueryStringParameter("tranPicUrlSmall", allinpayResult.getQgd());
		params.addQueryStringParameter("payMothed", "刷卡");
	}

	/**
	 * Same check as doShopOrderInstall, but the order number goes under ShopPayOffID and the
	 * reference number under TranNum, with capitalised keys.
	 */
	public void doBatchPayConfirm() {
		if (orderNo == null || orderNo.length() <= 0) {
			showToast("订单号错误");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", Constant.ShopID);
		params.addQueryStringParameter("ShopPayOffID", orderNo);
		params.addQueryStringParameter("TranNum", allinpayResult.getTranRefNum());
		params.addQueryStringParameter("merchantNo", merchantNo);
		params.addQueryStringParameter("terminalNo", terminalNo);
		params.addQueryStringParameter("deviceName", deviceId);
		params.addQueryStringParameter("TranMoney", money);
		params.addQueryStringParameter("TranPicUrlBig", allinpayResult.getQgd());
		params.addQueryStringParameter("TranPicUrlSmall", allinpayResult.getQgd());
	}

	/**
	 * Strips "M35-" and "¥" again, so a value typed with them is sent bare: "M35-12345678" becomes
	 * "12345678".
	 */
	public void doAllinPayTodayQuery() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", Constant.ShopID);
		params.addQueryStringParameter("merchantNo", merchantNo);
		params.addQueryStringParameter("deviceName", deviceId.replace("M35-", ""));
		params.addQueryStringParameter("money", money.replace("¥", ""));
	}

	/**
	 * Unlike the today query, sends the device and amount exactly as entered, plus the date
	 * field's text, so a device typed with its "M35-" prefix keeps it.
	 */
	public void doAllinPayHistoryQuery() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", Constant.ShopID);
		params.addQueryStringParameter("merchantNo", merchantNo);
		params.addQueryStringParameter("deviceName", deviceId);
		params.addQueryStringParameter("money", money);
		params.addQueryStringParameter("date", et_time.getText().toString());
	}

	/**
	 * Back is consumed and closes the screen without setting a result. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Renders each jList object as one text block. The text and the row color depend on
	 * queryHistory and on each row's retcode and transType.
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (jList != null) {
				return jList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position throws inside the try, is printed, and yields null.
			try {
				if (jList != null) {
					return jList.get(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Recycled row views are reused through the ViewHolder stored as the view's tag; a row
			// is inflated only when no convertView is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(AllinpayQueryActivity.this).inflate(R.layout.sdk_item_tonglian_result, null);
				holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if (queryHistory) {
				try {
					// History rows read snake_case keys, including a lowercase orderno, and each
					// one that renders gets the translucent green background (alpha 0x99).
					holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderno") + "\r\n交易时间：" + jList.get(position).optString("trans_date")
							+ " " + jList.get(position).optString("trans_time") + "\r\n金    额：" + jList.get(position).optString("trans_amt") + "\r\n序 列 号："
							+ jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("term_id") + "\r\n扣款卡号："
							+ jList.get(position).optString("bank_name") + jList.get(position).optString("pan") + "\r\n参 考 号："
							+ jList.get(position).optString("sys_ser") + "\r\n签 购 单：" + jList.get(position).optString("qgdurl"));
					view.setBackgroundColor(Color.parseColor("#9911DD11"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Today rows with retcode "00" are green, or red with a fixed result label
					// when transType contains "已冲正".
					if ("00".equals(jList.get(position).optString("retcode"))) {
						if (jList.get(position).optString("transType").contains("已冲正")) {
							view.setBackgroundColor(Color.parseColor("#99FF0000"));
							holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间：" + jList.get(position).optString("transDate")
									+ " " + jList.get(position).optString("transTime") + "\r\n金    额：" + jList.get(position).optString("amount") + "\r\n序 列 号："
									+ jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("termCd") + "\r\n交易结果："
									+ "扣款已退回");
						} else {
							view.setBackgroundColor(Color.parseColor("#9911DD11"));
							holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间：" + jList.get(position).optString("transDate")
									+ " " + jList.get(position).optString("transTime") + "\r\n金    额：" + jList.get(position).optString("amount") + "\r\n序 列 号："
									+ jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("termCd") + "\r\n交易结果："
									+ jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes") + "\r\n参 考 号："
									+ jList.get(position).optString("sysTraceNum") + "\r\n签 购 单：" + jList.get(position).optString("qgdurl"));
						}
					} else {
						holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间：" + jList.get(position).optString("transDate")
								+ " " + jList.get(position).optString("transTime") + "\r\n金    额：" + jList.get(position).optString("amount") + "\r\n序 列 号："
								+ jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("termCd") + "\r\n交易结果："
								+ jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes"));

						// Failed rows are colored by device: blue when devicecd matches the
						// queried deviceId, red when it belongs to another device.
						if (deviceId.equals(jList.get(position).optString("devicecd"))) {
							if ("00".equals(jList.get(position).optString("retcode"))) {
								view.setBackgroundColor(Color.parseColor("#9911DD11"));
							} else {
								view.setBackgroundColor(Color.parseColor("#990000FF"));
							}
						} else {
							view.setBackgroundColor(Color.parseColor("#99FF0000"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		/**
		 * Caches the row's single TextView, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView tv_info;
		}
	}

}
