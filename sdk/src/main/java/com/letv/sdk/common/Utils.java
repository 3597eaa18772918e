/*
 * Static helpers shared across the SDK. They cover date and time strings from shared
 * SimpleDateFormat instances, network checks through ConnectivityManager, and local IPv4 and eth0
 * MAC lookups. They also decode Base64 icons, build a fingerprint scrambled by the clock, and
 * select a resource server by platform. The methods read the clock or system services on each call
 * and keep no state, except getDate, which also records its result in the static date field.
 */
package com.letv.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.letv.sdk.data.ResourceItem;
import com.letv.sdk.data.Resource_servers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class Utils
{
    public static boolean CHANNELCHANGED = false;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat SECOND_FORMAT = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat DATE_HOUR_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Holds the last value returned by getDate; getEpgDate computes the same string without
     * setting it.
     */
    public static String date = null;
    public static final SimpleDateFormat DATE_WEEK_AM = new SimpleDateFormat("E,a");
    public static final SimpleDateFormat DATE_HOUR_MIN_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final String UPDATE_SAVENAME = "tvm.apk";
    
    /**
     * 在图标地址中的 title 后追加 "_type"
     * @param iconUrl
     * @param title
     * @param type
     * @return
     */
    public static String channelIcon(String iconUrl, String title, int type) {
        // String.replace swaps every occurrence of title: with title "news" and type 2,
        // "icons/news.png" becomes "icons/news_2.png". A null URL gives an empty string.
        if (iconUrl != null)
            iconUrl = iconUrl.replace(title, title + "_" + type);
        else iconUrl = "";
        return iconUrl;
    }
    
    /**
     * 网络是否连通
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context)
    {
        boolean flag = false;
        
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when no network is active; otherwise it reports isAvailable, a looser
        // check than the connected test in isConnect.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null)
        {
            flag = connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        
        return flag;
    }

    public static boolean isConnect(Context context)
    {
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null)
            {
                return false;
            }
            else
            {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Needs both isConnected and state CONNECTED; any exception on the way also gives
                // false.
                if (info == null || !info.isConnected() || info.getState() != NetworkInfo.State.CONNECTED)
                {
                    return false;
                }
                
                return true;
            }
        }
        catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }

    public static String getDate(int day)
    {

        Calendar calendar = Calendar.getInstance();
        // The offset is 1 - day days: day 1 gives today, day 0 tomorrow and day 3 two days ago,
        // formatted as yyyy-MM-dd.
        calendar.add(Calendar.DATE, 1 - day);
        date = DATE_FORMAT.format(calendar.getTime());
        return date;
    }

    /**
     * 
     * @param dt
     *            date to format
     * @return 0-6
     */
    public static int getWeekOfDate(Date dt)
    {

        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static synchronized Drawable byteToDrawable(String icon)
    {
        // Decodes the Base64 text first and then the image bytes; BitmapFactory returns null for
        // bytes it cannot read as an image, and that null is still wrapped.
        byte[] img = Base64.decode(icon.getBytes(), Base64.DEFAULT);

        if (img != null)
        {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    public static String getEpgDate(int day)
    {

        Calendar calendar = Calendar.getInstance();
        // Same offset rule as getDate: day 1 is today, but nothing is stored.
        calendar.add(Calendar.DATE, 1 - day);
        return DATE_FORMAT.format(calendar.getTime());

    }

    public static String getTime()
    {
        Date time = new Date(System.currentTimeMillis());
        return HOUR_FORMAT.format(time);
    }

    public static String getAm()
    {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // Pattern E,a gives the abbreviated weekday and the AM/PM marker in the default locale.
        return DATE_WEEK_AM.format(calendar.getTime());
    }
    
    public static String[] getDateTime(int ChangeTime)
    {
        // Shifts the current time by ChangeTime - 19 hours: 21 gives two hours ahead and 19 the
        // present. Splitting "yyyy-MM-dd HH:mm" on its space returns the date and the time.
        Date time = new Date(System.currentTimeMillis() + (ChangeTime - 19) * 60 * 1000 * 60);
        String dt = DATE_HOUR_FORMAT.format(time);
        return dt.split(" ");
    }

    public static InetAddress getLocalInetAddress()
    {
        InetAddress ip = null;
        try
        {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            // Interfaces are scanned in enumeration order for the first address that is not
            // loopback and has no colon in its text, which rules out IPv6 forms. The result is
            // null when none matches or enumeration throws.
            while (en_netInterface.hasMoreElements())
            {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements())
                {
                    ip = en_ip.nextElement();
                    // The inner break keeps ip set so the outer check can stop too; otherwise ip
                    // is reset, so a rejected address is never returned.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                if (ip != null)
                {
                    break;
                }
            }
        } catch (SocketException e)
        {
            e.printStackTrace();
        }
        return ip;
    }

    public static String getFingerPrint(String account, String softwareCode, String softwareVersion)
    {
        String fpString = "";
        try
        {
            String license = account + softwareCode + softwareVersion;
            // Short input is padded with zeros and every input is cut to 13 characters: "ab" + "c"
            // + "1" becomes "abc1000000000".
            if (license == null || license.trim().length() < 13)
            {
                license += "0000000000000";
            }
            license = license.substring(0, 13);
            if (license != null && license.trim().length() == 13)
            {
                StringBuffer fpbuf = new StringBuffer();
                license = license.trim();
                String timestamp = System.currentTimeMillis() + "";
                System.out.println(timestamp);
                // With a 13-digit millisecond value, character i is lowered by the digit at index
                // 12 - i. The first character uses the last digit and the last character uses the
                // first, so the output changes from call to call.
                for (int i = 0; i < license.length(); i++)
                {
                    // 每个字符减去时间戳中倒序对应位置的数字
                    fpbuf.append((char)(license.charAt(i) - Integer.parseInt(timestamp.substring(license.length() - i - 1,
                            license.length() - i))) + "");
                }
                // The scrambled characters are UTF-8 encoded, then Base64 encoded without line
                // breaks; any exception in the method gives an empty string.
                byte[] fpByte = Base64.encode(fpbuf.toString().getBytes("utf-8"), Base64.NO_WRAP);
                fpString = new String(fpByte, "utf-8");
            }
        } catch (Exception e)
        {
            fpString = "";
            e.printStackTrace();
        }
        return fpString;
    }

    /**
     * 获取 eth0 的 mac 地址
     * 
     * @return
     */
    @SuppressLint("NewApi")
    public static String getMacAddress()
    {
        String strMacAddr = null;
        try
        {
            NetworkInterface iface = NetworkInterface.getByName("eth0");
            // When there is no eth0, getByName returns null and the exception that follows is
            // caught, so the method returns null.
            byte[] b = iface.getHardwareAddress();
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < b.length; ++i)
            {
                String str = Integer.toHexString(b[i] & 0xFF);
                // Each byte becomes two lowercase hex digits, and a colon follows the first five,
                // so six bytes give six pairs joined by five colons.
                buffer.append(str.length() == 1 ? 0 + str : str);
                if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4)
                {
                    buffer.append(":");
                }
            }

            strMacAddr = buffer.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return strMacAddr;
    }

    public static String getStartTime(long start_time)
    {
        // Inputs are seconds since the epoch, hence the times 1000; start times are formatted to
        // the minute and end times to the second.
        return DATE_HOUR_FORMAT.format(new Date(start_time * 1000));

    }

    public static String getEndTime(long end_time)
    {
        return DATE_HOUR_MIN_FORMAT.format(new Date(end_time * 1000));
    }

    /**
     * Gives the same output as getEndTime and is unrelated to the resource-server overload below.
     */
    public static String getAccess(long end_time)
    {
        return DATE_HOUR_MIN_FORMAT.format(new Date(end_time * 1000));
    }

    /**
     * Returns the first item whose value equals plat. With no match, or a missing server list, it
     * gives a fixed fallback item.
     */
    public static ResourceItem getAccess(Resource_servers resource_servers, String plat)
    {
        ResourceItem res = null;
        // When the list is absent or has no match, each call builds a new fallback item.
        if (resource_servers != null && resource_servers.server_item != null)
        {
            ArrayList<ResourceItem> list = resource_servers.server_item;
            int size = list.size();
            for (int i = 0; i < size; i++)
            {
                res = list.get(i);
                if (res.value.equals(plat))
                {
                    return res;
                }
            }
        }
        res = new ResourceItem("203.0.113.10", "CWX");
        return res;
    }
}
