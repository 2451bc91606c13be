/*
 * Works out a usable screen height by probing for a display notch and, in some cases, subtracting
 * the status bar height. adjustForNotch checks these probes in order: the HwNotchSizeUtil query, a
 * package-manager system feature, the FtFeature query, the ro.miui.notch property, and finally the
 * manufacturer string. Each reflective probe falls back to false, {0, 0} or 0 when the class, the
 * method or the call fails. On devices without those APIs, the result therefore comes down to the
 * property and the manufacturer check.
 */
package com.weldator.game.ddz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public final class ScreenAdapterUtils
{
    /**
     * Returns height either unchanged or minus the status bar height. Before any branch, the two
     * log lines run isNotchManufacturer and getMiuiNotchFlag on every call.
     */
    public static int adjustForNotch (Context context, int height)
    {
        Log.e ("AdapterUtils", new StringBuilder ("isZHPhone = ").append (ScreenAdapterUtils.isNotchManufacturer ()).toString ());
        Log.e ("AdapterUtils", new StringBuilder ("getInt = ").append (getMiuiNotchFlag ()).toString ());
        // When HwNotchSizeUtil reports a notch, this branch ends with height returned unchanged.
        if (ScreenAdapterUtils.hasHuaweiNotch (context))
        {
            getHuaweiNotchSize (context);
        }
        else
        {
            // A device that declares this system feature also keeps its full height. The empty
            // statement sends this branch on to the final return.
            if ((context.getPackageManager ().hasSystemFeature ("com.oppo.feature.screen.heteromorphism")))
                ;
            else
            {
                // From here the order decides the result. An FtFeature notch keeps height, and an
                // ro.miui.notch value of 1 subtracts the status bar.
                if (hasFtNotch (context))
                {
                    return height;
                }
                // Example: a height of 2340 with an 80 px status bar returns 2260.
                if (getMiuiNotchFlag () == 1)
                {
                    int statusBarHeight = getStatusBarHeight (context);
                    Log.e ("AdapterUtils", new StringBuilder ("result normal = ").append (statusBarHeight).toString ());
                    return height - statusBarHeight;
                }
                // A manufacturer outside the list also loses the status bar height, while a listed
                // one keeps the full height through the last return.
                if (!(isNotchManufacturer ()))
                {
                    return height - getStatusBarHeight (context);
                }
            }
        }
        return height;
    }

    /**
     * Returns false when the class or method is missing or the call fails. Because the return sits
     * in finally, any throwable from the try is dropped as well.
     */
    private static boolean hasHuaweiNotch (Context context) {
        boolean result = false;

        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtil.getMethod("hasNotchInScreen");
            result = (Boolean) get.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return result;
        }
    }

    /**
     * Returns {0, 0} unless the reflective getNotchSize call succeeds. adjustForNotch calls this
     * method but does not use the array.
     */
    private static int[] getHuaweiNotchSize (Context context) {
        int[] result = new int[] {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtil.getMethod("getNotchSize");
            result = (int[]) get.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return result;
        }
    }

    /**
     * Calls FtFeature.isFeatureSupport with a fixed int flag. It returns false if the class, the
     * method or the call fails, including a null result that cannot be unboxed.
     */
    private static boolean hasFtNotch (Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeatureUtil = cl.loadClass("android.util.FtFeature");
            Method get = ftFeatureUtil.getMethod("isFeatureSupport", int.class);
            result = (Boolean) get.invoke(ftFeatureUtil, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return result;
        }
    }

    /**
     * Reads the int system property ro.miui.notch through the non-public SystemProperties class,
     * with a default of 0. An unset property and a reflection failure therefore both give 0.
     */
    private static int getMiuiNotchFlag () {
        int result = 0;
        try {
            @SuppressLint("PrivateApi") Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method m = systemProperties.getMethod("getInt", String.class, int.class);
            result = (Integer) m.invoke(null, "ro.miui.notch",0);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return result;
        }
    }

    /**
     * Looks up the platform dimension status_bar_height in pixels. When the name is unknown,
     * getIdentifier returns 0 and so does this method.
     */
    private static int getStatusBarHeight (Context context)
    {
        int result;
        Resources resources = context.getResources ();
        int resourceId = resources.getIdentifier ("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = resources.getDimensionPixelSize (resourceId);
        }
        else
        {
            result = 0;
        }
        return result;
    }

    /**
     * Whether Build.MANUFACTURER is Xiaomi, vivo, HUAWEI or OPPO.
     */
    private static boolean isNotchManufacturer ()
    {
        @SuppressLint({"NewApi", "LocalSuppress"}) String manufacturer = Build.MANUFACTURER;
        Log.e ("AdapterUtils", new StringBuilder ("sjlx  Build.MANUFACTURER:").append (manufacturer).toString ());
        // Matches are exact and case-sensitive. A null MANUFACTURER returns false because equals
        // is called on the literals.
        if ("Xiaomi".equals (manufacturer))
            return true;
        if ("vivo".equals (manufacturer))
            return true;
        if ("HUAWEI".equals (manufacturer))
            return true;
        if ("OPPO".equals (manufacturer))
            return true;
        return false;
    }
}
