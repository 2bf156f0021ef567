/*
 * Produces a per-device id string and keeps it in two stores: createDeviceID hashes the IMEI and
 * SIM serial with MD5Utils.creatMD5, and writes the result both to preferences under "device" and
 * to a file named "citycache" in Constants.SDFilePath. getDeviceID reads the preference first,
 * then the file, and calls createDeviceID only when both are empty or missing, so the hash is
 * normally computed once and reused.
 */
package com.liu.mframe.helps;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.liu.mframe.Constants;

/**
 * 获取设备号：由IMEI和SIM卡序列号生成MD5，并缓存
 */
public class DeviceIDHelper {

	/**
	 * Accumulates the text that gets hashed; it is created once per instance in the constructor.
	 */
	StringBuilder deviceId;
	private Context context;

	public DeviceIDHelper(Context context) {
		deviceId = new StringBuilder();
		this.context = context;
	}

	/**
	 * 创建设备id
	 * @return
	 */
	public String createDeviceID() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 取出IMEI
        String imei = tm.getDeviceId();
		if(imei!=null&&!imei.equals("")){
			deviceId.append("imei");
			deviceId.append(imei);
			Log.e("getDeviceId : ", deviceId.toString());
		}else{
			deviceId.append("imei");
		}
		 // 取出SN
        String sn =tm.getSimSerialNumber();
        if(sn!=null&&!sn.equals("")){
			deviceId.append("sn");
			deviceId.append(sn);
			Log.e("getDeviceId : ", deviceId.toString());
		}else{
			deviceId.append("sn");
		}
		// The hashed text is "imei" + IMEI + "sn" + serial, with each marker kept even when its
		// value is missing; with no SIM, for example, it is "imei" followed by the IMEI and then
		// "sn".
		String device = MD5Utils.creatMD5(deviceId.toString());

		// A value already in the file replaces the new hash, so an id that was stored earlier
		// keeps winning; both stores are then rewritten with it.
		if(FileHelper.checkFileExists(Constants.SDFilePath,"citycache")){
			device = FileHelper.getStringFromFile(Constants.SDFilePath,"citycache");
		}
		PreferenceHelper.putString("device",device);
		FileHelper.saveStringToFile(Constants.SDFilePath, "citycache", device);
		Log.e("getDeviceId : ", device);
		return device;

	}


	/**
	 * 获取设备id
	 * @return
     */
	public  String getDeviceID(){
		String deviceid="";
		// The preference is checked before the file, so the file is only read when the preference
		// is empty.
		if(!PreferenceHelper.getString("device","").equals("")){
			deviceid = PreferenceHelper.getString("device","");
		}else if(FileHelper.checkFileExists(Constants.SDFilePath,"citycache")){
			deviceid = FileHelper.getStringFromFile(Constants.SDFilePath,"citycache");
		}else{
			deviceid = createDeviceID();
		}
		return deviceid;
	}


}
