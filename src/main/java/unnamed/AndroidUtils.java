/*
 * Static Android helpers with no shared state apart from two cached screen dimensions. They cover
 * unit conversion and screen size, soft keyboard control, and intents for opening links and
 * sharing text or images. They also size a ListView to its items, format sizes, draw random
 * numbers, hash strings, write to the clipboard, downscale images to JPEG, delete files
 * recursively, build FileProvider URIs and tint the status bar. getFileUri feeds
 * createShareMultipleImagesIntent, and deleteRecursively and deleteDirectoryContents call each
 * other to walk a directory tree.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import com.crashlytics.android.Crashlytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AndroidUtils {

    /**
     * DIP scaling multiplies by the display density, so 16 dp on a density-2 screen gives 32 px;
     * the result is a float and is not rounded.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Cached width in pixels, where -1 means not yet read. Once set it is returned on every later
     * call, whatever Context is passed.
     */
    public static int screenWidth = -1;
    /**
     * Reads the default display's metrics only while the cache holds -1, then serves the cached
     * value.
     */
    public static int getScreenWidth(Context context) {
        if(screenWidth == -1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Same caching as screenWidth, for the height in pixels; -1 means not yet read.
     */
    public static int screenHeight = -1;
    public static int getScreenHeight(Context context) {
        if(screenHeight == -1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }

    public static void hideKeyboard(Context context, View view) {
        // A null view is a no-op. Otherwise the view's window token picks the window whose
        // keyboard is hidden, and HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED.
        if(view != null) ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(Activity context, View view) {
        InputMethodManager inputMethodManager=(InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flags 0 make an ordinary show request; the view should be the one that is to receive
        // input.
        inputMethodManager.showSoftInput(view, 0);
    }

    public static void openUrl(String url, Context context) {
        try{
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            MessageUtils.showToast(context, context.getString(R.string.open_url_failed) + " " + url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized static void shareText(String text, String title, Context context) {
        Intent i=new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        // Below Lollipop the older task-reset flag is used; from Lollipop on the share target is
        // opened as its own document in recents.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            i = i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            i = i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        i.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // Wrapping in a chooser makes the system show the app picker every time, titled with the
        // share_via string, instead of using a remembered default.
        context.startActivity(Intent.createChooser(i, context.getString(R.string.share_via)));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createShareImageIntent(Uri fileUri) {
        Intent i=new Intent(android.content.Intent.ACTION_SEND);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            i = i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            i = i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        i.setType("image/*");
        i.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
        return i;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createShareMultipleImagesIntent(Context context, List<String> files) {
        Intent i=new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            i = i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            i = i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        i.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for(String file : files) {
            uris.add(getFileUri(context, new File(file)));
        }
        i.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        return i;
    }

    /**
     * Returns false and changes nothing when no adapter is set. Otherwise each item view is
     * created fresh and measured with an unspecified spec (0), so items report their natural
     * height.
     */
    public static boolean setListViewHeightToContent(ListView myListView) {
        ListAdapter listAdapter = myListView.getAdapter();
        if (listAdapter == null) {
            return false;
        }

        // sum the measured heights of all items
        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            View listItem = listAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Change Height of ListView
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between items: 3 items of 40 px with a 1 px divider give 120 + 1 × 2 =
        // 122. With no items, max keeps the divider term at 0.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(adapterCount - 1, 0));
        myListView.setLayoutParams(params);
        // requestLayout makes the new height take effect on the next layout pass.
        myListView.requestLayout();
        return true;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tmService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager reports; the call needs the phone state permission at
        // runtime.
        return tmService.getDeviceId();
    }

    public static String formatFileSize(long bytes, boolean si) {
        // si picks decimal units of 1000 with kB, MB and so on; otherwise binary units of 1024
        // with KiB, MiB and so on are used.
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the floor of the log of bytes to base unit. For 1536 bytes in binary units,
        // log1024(1536) ≈ 1.06, giving exp 1, prefix "Ki" and "1.5 KiB". Values below the unit
        // return early, such as "999 B".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: min 1 and max 6 call nextInt(6), which gives 0 to 5, and
        // adding 1 gives 1 to 6. max must be at least min, since nextInt needs a positive bound. A
        // new SecureRandom is created on every call.
        return new SecureRandom().nextInt((max - min) + 1) + min;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text) {
        // Before Honeycomb only the text-based clipboard exists; from Honeycomb on, the content
        // ClipboardManager takes a ClipData labelled "Copied Text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //noinspection deprecation
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Writes a JPEG at quality 90 to the target file, decoded at a reduced size; newWidth must be
     * positive.
     */
    public static void compressImage(File from, File to, int newWidth) {
        Bitmap bm = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the original width into outWidth without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from.getAbsolutePath(), options);
        float ratio = (float) options.outWidth / newWidth;
        // smallest power-of-two sample size that brings the width down to newWidth
        int sampleSize = 1;
        // Going from 4000 px to 1000 gives ratio 4, so sampleSize steps 1, 2, 4 and the decode is
        // 1000 wide. Going from 3000 to 1000 gives ratio 3 and also sampleSize 4, so the result is
        // 750 wide, narrower than requested.
        while(sampleSize < ratio) {
            sampleSize *= 2;
        }

        options.inSampleSize = sampleSize;
        // Reusing the options object keeps inSampleSize, and turning off bounds-only makes this
        // second decode return pixels.
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(from.getAbsolutePath(), options);

        // try-with-resources closes the stream. Open and write failures go to Crashlytics instead
        // of being thrown, and the bitmap is still recycled afterwards.
        try (FileOutputStream fileOutputStream = new FileOutputStream(to)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        bm.recycle();
    }

    /**
     * The directory is emptied first because File.delete removes only empty directories; a plain
     * file goes straight to its own delete. Failed deletes are not reported.
     */
    public static void deleteRecursively(File node) {
        deleteDirectoryContents(node);
        node.delete();
    }

    /**
     * Deletes every child but keeps the directory itself, recursing into subdirectories through
     * deleteRecursively. A non-directory node is left untouched.
     */
    public static void deleteDirectoryContents(File node) {
        if(node.isDirectory()) {
            for(String name : node.list()) {
                File subNode = new File(node, name);
                if(subNode.isDirectory()) {
                    deleteRecursively(subNode);
                } else {
                    subNode.delete();
                }
            }
        }
    }

    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;
        try {
            // The authority is the package name plus ".provider". FileProvider throws
            // IllegalArgumentException when the file is outside the provider's configured paths,
            // and a plain file Uri is returned instead.
            fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static int hashString(String val) {
        // String.hashCode plus the digit sum of the decimal MD5 value
        int hash = val.hashCode();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            messageDigest.update(val.getBytes());
            byte[] digest = messageDigest.digest();
            // Signum 1 treats the 16 digest bytes as unsigned, so the number is non-negative. In
            // base 10 it has up to 39 digits.
            BigInteger bigInt = new BigInteger(1, digest);
            String md5Hex = bigInt.toString(10);

            // Leading '0' characters added here also count toward the sum below.
            while(md5Hex.length() < 32 ){
                md5Hex = "0" + md5Hex;
            }

            int stringHash = 0;
            for(int i=0; i<md5Hex.length(); i++) {
                // Adds character codes, not digit values: each '0' adds 48 and each '9' adds 57.
                // The int sum wraps on overflow when added to hash.
                stringHash += md5Hex.charAt(i);
            }
            hash += stringHash;
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result is the plain String.hashCode.
            Crashlytics.logException(e);
        }
        return hash;
    }

    public static void setStatusBarColor(Activity context, int color) {
        // Below Lollipop nothing happens. color is a color resource id, resolved through
        // ContextCompat.getColor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = context.getWindow();
            // The system-bar-background flag must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, color));
        }
    }

}
