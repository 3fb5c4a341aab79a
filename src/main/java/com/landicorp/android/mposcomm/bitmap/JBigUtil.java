/*
 * Turns an Android Bitmap into a 1-bit-per-pixel BMP image and hands it to LandiJbig for JBIG
 * compression; it also runs JBIG data back through LandiJbig, optionally decoding the result with
 * BitmapFactory. The BMP image is a 62-byte header followed by rows padded to whole 32-bit words.
 * Each pixel is reduced to a weighted gray level and compared with the threshold 0x5f to choose
 * its bit. The four private packers share createBMPHeader and differ only in row order (last
 * bitmap row first or first row first) and in whether bright or dark pixels become 1. Each public
 * compress method picks one packer.
 */
package com.landicorp.android.mposcomm.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.landicorp.android.util.MisposUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BMP格式转JBIG格式压缩工具类
 */
public class JBigUtil {
	/*仅供获取log信息*/
	public static final String DEBUG_TAG = "";


	/**
	 * 功能：将Bitmap对象转换为带BMP头的JBIG位流
	 * 
	 * @param bitmap：Bitmap参数
	 * @return JBIG位流
	 */
	public static byte[] saveBmpToJbgWithHead(Bitmap bitmap) {
		// Prepends a fresh 62-byte BMP header to the JBIG stream, so the result carries a header
		// outside the compressed data as well as the one inside it, since the packed image handed
		// to jbgCompress also begins with its own header.
		return MisposUtils.mergeByte(JBigUtil.createBMPHeader(bitmap), JBigUtil.JBIGCompressVerticalReverse(bitmap));
	}
	/**
	 * 功能：将Bitmap对象转换为JBIG位流
	 * 
	 * @param bitmap：Bitmap参数
	 * @return JBIG位流
	 */
	public static byte[] JBIGCompress(Bitmap bitmap) {
		// Packs rows top-down with bright pixels as 1 bits before compressing.
		return jbgCompress(JBigUtil.saveJBIGCompressBmpFormat(bitmap));
	}
	
	/**
	 * 功能：将Bitmap对象转换为JBIG位流
	 * 
	 * @param bitmap：Bitmap参数
	 * @return JBIG位流
	 */
	public static byte[] JBIGCompressForPinter(Bitmap bitmap) {
		// Packs rows top-down with dark pixels as 1 bits and padding as 0, the inverted polarity
		// of JBIGCompress.
		return jbgCompress(JBigUtil.saveJBIGCompressBmpFormatReverse(bitmap));
	}

	public static byte[] JBIGCompressVerticalReverse(Bitmap bitmap) {
		// Packs rows from the bottom row up, with bright pixels as 1, the same bytes saveBmpFormat
		// builds.
		return jbgCompress(JBigUtil.saveJBIGCompressVerticalReverse(bitmap));
	}
	/**
	 * 功能：将JBIG位流转换为Bitmap对象
	 * 
	 * @param bits：
	 *            JBIG位流
	 * @return Bitmap对象
	 */
	public static Bitmap JBIGDecompress(byte[] bits) {
		byte[] decompressedBits = jbgDecompress(bits);

		InputStream in = new ByteArrayInputStream(decompressedBits);
		// BitmapFactory.decodeStream returns null when the decompressed bytes are not a decodable
		// image, so callers must check for null.
		return BitmapFactory.decodeStream(in);
	}

	public static Bitmap JBIGDecompressReverse(byte[] bits) {
		// Same as JBIGDecompress but through LandiJbig's reverse decompressor.
		byte[] decompressedBits = jbgDecompressReverse(bits);
		InputStream in = new ByteArrayInputStream(decompressedBits);
		return BitmapFactory.decodeStream(in);
	}
	
	public static byte[] JBIGDecompressAsBMPFormat(byte[] bits) {
		// Returns the raw decompressed bytes without building a Bitmap.
		return jbgDecompress(bits);
	}

	public static byte[] JBIGDecompressReverseAsBMPFormat(byte[] bits) {
		return jbgDecompressReverse(bits);
	}

    /**
     * 用自定义宽和高写BMP头文件
     *
     * @param bitmap 位图对象
     * @return BMP头文件字节数组
     */
    public static byte[] createBMPHeader(Bitmap bitmap) {
        // Every packer checks for null before calling here, so this branch only matters for direct
        // callers such as saveBmpToJbgWithHead.
        if (bitmap == null) {
            return null;
        }
        try  {
        	// 62 bytes = 14-byte file header + 40-byte info header + two 4-byte palette entries;
        	// the pixel data offset written at 10 is this same 62.
        	byte[] header = new byte[62];
        	
            //文件头起始标识 'BM'
            byte head0 = (byte) ('B' & 0xFF);
            // writeWord stores the low byte first, so packing 'M' in the high byte and 'B' in the
            // low byte puts 'B' at offset 0 and 'M' at offset 1.
            byte head1 = (byte) ('M' & 0xFF);

            // Each row holds one bit per pixel rounded up to a whole 32-bit word: for width 100,
            // (100+31)/32 = 4 words = 16 bytes, so a 50-row image has 800 data bytes and fileSize
            // is 862.
            long extraLen = (bitmap.getWidth() + 31) / 32 * 4 * bitmap.getHeight();
            //每像素占1个Bit 每行要足4个字节否则要补0
            /********** 构造文件头 **********/
            //文件大小 14(文件头) + 40(位图信息) + 8(调色板) + 位图数据
            long fileSize = 14 + 40 + 2 * 4 + extraLen;

            //写文件头标识
            writeWord(header, 0, ((int)(head1 << 8)+(int)head0)); //0
            //写文件大小
            writeDword(header, 2, fileSize); //2

            //系统保留字
            writeWord(header, 6, 0); //6
            writeWord(header, 8, 0); //8
            
            //位图数据的起始偏移量, 以byte为单位
            writeDword(header, 10, 14 + 40 + 2 * 4);//10

            /********** 构造位图信息 **********/
            //--DWORD 位图信息块大小
            //--LONG  位图的宽度,以像素为单位
            //--LONG  位图的高度,以像素为单位
            //--WORD  表示目标设备的级别,必须为1
            //--WORD  表示每个像素所占的位数
            //--DWORD 说明图像数据压缩的类型
            //--DWORD 说明图象的大小以字节为单位
            //--LONG  说明水平分辨率,用像素/米表示
            //--LONG  说明垂直分辨率,用像素/米表示
            //--DWORD 说明位图所使用的颜色数,如果为0,则颜色数为2的biBitCount次幂
            //--DWORD 说明对图象显示有重要影响的颜色索引的数目,如果为0表示都重要.

            long width = bitmap.getWidth();
            // The height is written as a positive value, which in BMP means rows are stored bottom
            // row first.
            long height = bitmap.getHeight();
            // The width stored at offset 18 is the padded row length in pixels, not getWidth():
            // width 100 is stored as 128, so a BMP reader also shows the padding bits as pixels.
            long sizeImage = (bitmap.getWidth() + 31) / 32 * 4 * bitmap.getHeight();

            //写入位图数据描述信息(即位图信息块大小:14-17)

            writeDword(header, 14, 40);//14

            //写入位图的宽度/像素
            writeLong(header, 18, ((width + 31) / 32 * 4 * 8)); //18
            //写入位图的高度/像素
            writeLong(header, 22, height); //22

            //写入位图目标设备的级别为1
            writeWord(header, 26, 1);//26

            //写入每个像素所占的位数
            writeWord(header, 28, 1);//28

            //写入压缩方式
            writeDword(header, 30, 0); //30

            //写入图像数据大小
            writeDword(header, 34, sizeImage); //34

            //说明水平分辨率,用像素/米表示
            writeLong(header, 38, 2834);//2834为72dpi

            //说明垂直分辨率,用像素/米表示
            writeLong(header, 42, 2834);//2834为72dpi

            //说明位图所使用的颜色数(默认为0,则颜色数为2的biBitCount次幂)
            writeDword(header, 46, 0);//46

            //说明对图象显示有重要影响的颜色索引的数目，0表示都重要
            writeDword(header, 50, 0);//50

            //位图调色板 这里定义2个颜色索引: 黑色和白色
            writeDword(header, 54, 0); //54
            // Palette index 0 is black and index 1 is white, so a 1 bit displays white.
            writeDword(header, 58, 0xFFFFFF);  //58
            return header;
        } catch (IOException e) {
            // An IOException from the write helpers yields null rather than a partial header.
            return null;
        }
    }
	
    /**
     * Builds a complete BMP file in memory: header, then rows from the last bitmap row to the
     * first, with bright pixels (gray above 0x5f) and padding as 1.
     */
    private static byte[]  saveBmpFormat(Bitmap bitmap) {
    	if (bitmap == null) {
			return null;
		}
    	
		byte[] headerData = createBMPHeader(bitmap);
		
		long width = bitmap.getWidth();
		long height = bitmap.getHeight();
		
		// rBytes is one row's size in bytes and rSize the whole pixel array; both use the same
		// word rounding as createBMPHeader so the data length matches the header's sizeImage.
		int rBytes = (bitmap.getWidth() + 31) / 32 * 4;
		int rSize = (bitmap.getWidth() + 31) / 32 * 4 * bitmap.getHeight();

		Log.d(DEBUG_TAG, "" + width + "" + height);
		Log.d(DEBUG_TAG, "修正后像素宽:" + rBytes*8 + "修正后像素高:" + bitmap.getHeight() +""+ rSize);
		
		//构造bmp文件内容
		byte[] fileData = new byte[rSize];
		
		//y
		int line = 0;
		//Bit
		int bit = 0;
		// line counts output rows from 0 while y walks the bitmap from its bottom row up, so the
		// last bitmap row lands first in fileData, as BMP's bottom-up order expects.
		for (int y = bitmap.getHeight() - 1; y >= 0; y--, line++) {
			int offset = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				//单个bit
				int color = bitmap.getPixel(x, y);
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				// Weighted luminance in 0..255: pure red (255,0,0) gives 76, at or below 0x5f
				// (95), so it becomes a 0 bit, while pure green gives 150 and a 1 bit.
				int gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
				if (gray <= 0x5f) {
					// Each pixel shifts the current byte left one place and, for bright pixels,
					// sets the low bit, so after eight pixels the first one sits in the most
					// significant bit; the compound assignment narrows back to byte, dropping bits
					// above the eighth.
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] &= 0xff;
				}else{
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] |= 0x01;
					fileData[line * rBytes + offset] &= 0xff;
				}
				// bit is not reset per row, but the padding loop below runs until offset reaches
				// rBytes, which happens only as bit wraps to 0, so each row starts on a fresh
				// byte.
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
			// Fills the rest of the row with 1 bits, the same value as a bright pixel: for width
			// 100, byte 12 holds 4 pixels and gets 4 padding bits, then bytes 13 to 15 get 24, 28
			// in all.
			while(offset < rBytes){
				fileData[line * rBytes + offset] <<= 1;
				fileData[line * rBytes + offset] |= 0x01;
				fileData[line * rBytes + offset] &= 0xff;
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
		}
		
		Log.i(DEBUG_TAG, "Width:" + (rBytes*8) + " Height:" + bitmap.getHeight());
		
		byte[] file = new byte[(fileData.length + headerData.length)];
		
		// The header is always 62 bytes, so pixel data starts at 62, matching the offset written
		// in the header.
		System.arraycopy(headerData, 0, file, 0, 62);
		System.arraycopy(fileData, 0, file, 62, fileData.length);
		return file;
    }

    /**
     * Same packing as saveBmpFormat, but rows run from the first bitmap row to the last and the
     * polarity is inverted: dark pixels (gray at or below 0x5f) become 1, while bright pixels and
     * padding become 0. The header is still createBMPHeader's, whose palette shows 1 as white.
     */
    private static byte[]  saveJBIGCompressBmpFormatReverse(Bitmap bitmap) {

    	if (bitmap == null) {
			return null;
		}
    	
		byte[] headerData = createBMPHeader(bitmap);
		
		long width = bitmap.getWidth();
		long height = bitmap.getHeight();
		
		int rBytes = (bitmap.getWidth() + 31) / 32 * 4;
		int rSize = (bitmap.getWidth() + 31) / 32 * 4 * bitmap.getHeight();

		Log.d(DEBUG_TAG, "" + width + "" + height);
		Log.d(DEBUG_TAG, "修正后像素宽:" + rBytes*8 + "修正后像素高:" + bitmap.getHeight() +""+ rSize);
		
		//构造bmp文件内容
		byte[] fileData = new byte[rSize];
		
		//y
		int line = 0;
		//Bit
		int bit = 0;
		for (int y = 0; y < bitmap.getHeight() ; y++, line++) {
			int offset = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				//单个bit
				int color = bitmap.getPixel(x, y);
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
				if (gray > 0x5f) {
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] &= 0xff;
				}else{
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] |= 0x01;
					fileData[line * rBytes + offset] &= 0xff;
				}
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
			// Padding uses 0 bits here, which in this inverted layout is the bright value.
			while(offset < rBytes){
				fileData[line * rBytes + offset] <<= 1;
				fileData[line * rBytes + offset] &= 0xff;
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
		}
		
		Log.i(DEBUG_TAG, "Width:" + (rBytes*8) + " Height:" + bitmap.getHeight());
		
		byte[] file = new byte[(fileData.length + headerData.length)];
		
		System.arraycopy(headerData, 0, file, 0, 62);
		System.arraycopy(fileData, 0, file, 62, fileData.length);
		return file;
    }

    /**
     * Produces byte-for-byte the same output as saveBmpFormat: bottom row first, bright pixels and
     * padding as 1.
     */
    private static byte[]  saveJBIGCompressVerticalReverse(Bitmap bitmap) {
    	if (bitmap == null) {
			return null;
		}
    	
		byte[] headerData = createBMPHeader(bitmap);
		
		long width = bitmap.getWidth();
		long height = bitmap.getHeight();
		
		int rBytes = (bitmap.getWidth() + 31) / 32 * 4;
		int rSize = (bitmap.getWidth() + 31) / 32 * 4 * bitmap.getHeight();

		Log.d(DEBUG_TAG, "" + width + "" + height);
		Log.d(DEBUG_TAG, "修正后像素宽:" + rBytes*8 + "修正后像素高:" + bitmap.getHeight() +""+ rSize);
		
		//构造bmp文件内容
		byte[] fileData = new byte[rSize];
		
		//y
		int line = 0;
		//Bit
		int bit = 0;
		for (int y = bitmap.getHeight() - 1; y >= 0; y--, line++) {
			int offset = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				//单个bit
				int color = bitmap.getPixel(x, y);
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
				if (gray <= 0x5f) {
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] &= 0xff;
				}else{
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] |= 0x01;
					fileData[line * rBytes + offset] &= 0xff;
				}
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
			while(offset < rBytes){
				fileData[line * rBytes + offset] <<= 1;
				fileData[line * rBytes + offset] |= 0x01;
				fileData[line * rBytes + offset] &= 0xff;
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
		}
		
		Log.i(DEBUG_TAG, "Width:" + (rBytes*8) + " Height:" + bitmap.getHeight());
		
		byte[] file = new byte[(fileData.length + headerData.length)];
		
		System.arraycopy(headerData, 0, file, 0, 62);
		System.arraycopy(fileData, 0, file, 62, fileData.length);
		return file;
    }

    /**
     * Differs from saveBmpFormat only in row order: y runs from 0 upward, so the first bitmap row
     * is stored first in fileData while the header's positive height declares bottom-up rows.
     */
    private static byte[]  saveJBIGCompressBmpFormat(Bitmap bitmap) {
    	if (bitmap == null) {
			return null;
		}
    	
		byte[] headerData = createBMPHeader(bitmap);
		
		long width = bitmap.getWidth();
		long height = bitmap.getHeight();
		
		int rBytes = (bitmap.getWidth() + 31) / 32 * 4;
		int rSize = (bitmap.getWidth() + 31) / 32 * 4 * bitmap.getHeight();

		Log.d(DEBUG_TAG, "" + width + "" + height);
		Log.d(DEBUG_TAG, "修正后像素宽:" + rBytes*8 + "修正后像素高:" + bitmap.getHeight() +""+ rSize);

		//构造bmp文件内容
		byte[] fileData = new byte[rSize];
		
		//y
		int line = 0;
		//Bit
		int bit = 0;
		for (int y = 0; y < bitmap.getHeight() ; y++, line++) {
			int offset = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				//单个bit
				int color = bitmap.getPixel(x, y);
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
				if (gray <= 0x5f) {
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] &= 0xff;
				}else{
					fileData[line * rBytes + offset] <<= 1;
					fileData[line * rBytes + offset] |= 0x01;
					fileData[line * rBytes + offset] &= 0xff;
				}
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
			while(offset < rBytes){
				fileData[line * rBytes + offset] <<= 1;
				fileData[line * rBytes + offset] |= 0x01;
				fileData[line * rBytes + offset] &= 0xff;
				bit++;
				if (bit == 8) {
					bit = 0;
					offset++;
				}
			}
		}
		
		Log.i(DEBUG_TAG, "Width:" + (rBytes*8) + " Height:" + bitmap.getHeight());
		
		byte[] file = new byte[(fileData.length + headerData.length)];
		
		System.arraycopy(headerData, 0, file, 0, 62);
		System.arraycopy(fileData, 0, file, 62, fileData.length);
		return file;
    }

    // 以小端序写入2字节
    private static void writeWord(byte[] buf, int offset, int value) throws IOException {
    	// Keeps the low 16 bits, low byte first: 862 (0x035E) is stored as 5E 03.
    	byte[] buffer = new byte[2];
		buffer[0] = (byte)(value & 0xFF);
		buffer[1] = (byte)((value >> 8) & 0xFF);
		System.arraycopy(buffer, 0, buf, offset, 2);
    }
    
    // 以小端序写入4字节
    private static void writeDword(byte[] buf, int offset, long value) throws IOException {
    	// Keeps only the low 32 bits of value, least significant byte first: 862 is stored as 5E
    	// 03 00 00.
    	byte[] buffer = new byte[4];
		buffer[0] = (byte)(value & 0xFF);
		buffer[1] = (byte)((value >> 8) & 0xFF);
		buffer[2] = (byte)((value >> 16) & 0xFF);
		buffer[3] = (byte)((value >> 24) & 0xFF);
		System.arraycopy(buffer, 0, buf, offset, 4);

    }
    
    // 以小端序写入4字节
    private static void writeLong(byte[] buf, int offset, long value) throws IOException {
        // Produces exactly the same bytes as writeDword; it is used for the width, height and
        // resolution fields.
        byte[] buffer = new byte[4];
        buffer[0] = (byte)(value & 0xFF);
        buffer[1] = (byte)((value >> 8) & 0xFF);
        buffer[2] = (byte)((value >> 16) & 0xFF);
        buffer[3] = (byte)((value >> 24) & 0xFF);
		System.arraycopy(buffer, 0, buf, offset, 4);
    }
    
    /**
     * All JBIG coding is delegated to LandiJbig; these wrappers pass the buffers straight through.
     */
    private static byte[] jbgCompress(byte[] imgBuf) { return LandiJbig.jbgCompress(imgBuf); }

    private static byte[] jbgDecompress(byte[] bits) { return LandiJbig.jbgDecompress(bits); }
    
    private static byte[] jbgDecompressReverse(byte[] bits) { return LandiJbig.jbgDecompressReverse(bits); }
}
