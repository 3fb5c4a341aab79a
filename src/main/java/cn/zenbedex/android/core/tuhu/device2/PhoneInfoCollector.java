package cn.zenbedex.android.core.tuhu.device2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.core.tuhu.config.FeatureFlags;
import cn.zenbedex.android.core.tuhu.device.PermissionUtil;
import cn.zenbedex.android.core.tuhu.device3.EntryCollector;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneInfoCollector {

    static final String[] keyNames = { decodeString("", 69), decodeString("", 104),
            decodeString("", 66), decodeString("", 107), decodeString("", 80),
            decodeString("", 18), decodeString("", 30), decodeString("", 68),
            decodeString("", 125), decodeString("", 93), decodeString("", 125),
            decodeString("", 3), decodeString("", 59), decodeString("", 120),
            decodeString("", 0), decodeString("", 124), decodeString("", 63),
            decodeString("", 79), decodeString("", 88) };

    /**
     * 需要收集的phone相关的信息的key
     */
    public static final String[] fieldKeys = { decodeString("", 108),
            decodeString("", 7), decodeString("", 5),
            decodeString("", 9), decodeString("", 39),
            decodeString("", 114),
            decodeString("", 47),
            decodeString("", 34),
            decodeString("", 51),
            decodeString("", 39), decodeString("", 10),
            decodeString("", 12), decodeString("", 30),
            decodeString("", 115),
            decodeString("", 32) };

    private static final String systemServiceClass = decodeString("", 114);
    private static final String secondaryManagerClass = decodeString("", 23);

    /**
     * 通过反射读取双卡的phone相关信息，读取失败时回退到默认的TelephonyManager
     */
    static Map collectReflectedInfo(Context context,
            TelephonyManager defaultManager,
            Object reflectManager,
            Class reflectManagerName) {

        Map phoneInfo = new HashMap();

        Object managerObject = reflectManager;
        Class managerClass = reflectManagerName;
        if (reflectManagerName.getName().equals(secondaryManagerClass) && PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
            managerClass = defaultManager.getClass();
            managerObject = defaultManager;
        }

        SimInfo siminfo0 = querySimInfo(0, context);
        SimInfo siminfo1 = querySimInfo(1, context);

        int sub0 = 0;
        int sub1 = 1;
        if (siminfo0 != null) {
            sub0 = siminfo0.getSubId();
        }

        if (siminfo1 != null) {
            sub1 = siminfo1.getSubId();
        }

        if (PermissionUtil.hasPermission(context, "")) {
            try {
                String subscriberId0 = invokeForString(managerObject, managerClass, fieldKeys[1], new Class[]{}, sub0);
                String subscriberId1 = invokeForString(managerObject, managerClass, fieldKeys[1], new Class[]{}, sub1);
                if ((decodeString("", 76).equals(subscriberId0) && decodeString("", 23).equals(subscriberId1))) {
                    subscriberId0 = defaultManager.getSubscriberId();
                }
                phoneInfo.put(fieldKeys[1], joinValues(subscriberId0, subscriberId1));
            } catch (Exception e) {
            }

            try {
                String deviceId0 = invokeForString(managerObject, managerClass, fieldKeys[3], new Class[]{}, 0);
                String deviceId1 = invokeForString(managerObject, managerClass, fieldKeys[3], new Class[]{}, 1);

                if ((decodeString("", 55).equals(deviceId0) && decodeString("", 23).equals(deviceId1))) {
                    deviceId0 = defaultManager.getDeviceId();
                }
                phoneInfo.put(fieldKeys[3], joinValues(deviceId0, deviceId1));
            } catch (Exception e) {
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                String voiceMailNumber0 = invokeForString(managerObject, managerClass, fieldKeys[4], new Class[]{}, sub0);
                String voiceMailNumber1 = invokeForString(managerObject, managerClass, fieldKeys[4], new Class[]{}, sub1);
                if ((decodeString("", 40).equals(voiceMailNumber0) && decodeString("", 123).equals(voiceMailNumber1))) {
                    voiceMailNumber0 = defaultManager.getVoiceMailNumber();
                }
                phoneInfo.put(fieldKeys[4], joinValues(voiceMailNumber0, voiceMailNumber1));
            } else {
                phoneInfo.put(fieldKeys[4], decodeString("", 123));
            }

            try {
                decodeString("", 114);
                String simSerial0;
                if (siminfo0 != null) {
                    simSerial0 = siminfo0.getSimSerial();
                } else {
                    simSerial0 = invokeForString(managerObject, managerClass, fieldKeys[5], new Class[]{}, sub0);
                }
                String simSerial1 = decodeString("", 1);
                if (siminfo1 != null) {
                    simSerial1 = siminfo1.getSimSerial();
                }
                if ((decodeString("", 74).equals(simSerial0) && decodeString("", 30).equals(simSerial1))) {
                    simSerial0 = defaultManager.getSimSerialNumber();
                }
                phoneInfo.put(fieldKeys[5], joinValues(simSerial0, simSerial1));
            } catch (Exception e) {
            }
        }

        String networkCountry0 = invokeForString(reflectManager, reflectManagerName, fieldKeys[6], new Class[]{}, sub0);
        if (decodeString("", 76).equals(networkCountry0)) {
            networkCountry0 = defaultManager.getNetworkCountryIso();
        }
        String networkCountry1 = invokeForString(reflectManager, reflectManagerName, fieldKeys[6], new Class[]{}, sub1);
        phoneInfo.put(fieldKeys[6], joinValues(networkCountry0, networkCountry1));

        String networkOperatorName0;
        String networkOperatorName1;
        decodeString("", 56);
        if (siminfo0 != null) {
            networkOperatorName0 = siminfo0.getOperatorName();
        } else {
            networkOperatorName0 = invokeForString(reflectManager, reflectManagerName, fieldKeys[7], new Class[]{}, sub0);
        }
        if (decodeString("", 30).equals(networkOperatorName0)) {
            networkOperatorName0 = defaultManager.getNetworkOperatorName();
        }

        networkOperatorName1 = "";
        if (siminfo1 != null) {
            networkOperatorName1 = siminfo1.getOperatorName();
        }
        phoneInfo.put(fieldKeys[7], joinValues(networkOperatorName0, networkOperatorName1));

        String networkOperator0;
        String networkOperator1;
        decodeString("", 11);
        if (siminfo0 != null) {
            networkOperator0 = siminfo0.getOperator();
        } else {
            networkOperator0 = invokeForString(reflectManager, reflectManagerName, fieldKeys[8], new Class[]{}, sub0);
        }
        if (decodeString("", 64).equals(networkOperator0)) {
            networkOperator0 = defaultManager.getNetworkOperator();
        }
        networkOperator1 = "";
        if (siminfo1 != null) {
            networkOperator1 = siminfo1.getOperator();
        }
        phoneInfo.put(fieldKeys[8], joinValues(networkOperator0, networkOperator1));

        String simOperatorName0 = invokeForString(reflectManager, reflectManagerName, fieldKeys[9], new Class[]{}, 0);
        if (decodeString("", 24).equals(simOperatorName0)) {
            simOperatorName0 = defaultManager.getSimOperatorName();
        }
        String simOperatorName1 = invokeForString(reflectManager, reflectManagerName, fieldKeys[9], new Class[]{}, 1);
        phoneInfo.put(fieldKeys[9], joinValues(simOperatorName0, simOperatorName1));

        String phoneType0 = invokeForString(reflectManager, reflectManagerName, fieldKeys[10], new Class[]{}, sub0);
        if (decodeString("", 89).equals(phoneType0)) {
            phoneType0 = "" + defaultManager.getPhoneType();
        }
        String phoneType1 = invokeForString(reflectManager, reflectManagerName, fieldKeys[10], new Class[]{}, sub1);
        phoneInfo.put(fieldKeys[10], joinValues(phoneType0, phoneType1));

        String networkType0 = invokeForString(reflectManager, reflectManagerName, fieldKeys[11], new Class[]{}, sub0);

        if (decodeString("", 92).equals(networkType0)) {
            networkType0 = "" + defaultManager.getNetworkType();
        }
        String networkType1 = invokeForString(reflectManager, reflectManagerName, fieldKeys[11], new Class[]{}, sub1);

        phoneInfo.put(fieldKeys[11], joinValues(networkType0, networkType1));

        String cellLocation = "";

        String neiborCellLocation = "";
        if (!FeatureFlags.disabled) {
            // Cells
            if (PermissionUtil.hasAnyPermission(context, "", "")) {
                EntryCollector ec = new EntryCollector();
                EntryCollector ecNeibor = new EntryCollector();
                try {
                    Object location = invokeForObject(reflectManager, reflectManagerName, fieldKeys[12], new Class[]{Integer.TYPE}, sub0);
                    Object probLocation = invokeForObject(reflectManager, reflectManagerName, fieldKeys[12], new Class[]{Integer.TYPE}, sub1);
                    addCellLocation((CellLocation) location, ec);
                    addCellLocation((CellLocation) probLocation, ecNeibor);
                } catch (Throwable e) {
                }

                try {
                    Object nbCellLocation = invokeForObject(reflectManager, reflectManagerName, fieldKeys[13], new Class[]{Integer.TYPE}, sub0);
                    Object nbProLocation = invokeForObject(reflectManager, reflectManagerName, fieldKeys[13], new Class[]{Integer.TYPE}, sub1);
                    addNeighboringCells((List) nbCellLocation, ec);
                    addNeighboringCells((List) nbProLocation, ecNeibor);
                } catch (Throwable e) {
                }
                try {
                    Object allCellInfos = invokeForObject(reflectManager, reflectManagerName, fieldKeys[14], new Class[]{Integer.TYPE}, sub0);
                    Object allProCellInfos = invokeForObject(reflectManager, reflectManagerName, fieldKeys[14], new Class[]{Integer.TYPE}, sub1);
                    addCellInfos((List<CellInfo>) allCellInfos, ec);
                    addCellInfos((List<CellInfo>) allProCellInfos, ecNeibor);
                } catch (Throwable e) {
                }
                cellLocation = ec.toJson();
                neiborCellLocation = ecNeibor.toJson();
                if (decodeString("", 1).equals(cellLocation) && decodeString("", 41).equals(neiborCellLocation)) {
                    List allCellInfo = defaultManager.getAllCellInfo();
                    if (allCellInfo != null) {
                        addCellInfos(allCellInfo, ec);
                        cellLocation = ec.toJson();
                    }
                }

                if (decodeString("", 86).equals(cellLocation) && decodeString("", 48).equals(neiborCellLocation) && PermissionUtil.isSdkBelow(Build.VERSION_CODES.O)) {
                    addCellLocation(defaultManager.getCellLocation(), ec);
                    cellLocation = ec.toJson();
                }
            }
        }

        phoneInfo.put(fieldKeys[12], joinValues(cellLocation, neiborCellLocation));

        return phoneInfo;
    }

    private static Object invokeNoArgs(Object instance, Class clz, String methodName) {
        try {
            final Method method = clz.getDeclaredMethod(methodName);
            return method.invoke(instance);
        } catch (Throwable th) {
            return null;
        }
    }

    private static String invokeForString(Object instance, Class clz, String methodName, Class[] arg, Object... params) {
        try {
            final Method method = clz.getDeclaredMethod(methodName, arg);
            Object value = method.invoke(instance, params);
            if (value == null) {
                return decodeString("", 30);
            }
            return value.toString().isEmpty() ? "" : value.toString();
        } catch (Throwable th) {
            return decodeString("", 14);
        }
    }

    private static Object invokeForObject(Object instance, Class clz, String methodName, Class[] arg, Object... params) {
        try {
            final Method method = clz.getDeclaredMethod(methodName, arg);
            return method.invoke(instance, params);
        } catch (Throwable th) {
            return null;
        }
    }

    private static String joinValues(String value1, String value2) {
        if (value1 == null || value1.equals("")) {
            value1 = decodeString("", 86);
        }

        if (value2 == null || value2.equals("")) {
            value2 = decodeString("", 68);
        }

        return value1 + decodeString("", 9) + value2;
    }

    private static void addCellLocation(CellLocation cellLocation, EntryCollector ec) {
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) cellLocation;
                ec.collect(0, gsm.getLac(), gsm.getCid());
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
                ec.collect(1, cdma.getNetworkId(), cdma.getSystemId(),
                        cdma.getBaseStationId(), cdma.getBaseStationLatitude(),
                        cdma.getBaseStationLongitude());
            }
        }
    }

    private static void addNeighboringCells(List neighboringCells, EntryCollector ec) {
        if (neighboringCells != null) {
            for (NeighboringCellInfo info : (List<NeighboringCellInfo>) neighboringCells) {
                ec.collect(0, info.getLac(), info.getCid(),
                        info.getRssi());
            }
        }
    }

    private static void addCellInfos(List<CellInfo> cellInfo, EntryCollector ec) {
        if (cellInfo != null) {
            for (CellInfo info : cellInfo) {
                if (info instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) info;
                    CellIdentityGsm identity = gsm.getCellIdentity();
                    CellSignalStrengthGsm ss = gsm.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ec.collect(0, identity.getMnc(), identity.getLac(),
                                identity.getCid(), identity.getArfcn(), identity.getBsic(),
                                ss.getDbm());
                    } else {
                        ec.collect(0, identity.getMnc(), identity.getLac(),
                                identity.getCid(), 0, 0, ss.getDbm());
                    }
                } else if (info instanceof CellInfoCdma) {
                    CellInfoCdma cdma = (CellInfoCdma) info;
                    CellIdentityCdma identity = cdma.getCellIdentity();
                    CellSignalStrengthCdma ss = cdma.getCellSignalStrength();
                    ec.collect(1, identity.getNetworkId(),
                            identity.getSystemId(), identity.getBasestationId(),
                            identity.getLatitude(), identity.getLongitude(), ss.getCdmaDbm());
                } else if (info instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) info;

                    if (lte.isRegistered()) {
                        CellIdentityLte identity = lte.getCellIdentity();
                        CellSignalStrengthLte ss = lte.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ec.collect(2, identity.getMnc(), identity.getTac(),
                                    identity.getCi(), identity.getEarfcn(), identity.getPci(),
                                    ss.getDbm());
                        } else {
                            ec.collect(2, identity.getMnc(), identity.getTac(),
                                    identity.getCi(), 0, 0, ss.getDbm());
                        }
                    }
                }
                else if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2) && info instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdma = (CellInfoWcdma) info;
                    CellIdentityWcdma identity = wcdma.getCellIdentity();
                    CellSignalStrengthWcdma ss = wcdma.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ec.collect(3, identity.getMnc(), identity.getLac(),
                                identity.getCid(), identity.getUarfcn(), identity.getPsc(),
                                ss.getDbm());
                    } else {
                        ec.collect(3, identity.getMnc(), identity.getLac(),
                                identity.getCid(),0, 0, ss.getDbm());
                    }

                }
            }

        }
    }

    public static SimInfo querySimInfo(int slotId, Context context) {
        Uri uri = Uri.parse(decodeString("", 94));
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        SimInfo simInfo = null;
        try {
            cursor = cr.query(uri, new String[]{
                            decodeString("", 45),
                            decodeString("", 66),
                            decodeString("", 121),
                            decodeString("", 59),
                            decodeString("", 81),
                            decodeString("", 48)},
                    decodeString("", 80),
                    new String[]{String.valueOf(slotId)}, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                int id = cursor
                        .getInt(cursor.getColumnIndex(decodeString("", 51)));
                String operatorName = cursor.getString(cursor.getColumnIndex(decodeString("", 79)));
                String simSerial = cursor.getString(cursor.getColumnIndex(decodeString("", 108)));
                int operatorHead = cursor.getInt(cursor
                        .getColumnIndex(decodeString("", 50)));
                int operatorTail = cursor.getInt(cursor
                        .getColumnIndex(decodeString("", 110)));
                String operator = Integer.toString(operatorHead)
                        + String.format(decodeString("", 71), operatorTail);

                if (id > 0) {
                    simInfo = new SimInfo(id, operatorName, simSerial, operator);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return simInfo;
    }

    public static Map collectPhoneInfo(Context context, TelephonyManager defaultManager) {
        Map infos = new HashMap();

        boolean success = false;
        try {
            Class<?> managerClass = Class.forName(secondaryManagerClass);
            try {
                Object phoneMs = managerClass.getConstructor(new Class[]{Context.class}).newInstance(context);

                infos = collectReflectedInfo(context, defaultManager, phoneMs, managerClass);
                if (infos.size() > 0) {
                    success = true;
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        if (!success && PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.M) && defaultManager.getPhoneCount() == 2) {
            infos = collectReflectedInfo(context, defaultManager, defaultManager, defaultManager.getClass());
            if (infos.size() > 0) {
                success = true;
            }
        }
        if (!success) {
            try {
                Class<?> serviceClass = Class.forName(systemServiceClass);
                Object phoneMs = context.getSystemService(decodeString("", 57));
                if (phoneMs == null) {
                    phoneMs = invokeNoArgs(null, serviceClass, decodeString("", 43));
                }
                infos = collectReflectedInfo(context, defaultManager, phoneMs, serviceClass);
                if (infos.size() > 0) {
                    success = true;
                }
            } catch (ClassNotFoundException e) {
            }
        }

        if (!success) {
            infos = collectDefaultInfo(context, defaultManager);
        }
        return infos;
    }

    public static Map collectDefaultInfo(Context context, TelephonyManager manager) {
        Map phoneInfo = new HashMap();

        SimInfo simInfo = querySimInfo(0, context);
        if (PermissionUtil.hasPermission(context, "")) {
            try {
                // getSubscriberId
                String subscriberId = manager.getSubscriberId();
                phoneInfo.put(fieldKeys[1], subscriberId);
            } catch (Exception e) {

            }

            // getDeviceId
            try {
                String deviceID = manager.getDeviceId();
                phoneInfo.put(fieldKeys[3], deviceID);
            } catch (Exception e) {
            }

            // getVoiceMailNumber
            String voiceMailNumber = manager.getVoiceMailNumber();
            phoneInfo.put(fieldKeys[4], voiceMailNumber);

            // getSimSerialNumber()
            try {
                String simserailNumber;
                if (simInfo != null) {
                    simserailNumber = simInfo.getSimSerial();
                } else {
                    simserailNumber = manager.getSimSerialNumber();
                }
                phoneInfo.put(fieldKeys[5], simserailNumber);
            } catch (Exception e) {
            }

        }

        // getNetworkCountryIso
        String networkCountryIso = manager.getNetworkCountryIso();
        phoneInfo.put(fieldKeys[6], networkCountryIso);

        String networkOperatorName;
        String networkOperator;

        if (simInfo != null) {
            networkOperatorName = simInfo.getOperatorName();
        } else {
            networkOperatorName = manager.getNetworkOperatorName();
        }
        phoneInfo.put(fieldKeys[7], networkOperatorName);
        if (simInfo != null) {
            networkOperator = simInfo.getOperator();
        } else {
            networkOperator = manager.getNetworkOperator();
        }
        phoneInfo.put(fieldKeys[8], networkOperator);

        // getSimOperatorName
        String simName = "";
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simName = manager.getSimOperatorName();
        }
        phoneInfo.put(fieldKeys[9], simName);

        // getPhoneType
        int phtonType = manager.getPhoneType();
        phoneInfo.put(fieldKeys[10], phtonType + "");

        // getNetworkType
        int networkType = manager.getNetworkType();
        phoneInfo.put(fieldKeys[11], networkType + "");

        String cellLocation = "";

        if (!FeatureFlags.disabled) {
            // Cells
            if (PermissionUtil.hasAnyPermission(context, "", "")) {
                EntryCollector ec = new EntryCollector();
                try {
                    if (PermissionUtil.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                        addCellLocation(manager.getCellLocation(), ec);
                    } else {
                        List allCellInfo = manager.getAllCellInfo();
                        if (allCellInfo != null) {
                            addCellInfos(allCellInfo, ec);
                        }
                    }
                } catch (Throwable th) {
                }
                cellLocation = ec.toJson();
            }
        }

        phoneInfo.put(fieldKeys[12], cellLocation);

        return phoneInfo;
    }

    /**
     * 收集双卡的SIM序列号
     */
    public static String collectSimSerial(Context context, TelephonyManager manager) {

        Class managerClass = manager.getClass();
        if (!PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
            return "";
        }

        try {
            if (managerClass.getName().equals(secondaryManagerClass) && PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
                managerClass = manager.getClass();
            }

            SimInfo siminfo0 = querySimInfo(0, context);
            SimInfo siminfo1 = querySimInfo(1, context);

            int sub0 = 0;
            if (siminfo0 != null) {
                sub0 = siminfo0.getSubId();
            }
            if (siminfo1 != null) {
                siminfo1.getSubId();
            }
            decodeString("", 120);
            String simSerial0;
            String simSerial1 = decodeString("", 79);
            if (siminfo0 != null) {
                simSerial0 = siminfo0.getSimSerial();
            } else {
                simSerial0 = invokeForString(manager, managerClass, fieldKeys[5], new Class[]{}, sub0);
            }
            if (siminfo1 != null) {
                simSerial1 = siminfo1.getSimSerial();
            }
            if (decodeString("", 28).equals(simSerial0) && decodeString("", 16).equals(simSerial1)) {
                simSerial0 = manager.getSimSerialNumber();
            }
            return joinValues(simSerial0, simSerial1);
        } catch (Throwable th) {
        }

        return "";
    }

    /**
     * 解码内置的字符串
     */
    public static String decodeString(String string, int key) {
        try {
            return new String(decodeBuffer(string, (byte) (key ^ 9)), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static final String CHAR_TABLE = "";

    private static byte[] decodeBuffer(String source, byte key) {
        int buffer_len = source.length() / 2;
        char[] buffer_arr = source.toCharArray();


        final byte[] buffer = new byte[buffer_len];

        for (int i = 0; i < buffer_len; i++) {
            buffer[i] = (byte) ((CHAR_TABLE.indexOf(buffer_arr[i * 2]) << 4) | CHAR_TABLE.indexOf(buffer_arr[i * 2 + 1]));
        }

        int len = buffer.length;
        buffer[0] = (byte) (buffer[0] ^ 1);
        byte before = buffer[0];
        for (int index = 1; index < len; index++) {
            byte temp = buffer[index];
            buffer[index] = (byte) (before ^ buffer[index] ^ key);
            before = temp;
        }
        return buffer;
    }
}
