/*
 * Static helpers shared across the game: loading bitmaps and assets, parsing a packed binary data
 * format, point and rectangle hit tests, random numbers, angles, toasts, inflated views and a
 * simple network request. Methods that touch resources, assets, strings, layouts or toasts go
 * through main, so main must be set first. The byte parsers share the cursor skip: each one starts
 * reading at skip and leaves it just past what it read. A new buffer must therefore begin with
 * skip at 0, as getStringArray(String) and createString do, and the readers must run in the same
 * order the data was written. SCREEN_WIDTH and SCREEN_HEIGHT are filled in at startup and read by
 * isInScreen and getVideoId.
 */
package com.galvelor.roomescape;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Vector;

public class Ms implements Constants {
	public static int SCENE_WIDTH = 960;// 场景宽度
	public static int SCENE_HEIGHT = 540;// 场景高度
	/**
	 * Stay 0 until startup code assigns them; isInScreen and getVideoId compare against these
	 * values.
	 */
	public static int SCREEN_WIDTH; // 开始时初始化
	public static int SCREEN_HEIGHT; // 开始时初始化
	public static String saveData = "";
	/**
	 * Gates every log line written through showDebug(String).
	 */
	public static boolean showDebug = true;
	private static Random ran = new Random();// 定义一个随机函数
	/**
	 * Shared read cursor into the byte array being parsed; every reader below advances it, so two
	 * parses must not interleave on it.
	 */
	public static int skip;// 提供读取数据时,移动的指针
	/**
	 * Used as the Context for resources, assets, strings, layouts and toasts; any of those helpers
	 * throws NullPointerException if it is still null.
	 */
	public static Activity main;
	/**
	 * Created on the first getView call from main and reused afterwards.
	 */
	private static LayoutInflater mInflater;// 转换Xml文件

	public static void showDebug(String show_string) {
		if (showDebug) {
			Log.v("RoomEscape", show_string);
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {// 转换位图
		// The cast throws ClassCastException for drawables that are not BitmapDrawable, such as
		// shape or vector drawables.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	public static Bitmap getBitmap(int pic) {// 获得位图
		return drawableToBitmap(main.getResources().getDrawable(pic));
	}

	/**
	 * Decodes an image from the assets folder; on any exception, such as a missing file, the stack
	 * trace is printed and null is returned.
	 */
	public static Bitmap createImage(String image_path) {
		Bitmap bm = null;
		try {
			InputStream is = inputStream(image_path);
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	public static Bitmap subImage(Bitmap background, int x, int y, int w, int h) {
		// 从背景图片的 x, y 位置，获取宽度为 w,高度为h 的图片
		return Bitmap.createBitmap(background, x, y, w, h);
	}

	public static String getSecurityKey() {
		return "YOUR_LICENSE_PUBLIC_KEY"; // 填写你的公钥
	}

	/**
	 * 800x480 and 1024x768 screens get their own clip; any other size, e.g. 1280x720, falls back
	 * to the 854x480 clip.
	 */
	public static int getVideoId() {
		int video_id = R.raw.start854x480;
		if (SCREEN_HEIGHT == 480 && SCREEN_WIDTH == 800) {
			video_id = R.raw.start800x480;
		} else if (SCREEN_WIDTH == 1024 && SCREEN_HEIGHT == 768) {
			video_id = R.raw.start1024x768;
		}
		return video_id;
	}

	/**
	 * Returns true as soon as any network reported by the connectivity service is CONNECTED; a
	 * missing service or a null list gives false.
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		Context context = mActivity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getStringById(int id) {
		return main.getString(id);
	}

	/**
	 * Parses "3|x|12" into {3, 0, 12}: any piece that is not an integer becomes 0. The pipe is
	 * escaped because split takes a regex and a bare | would split between every character.
	 */
	public static int[] getIntArrayfromString(String num) {
		String[] nums = num.split("\\|");
		int[] re = new int[nums.length];
		for (int i = 0; i < nums.length; i++) {
			try {
				re[i] = Integer.parseInt(nums[i]);
			} catch (NumberFormatException e) {
				re[i] = 0;
			}
		}
		return re;
	}

	/**
	 * Scales by display density and truncates; at density 1.5, 10 dip gives 15 px.
	 */
	public static int getDipValue(int dip) {// 根据Dip获得像素值
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) dip, main.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * All three point tests exclude the edges: a point exactly on a border counts as outside.
	 */
	public static boolean isInRect(float x, float y, Rect r) {
		// 点在矩形内部
		return x > r.left && x < r.right && y > r.top && y < r.bottom;
	}

	public static boolean isInRectF(float x, float y, float rx, float ry,
			float rw, float rh) {
		// 点在矩形内部
		return x > rx && x < rx + rw && y > ry && y < ry + rh;
	}

	public static boolean isInRect(int x, int y, int rx, int ry, int rw, int rh) {
		// 点在矩形内部
		return x > rx && x < rx + rw && y > ry && y < ry + rh;
	}

	/**
	 * The distance is truncated to int before the compare, so with r = 5 a point 5.9 away gives 5
	 * and counts as outside, while one 4.9 away gives 4 and counts as inside.
	 */
	public static boolean isInCircle(float x, float y, float cx, float cy,
			float r) {
		// 与园相交或者在园内
		return Ms.getPointToPoint(new PointF(x, y), new PointF(cx, cy)) < r;
	}

	public static final boolean isIntersectRectWithRect_WH(float x1, float y1,
			float w1, float h1, float x2, float y2, float w2, float h2) {
		return isIntersectRectWithRect(x1, y1, x1 + w1, y1 + h1, x2, y2,
				x2 + w2, y2 + h2);
	}

	public static final boolean isIntersectRectWithRect(RectF r1, RectF r2) {
		return isIntersectRectWithRect(r1.left, r1.top, r1.right, r1.bottom,
				r2.left, r2.top, r2.right, r2.bottom);
	}

	public static final boolean isIntersectRectWithRect(Rect r1, Rect r2) {
		return isIntersectRectWithRect(r1.left, r1.top, r1.right, r1.bottom,
				r2.left, r2.top, r2.right, r2.bottom);
	}

	/**
	 * Rectangles are given as corners (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), min before max. Because
	 * of <=, touching edges count: x ranges [0,10] and [10,20] give max 10 <= min 10.
	 */
	public static final boolean isIntersectRectWithRect(float x1, float y1,
			float x2, float y2, float x3, float y3, float x4, float y4) {
		return (max(x1, x3) <= min(x2, x4) && max(y1, y3) <= min(y2, y4));
	}

	public static final boolean isIntersectLineWithLine(PointF p1, PointF p2,
			PointF p3, PointF p4) {
		return isIntersectLineWithLine(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x,
				p4.y);
	}

	/**
	 * The bounding boxes must overlap first; then each segment's endpoints must lie on opposite
	 * sides of the other (cross products with product >= 0), so touching endpoints and collinear
	 * overlap also count.
	 */
	public static final boolean isIntersectLineWithLine(float x1, float y1,
			float x2, float y2, float x3, float y3, float x4, float y4) {
		return max(x1, x2) >= min(x3, x4) && max(x3, x4) >= min(x1, x2)
				&& // 快速排斥试验
				max(y1, y2) >= min(y3, y4) && max(y3, y4) >= min(y1, y2)
				&& multiply(x3, y3, x2, y2, x1, y1)
						* multiply(x2, y2, x4, y4, x1, y1) >= 0 && // 跨立试验
				multiply(x1, y1, x4, y4, x3, y3)
						* multiply(x4, y4, x2, y2, x3, y3) >= 0; // 跨立试验
	}

	public static float max(float a, float b) {
		return (a > b) ? a : b;
	}

	// 返回两者之间最小值
	public static float min(float a, float b) {
		return (a < b) ? a : b;
	}

	/**
	 * Cross product of (p1 - p0) and (p2 - p0); its sign tells which side of p0->p1 the point p2
	 * lies on, e.g. p0=(0,0), p1=(1,0), p2=(0,1) gives 1.
	 */
	public static float multiply(float p0x, float p0y, float p1x, float p1y,
			float p2x, float p2y) {
		return ((p1x - p0x) * (p2y - p0y) - (p2x - p0x) * (p1y - p0y));
	}

	/**
	 * Tracing with ',': "a,b" gives {"a","b"}, "a," gives {"a"} with no trailing empty piece, ",a"
	 * gives {"","a"}, and "" gives an empty array.
	 */
	public static String[] splitString(String string, char key) {// 按照关键字切割字符串
		int last = 0;
		Vector<String> ret = new Vector<String>();
		int i = 0;
		for (; i < string.length(); i++) {
			if (string.charAt(i) == key || i == string.length() - 1) {
				if (i == string.length() - 1 && string.charAt(i) != key) {
					ret.addElement(string.substring(last));
				} else {
					ret.addElement(string.substring(last, i));
					last = i + 1;
				}
			}
		}
		String[] rr = new String[ret.size()];
		for (i = 0; i < rr.length; i++) {
			rr[i] = ret.elementAt(i);
		}
		return rr;
	}

	public static Bitmap load8888Image(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * True if any part of the box overlaps the screen; x = -20 with width 30 still counts because
	 * -20 + 30 > 0.
	 */
	public static boolean isInScreen(float x, float y, int width, int height) {
		boolean isInScreen = false;
		if (x < SCREEN_WIDTH && width + x > 0 && y < SCREEN_HEIGHT
				&& height + y > 0) {
			isInScreen = true;
		}
		return isInScreen;
	}

	/**
	 * Integer percent with a floor of 1 for any nonzero share: 1 of 300 gives 100/300 = 0,
	 * reported as 1, while 150 of 300 gives 50.
	 */
	public static int getPercent(int object, int total) {
		if (total == 0 || object == 0) {
			return 0;
		}
		return object * 100 / total == 0 ? 1 : object * 100 / total;
	}

	/**
	 * Clearing the sign bit keeps the remainder non-negative, so for min 3 and max 5 the result is
	 * 3 + (n % 3), i.e. 3..5 inclusive. Returns 0 when max is -1.
	 */
	public static final int getRandom(int min, int max) {
		if (max + 1 == 0) {
			return 0;
		}
		return ((ran.nextInt()) & 0x7fffffff) % (Math.abs(max - min) + 1) + min;
	}

	/**
	 * Returns 0..x-1; x must be positive or nextInt throws IllegalArgumentException.
	 */
	public static int getRanValue(int x) {
		return ran.nextInt(x);
	}

	/**
	 * Truncates toward zero: (0,0) to (3,4) gives 5, while (0,0) to (1,1) gives 1.
	 */
	public static int getPointToPoint(PointF p1, PointF p2) {
		return (int) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	/**
	 * Difference of the two bearings, wrapped into 0..359: 10 - 350 = -340 becomes 20.
	 */
	public static int GetAngle(float x, float y, float ax, float ay, Point point) {
		int bAngle = GetAngle(x, y, point);
		int aAngle = GetAngle(ax, ay, point);
		int angle = bAngle - aAngle;
		if (angle < 0) {
			angle += 360;
		}
		return angle;
	}

	/**
	 * Bearing in degrees from straight up, turning clockwise on screen (y grows downward): above
	 * the center gives 0, right 90, below 180, left 270. A point on the center gives 0/0 = NaN,
	 * which casts to 0.
	 */
	public static int GetAngle(float x, float y, Point point) {
		float cx = point.x;
		float cy = point.y;
		float aAngle;
		float bAngle;
		float c = cy - y;
		double b = Math.sqrt(((x - cx) * (x - cx) + (y - cy)
				* (y - cy)));
		// c / b is the cosine of the angle between "up" and the point; acos only covers 0..180, so
		// points left of center are mirrored to 360 - angle.
		double value = c / b;
		aAngle = (float) (Math.acos(value) * 180 / Math.PI);
		bAngle = x - cx;
		if (bAngle < 0) {
			aAngle = 360 - aAngle;
		}
		return (int) aAngle;
	}

	/**
	 * Positive angles turn clockwise on screen: (1,0) about (0,0) by 90 gives (0,1). Results are
	 * truncated to int, and a point on the center is returned as the same object.
	 */
	public static Point rotatePoint(Point point_a, Point center, float angle) {
		if (center.x == point_a.x && center.y == point_a.y) {
			return point_a;
		}
		// 转换弧度
		double a = Math.PI * angle / 180;
		double cos_a = Math.cos(a);
		double sin_a = Math.sin(a);
		int x, y;
		x = (int) ((point_a.x - center.x) * cos_a
				- (point_a.y - center.y) * sin_a + center.x);

		y = (int) ((point_a.y - center.y) * cos_a
				+ (point_a.x - center.x) * sin_a + center.y);
		return new Point(x, y);
	}

	/**
	 * Sums indices in [start, end) that exist in the array: {1,2,3,4} with 1, 3 gives 2 + 3 = 5,
	 * and out-of-range bounds are ignored.
	 */
	public static int getArraySum(int[] array, int start, int end) {
		int sum = 0;
		for (int i = 0; i < array.length; i++) {
			if (i >= start && i < end) {
				sum += array[i];
			}
		}
		return sum;
	}

	public static int getArraySum(int[] array) {
		int sum = 0;
		for (int i = 0; i < array.length; i++) {
			sum += array[i];
		}
		return sum;
	}

	/**
	 * Shows msg in the toast_view layout; what is the duration, e.g. Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void showToast(String msg, int what) {
		Toast mToast = new Toast(main);
		View view = Ms.getView(R.layout.toast_view);
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		text.setText(msg);
		mToast.setView(view);
		mToast.setDuration(what);
		mToast.show();
	}

	public static void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Inflated with no parent, so the root layout parameters in the XML take effect only once the
	 * view is added to a parent.
	 */
	public static View getView(int resource) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(main);
		}
		return mInflater.inflate(resource, null);
	}

	public static Animation setAnimation(int resId) {
		return AnimationUtils.loadAnimation(main, resId);
	}

	public static InputStream inputStream(String assets_dir) throws IOException {
		return main.getAssets().open(assets_dir);
	}

	/**
	 * -1 becomes 255 and -128 becomes 128.
	 */
	public static int unsignedByte(byte num) {
		return num < 0 ? (num + 256) : num;
	}

	/**
	 * -1 becomes 65535.
	 */
	public static int unsignedShort(short num) {
		return num < 0 ? (65536 + num) : num;
	}

	/**
	 * With num >= 0 the file starts with one extra byte, then records, each with a big-endian
	 * unsigned 16-bit length; the first num records are skipped and the next one returned. num = 2
	 * skips the byte, records 0 and 1, and returns record 2; num = -1 returns the first record at
	 * offset 0. Errors are logged and give null.
	 */
	public static byte[] getStream(String path, int num) {
		byte[] data = null;
		try {
			DataInputStream dataInput = new DataInputStream(inputStream(path));
			if (num > -1) {
				dataInput.readByte();
				for (int n = 0; n < num; n++) {
					dataInput.skip(unsignedShort(dataInput.readShort()));
				}
			}
			data = new byte[unsignedShort(dataInput.readShort())];
			dataInput.readFully(data);
			dataInput.close();
		} catch (Exception ex) {
			Ms.showDebug("读取数据错误：" + path + " | num:" + num);
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * Layout: an unsigned count byte, then per string an unsigned length byte and that many
	 * UTF-16LE chars; a length of 3 covers 6 char bytes, so skip moves by 7.
	 */
	public static StringBuffer[] createStringArray(byte[] data) {
		StringBuffer[] string = new StringBuffer[unsignedByte(data[skip++])];
		for (int i = 0; i < string.length; i++) {
			short length = data[skip];
			if (length < 0) {
				length += 256;
			}
			string[i] = new StringBuffer(getDialogs(data, skip + 1, length));
			skip += length * 2 + 1;
		}
		return string;
	}

	/**
	 * Resets the shared cursor so the fresh buffer is read from its start.
	 */
	public static String[] getStringArray(String path) {
		skip = 0;
		byte[] data = getStream(path, -1);
		return getStringArray(data);
	}

	public static String[] getStringArray(byte[] data) {
		String[] string = new String[unsignedByte(data[skip++])];
		for (int i = 0; i < string.length; i++) {
			short length = data[skip];
			if (length < 0) {
				length += 256;
			}
			string[i] = getDialogs(data, skip + 1, length);
			skip += length * 2 + 1;
		}
		return string;
	}

	/**
	 * Like getStringArray, but each length is a 2-byte little-endian value and skip already points
	 * at the chars after reading it.
	 */
	public static String[] getLongStringArray(byte[] data) {
		String[] string = new String[unsignedByte(data[skip++])];
		for (int i = 0; i < string.length; i++) {
			short length = getStreamL(data, -1);
			string[i] = getDialogs(data, skip, length);
			skip += length * 2;
		}
		return string;
	}

	/**
	 * Returns only the first string of the record.
	 */
	public static String createString(String name) {
		skip = 0;
		StringBuffer[] str = createStringArray(getStream(name, -1));
		return str[0].toString();
	}

	/**
	 * An unsigned count byte, then that many string arrays stored back to back.
	 */
	public static StringBuffer[][] createString2Array(byte[] data) {
		StringBuffer[][] string = new StringBuffer[unsignedByte(data[skip++])][];
		for (int i = 0; i < string.length; i++) {
			string[i] = createStringArray(data);
		}
		return string;
	}

	/**
	 * Each char is two bytes, low byte first: 0x41, 0x00 gives 'A'. Reads 2 * len bytes from start
	 * and leaves skip unchanged.
	 */
	public static String getDialogs(byte[] data, int start, int len) {
		StringBuffer dialog = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// 每个字符由两个字节按小端序组成
			dialog.append((char) ((data[(i << 1) + start] & 0xff) | ((data[(i << 1)
					+ start + 1] & 0xff) << 8)));
		}
		return dialog.toString();
	}

	/**
	 * Per name, a length byte then one byte per char, so names are stored one byte per character.
	 */
	public static StringBuffer[] createImageName(byte[] data) {
		StringBuffer[] sbuff = new StringBuffer[unsignedByte(data[skip++])];
		for (int i = 0; i < sbuff.length; i++) {
			int leng = data[skip++];
			StringBuffer d = new StringBuffer();
			for (int j = 0; j < leng; j++) {
				d.append((char) data[skip++]);
			}
			sbuff[i] = new StringBuffer(d.toString());
		}
		return sbuff;
	}

	// type : 0->byte 1->bigShort other->littleShort
	public static short getStreamL(byte[] data, int type) {
		// Java evaluates operands left to right, so the first skip++ reads the earlier byte. Bytes
		// 0x01, 0x02 give 258 for type 1 and 513 otherwise.
		return (type == 0) ? (short) unsignedByte(data[skip++]) : (type == 1) ? (short) ((data[skip++] & 0xff) << 8 | data[skip++] & 0xff)
				: (short) (data[skip++] & 0xff | (data[skip++] & 0xff) << 8);
	}

	/**
	 * A length prefix in the given encoding, then that many raw bytes.
	 */
	public static byte[] createArray(byte[] data, int type) {
		byte[] array = new byte[getStreamL(data, type)];
		for (int j = 0; j < array.length; j++) {
			array[j] = data[skip++];
		}
		return array;
	}

	/**
	 * Only the count uses the given encoding; each element is read as a little-endian short.
	 */
	public static short[] createShortArray(byte[] data, int type) {
		short[] array = new short[getStreamL(data, type)];
		for (int j = 0; j < array.length; j++) {
			array[j] = getStreamL(data, -1);
		}
		return array;
	}

	/**
	 * The count comes from num rather than from the data; elements are little-endian shorts.
	 */
	public static short[] createShortArray(byte[] data, int num, int type) {
		short[] array = new short[num];
		for (int j = 0; j < array.length; j++) {
			array[j] = getStreamL(data, -1);
		}
		return array;
	}

	/**
	 * An outer count, then one counted short array per row.
	 */
	public static short[][] create2ShortArray(byte[] data, int type) {
		short[][] array = new short[getStreamL(data, type)][];
		for (int i = 0; i < array.length; i++) {
			array[i] = createShortArray(data, type);
		}
		return array;
	}

	/**
	 * Builds a little-endian value from 1, 2, 4 or 8 bytes; {0x01, 0x01, 0, 0} gives 257, and any
	 * other array length gives 0.
	 */
	public static long getNum(byte[] b) {
		long rtn = 0;
		int len = b.length;
		for (int i = 0; i < len; i++) {
			switch (len) {
			case 1:// byte
				rtn += (byte) ((b[i] & 0xff) << (i * 8));
				break;
			case 2:// short
				rtn += (short) ((b[i] & 0xff) << (i * 8));
				break;
			case 4:// int
				rtn += ((b[i] & 0xff) << (i * 8));
				break;
			case 8:// long
				rtn += ((((long) b[i]) & 0xff) << (i * 8));
				break;
			}
		}
		return rtn;
	}

	public static short byteToshort(byte[] b, int start, int end) {
		// Big-endian: b[start] is the high byte and b[end] the low one, so 0x12, 0x34 gives
		// 0x1234.
		return (short) (((b[start] & 0xff) << 8) | (b[end] & 0xff));
	}

	/**
	 * Sends a GET to the gift_url string resource with a 5 second connect timeout. A 200 response
	 * is read whole as UTF-8 and split on "id", so "id1,id2" gives {"", "1,", "2"} and a count of
	 * 2. Any other status gives 0, and exceptions reach the caller.
	 */
	public static int requestByGet() throws Exception {
		int ids = 0;
		String path = getStringById(R.string.gift_url);
		URL url = new URL(path);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(5 * 1000); // 连接时间
		urlConn.connect();

		if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			byte[] data = InputStreamToByte(urlConn.getInputStream());
			showDebug("Get方式请求成功，返回数据如下：");
			String s = new String(data, "UTF-8");// 得到返回的字符串
			showDebug(s);
			String[] ss = s.split("id");

			ids = ss.length - 1;
		} else {
			showDebug("Get方式请求失败");
		}
		urlConn.disconnect();

		return ids;
	}

	/**
	 * Copies one byte at a time until end of stream; the caller's stream is left open.
	 */
	public static byte[] InputStreamToByte(InputStream iStrm) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = iStrm.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}
}
