package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the feedback and sign-in screens send about the device (ids, cores, memory, the install
 * referrer) and how they check what the user types.
 */
public final class DeviceInfo {

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    public static String getChannelId(Context context) {
        return DeviceIds.getChannelId(context);
    }

    /** The install referrer the referrer receiver stored, or "" before it arrived. */
    public static String getInstallReferrer(Context context) {
        return context.getSharedPreferences("neptune", Context.MODE_PRIVATE).getString("install_referrer", "");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Phone number fields: the phone keyboard and at most 20 characters. */
    public static void setupPhoneInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    public static void prepareInput(EditText editText) {
        setupPhoneInput(editText);
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in kB, from /proc/meminfo; 0 when it cannot be read. */
    public static long getMemoryTotal() {
        return readMemInfo("MemTotal:");
    }

    /** Free memory in kB, from /proc/meminfo; 0 when it cannot be read. */
    public static long getMemoryFree() {
        return readMemInfo("MemFree:");
    }

    private static long readMemInfo(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    return Long.parseLong(line.substring(field.length()).replaceAll("\\D", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return 0;
    }
}
