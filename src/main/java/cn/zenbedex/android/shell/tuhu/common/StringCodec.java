package cn.zenbedex.android.shell.tuhu.common;

/**
 * 字符串编解码
 */
public class StringCodec {

	public static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			sb.append(String.format(decodeString("",127), buf[i]));
		}
		return sb.toString();
	}

    public static String decodeString(String encodeStr,int para){
		try{
            int encodeSize = encodeStr.length()/2;
            char[] array  = encodeStr.toCharArray();
            byte[] dStr = new byte[encodeSize];
            for (int i=0;i<encodeSize;i++){
                dStr[i] = (byte) ((("".indexOf(array[i*2])<< 4)|"".indexOf(array[i*2+1])));
            }

            byte key = (byte)(para^8);
            byte m1;
            byte m2;
            int len = dStr.length;
            dStr[0] = (byte)(dStr[0]^67);
            m1 = dStr[0];
            for(int i = 1;i<len;i++)
            {
                m2 = dStr[i];
                dStr[i] = (byte)(m1^dStr[i]^key);
                m1 = m2;
            }
            return new String(dStr, "");
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";

    }


}
