/*
 * Process-wide static slots shared across the app: two cached native ads, two click flags that
 * start false, and a layout-type string that starts as "isVertical".
 */
package evlalia.bmd.excelreader;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NTCNKSN_Utills {
    public static UnifiedNativeAd nativeAd1, nativeAd2;
    public static Boolean adclicked = false;
    public static Boolean adclicked2 = false;
    public static String LayoutType = "isVertical";

}
