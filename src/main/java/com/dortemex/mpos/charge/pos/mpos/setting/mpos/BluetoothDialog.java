/*
 * Dialog that runs a 60-second Bluetooth search through the reader SDK on a background thread. It
 * lists only devices whose names match one of the MposConfig reader patterns and passes the tapped
 * device to a BooltoothChoseListener. SearchComplete(false) shows the searching state. The SDK's
 * completion callback calls SearchComplete(true), which either marks the search done or, with no
 * devices found, shows guidance text. On API 23 and later that empty case also closes the dialog
 * and opens the system app-details settings for a fixed package. Retry starts a new search, and
 * dismiss interrupts the current search thread.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.BluetoothInfoAdapter;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.utils.WLToastUtil;

public class BluetoothDialog extends Dialog {
	BluetoothInfoAdapter badapter;
	private ListView list_device;
	Context context;
	private TextView blue_dialog_title,blue_dialog_state;
	private TextView tv_retry,tv_cancel;
	private Display display;
	private ProgressBar pb_state;
	private LinearLayout ll_dialog,ll_next;
	/**
	 * Holds the latest search thread; bluetoothSearch replaces it, so only the newest one is
	 * interrupted.
	 */
	private Thread bluetoothsearch;

	/**
	 * Set only by the three-argument constructor; with the other constructors a tap closes the
	 * dialog without reporting any device.
	 */
	private BooltoothChoseListener choselistener;

	public static interface BooltoothChoseListener {
		public void onDeviceSelected(AIPDeviceInfo deviceInfo);
	}

	public BluetoothDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	public BluetoothDialog(Context context, int theme,BooltoothChoseListener choselistener) {
		super(context, theme);
		this.context=context;
		this.choselistener = choselistener;
	}

	public BluetoothDialog(Context context) {
		super(context);
		this.context=context;
	}

	/**
	 * false resets the view to the searching state; true checks how many devices the adapter
	 * holds.
	 */
	public void SearchComplete(boolean success){
		if(success){
			if(badapter.getDeviceInfos().size()>0){
				blue_dialog_state.setText("蓝牙设备搜索完成");
				blue_dialog_state.setClickable(false);
				pb_state.setVisibility(View.GONE);
			}else{
				blue_dialog_title.setText("没有检测到刷卡设备");
				// From Android 6.0 (M), Bluetooth discovery needs location access, so the text
				// adds a location-permission hint.
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
					blue_dialog_state.setText("如果您还没有蓝牙刷卡器，请联系片区负责人进行安装。\n如果刷卡器已开机并断开了蓝牙连接，\n请开启定位权限");
				}else {
					blue_dialog_state.setText("如果您还没有蓝牙刷卡器，请联系片区负责人进行安装。");
				}
				ll_next.setVisibility(View.VISIBLE);
				pb_state.setVisibility(View.GONE);
				// If the dialog is still showing, it closes. On M and later it also opens the
				// app-details settings screen so the permission can be granted; below M it only
				// closes.
				if(isShowing()){
					dismiss();
					if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
						WLToastUtil.showInCenter("如果刷卡器已开机并断开了蓝牙连接，\n请开启定位权限",1);
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.parse("package:" + "cn.dortemex.merchant");
						intent.setData(uri);
						context.startActivity(intent);
					}
				}
			}
		}else{
			blue_dialog_title.setText("请选择蓝牙刷卡器");
			blue_dialog_state.setText("蓝牙设备搜索中……");
			pb_state.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 获得窗口管理器
		 */
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		/**
		 * 获取屏幕
		 */
		display = wm.getDefaultDisplay();
		setContentView(R.layout.sdk_dialog_bluetooth_search);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		blue_dialog_title = (TextView) findViewById(R.id.blue_dialog_title);
		pb_state = (ProgressBar)findViewById(R.id.pb_state);
		blue_dialog_state= (TextView) findViewById(R.id.blue_dialog_state);
		tv_retry= (TextView)findViewById(R.id.tv_retry);
		tv_cancel= (TextView)findViewById(R.id.tv_cancel);
		list_device = (ListView)findViewById(R.id.listdevices);
		ll_next =(LinearLayout)findViewById(R.id.ll_next);
		// The retry/cancel row stays hidden until a search ends with nothing found.
		ll_next.setVisibility(View.GONE);
		/**
		 * 设置容器的大小为屏幕宽度的85%
		 */
		ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		blue_dialog_title.setText("请选择蓝牙刷卡器");
		SearchComplete(false);
		badapter = new BluetoothInfoAdapter(context);
		list_device.setAdapter(badapter);
		list_device.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ImageView iv_radio = (ImageView)view.findViewById(R.id.iv_radio);
				iv_radio.setImageResource(R.drawable.radio_btn_on);
				// The thread is interrupted here only when a listener exists, but dismiss below
				// interrupts it in either case.
				if(choselistener!=null){
					choselistener.onDeviceSelected(badapter.getDeviceInfos().get(position));
					bluetoothsearch.interrupt();
				}
				dismiss();
			}
		});
		tv_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_next.setVisibility(View.GONE);
				SearchComplete(false);
				// The adapter is not cleared here, so devices found by an earlier search stay in
				// the list.
				bluetoothSearch();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		bluetoothSearch();
	}

	/**
	 * 退出对话框时搜索界面停止
	 */
	@Override
	public void dismiss(){
		// bluetoothsearch is null only if dismiss runs before onCreate has started a search.
		if(bluetoothsearch!=null){
			try {
				bluetoothsearch.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Skipping super.dismiss when the dialog is not showing lets SearchComplete, an item tap
		// and cancel each call this without a second dismiss.
		if(isShowing()){
			super.dismiss();
		}
	}

	public void bluetoothSearch(){
		bluetoothsearch =  new Thread(){
			public void run(){
				// 60000 is the search duration passed to the SDK, in milliseconds.
				AIPReaderFactoryManager.searchDevice(60000, context, new AIPReaderFactoryManager.DeviceSearchListener() {

					@Override
					public void discoverOneDevice(AIPDeviceInfo info)
					{
						// Unnamed devices are dropped. Named ones are added only if they match a
						// pattern, tested in the same order the activity uses when it labels them.
						if(info.getName()!=null) {
							Log.i("bluetoothdialog",info.getName());
							if(MposConfig.pattern_tonglian.matcher(info.getName()).matches()) {
								Log.i("bluetoothdialog","搜索到通联支付  "+info.getName());
								badapter.addDevice(info);
							}else if(MposConfig.pattern_shangying.matcher(info.getName()).matches()) {
								Log.i("bluetoothdialog","搜索到商赢支付  "+info.getName());
								badapter.addDevice(info);
							}else if(MposConfig.pattern_yipos.matcher(info.getName()).matches()||MposConfig.pattern_yipos2.matcher(info.getName()).matches()) {
								Log.i("bluetoothdialog","搜索到银联易POS  "+info.getName());
								badapter.addDevice(info);
							}

						}
					}

					@Override
					public void discoverComplete()
					{
						// The SDK's end-of-search callback; SearchComplete(true) then decides
						// between the done state and the empty-result guidance.
						SearchComplete(true);
					}
				});
			}
		};
		bluetoothsearch.start();
	}

}
